/*
 * Holds a main-thread Handler and the Gson that parses responses: nulls serialized, dates as
 * yyyyMMddHHmmss, fields with some modifiers excluded.
 */
package cn.belbefen.android.base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public interface Globals {
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    Gson GSON = new GsonBuilder().serializeNulls().excludeFieldsWithModifiers(4, 2, 128).setDateFormat("yyyyMMddHHmmss").create();
}
