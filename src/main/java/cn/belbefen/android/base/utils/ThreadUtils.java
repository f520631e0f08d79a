/*
 * Tells whether the current thread is the one running the main Looper, which Android uses for UI
 * work.
 */
package cn.belbefen.android.base.utils;

import android.os.Looper;

public class ThreadUtils {
    private ThreadUtils() {}

    public static boolean isUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static boolean isNotUiThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }
}
