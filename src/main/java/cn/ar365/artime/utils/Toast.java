/*
 * Wraps android.widget.Toast with a fixed short duration; the class shares the platform name, so
 * the platform class is written out in full.
 */
package cn.ar365.artime.utils;

import android.content.Context;

/**
 * 短提示：show(context, text) 显示一个短时 Toast。
 */
public class Toast {

    public static void show(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
