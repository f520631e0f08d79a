/*
 * Shows toasts from any thread by reposting to Globals.UI_HANDLER. Only the latest toast is kept,
 * so a new message cancels the previous one before it shows.
 */
package cn.belbefen.android.base.utils;

import android.text.TextUtils;
import android.widget.Toast;

import cn.belbefen.android.base.Globals;

/**
 * Toast帮助类
 *
 */
public class ToastUtils {
    private static Toast sToast = null;

    public static void showMessage(final String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final int msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final String msg, final int len) {
        if (ThreadUtils.isNotUiThread()) {
            Globals.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(msg, len);
                }
            });
        } else {
            // The empty check runs only on the main thread, so an empty message from another
            // thread is still posted, then dropped.
            if (TextUtils.isEmpty(msg)) return;
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(BaseApplication.getGlobalContext(), msg, len);
            sToast.show();
        }
    }

    public static void showMessage(final int msg, final int len) {
        // Resolves the resource id to a string first, so it goes through the same thread and empty
        // checks.
        showMessage(BaseApplication.getGlobalContext().getString(msg), len);
    }

    public static void showNetError() {
    }
}
