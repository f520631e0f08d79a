/*
 * Shows and dismisses dialogs from any thread: calls made off the main thread are reposted to
 * Globals.UI_HANDLER and repeated there, and window errors from show or dismiss are swallowed. It
 * also keeps one shared ProgressDialog, which showProgressDialog reuses while it is showing and
 * otherwise replaces.
 */
package cn.belbefen.android.base.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import cn.belbefen.android.base.Globals;

/**
 *==============================================
 * 描   述： 弹框类
 *==============================================
 */

public class DialogUtils {
    /**
     * Shared by all callers; replaced by a new instance once it is no longer showing.
     */
    static ProgressDialog progressDialog;

    public static void dismissProgressDialog() {
        safelyDismissDialog(progressDialog);
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static synchronized
    ProgressDialog showProgressDialog(Context context,
                                      String msg,
                                      boolean isCancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        // Three cases: with no dialog yet, one is created. A showing dialog only gets the new
        // message, so its cancel settings and listener stay as first set. A hidden dialog is
        // replaced by a new one built from these arguments.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        } else {
            dismissProgressDialog();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * 在主线程关闭对话框，忽略窗口失效的异常
     *
     * @param dialog
     */
    public static void safelyDismissDialog(final Dialog dialog) {
        // A null or hidden dialog is left alone. After reposting, the showing check runs again on
        // the main thread, so a dialog dismissed in the meantime is skipped.
        if (dialog != null && dialog.isShowing()) {
            if (ThreadUtils.isNotUiThread()) {
                Globals.UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        safelyDismissDialog(dialog);
                    }
                });
            } else {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException |
                        WindowManager.BadTokenException ignored) {
                }
            }
        }
    }

    public static void safelyShowDialog(final Dialog dialog) {
        // Mirrors safelyDismissDialog: a null dialog or one already showing is left alone.
        if (dialog != null &&
                !dialog.isShowing()) {
            if (ThreadUtils.isNotUiThread()) {
                Globals.UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        safelyShowDialog(dialog);
                    }
                });
            } else {
                try {
                    dialog.show();
                } catch (IllegalArgumentException |
                        WindowManager.BadTokenException ignored) {
                }
            }
        }
    }
}
