// Stands in for NoHttp's Logger (com.yanzhenjie.nohttp): debug lines to android.util.Log.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static boolean sDebug;
    private static String sTag = "NoHttp";

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(Object msg) {
        if (sDebug) Log.d(sTag, String.valueOf(msg));
    }
}
