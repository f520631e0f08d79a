/*
 * Shows a WaitDialog with a message and remembers the latest one, so closeDialog() can dismiss it
 * without the caller keeping a reference.
 */
package cn.ar365.artime.dialogutil;

import android.app.Dialog;
import android.content.Context;

import cn.ar365.artime.util.WaitDialog;

/**
 * 加载中的对话框
 */
public class WaitDialogUtils {
    /**
     * The dialog created last, closed by closeDialog().
     */
    private static Dialog mDialog;

    public static Dialog createLoadingDialog(Context context, String msg) {
        WaitDialog dialog = new WaitDialog(context);
        dialog.setMessage(msg);
        dialog.show();
        mDialog = dialog;
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Null and already hidden dialogs are ignored, so closing twice does nothing extra.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void closeDialog() {
        closeDialog(mDialog);
        mDialog = null;
    }
}
