/*
 * Runs one INetOperation through its sync call in doInBackground and hands the response to a
 * NetAsyncCallback, with an optional dialog shown for the duration. Before execution the dialog is
 * shown and onStart fires. Afterwards the callback gets the response, then onStop, then the dialog
 * is dismissed and the superclass finishes. Clearing the callback with removeCallBack stops
 * delivery but leaves the request running.
 */
package cn.belbefen.android.base.task;

import android.app.Dialog;

import cn.belbefen.android.base.net.INetOperation;
import cn.belbefen.android.base.net.IResponse;
import cn.belbefen.android.base.net.NetAsyncCallback;
import cn.belbefen.android.base.net.NewNetAsyncCallBack;
import cn.belbefen.android.base.utils.DialogUtils;

import java.util.concurrent.Executor;

/**
 * 网络访问安全异步任务<br/>
 */
public class NetTask<R extends IResponse> extends SafeTask<Object, R> {

    private static final boolean DEBUG = false;
    private INetOperation mBaseNetOperation;
    /**
     * Set to null by removeCallBack; both writers and the reader in onPostExecute hold this
     * object's lock.
     */
    private NetAsyncCallback<R> mCallback;
    private Dialog mDialog;

    public NetTask(String tag, String taskDesc, NetAsyncCallback<R> callback, Dialog dialog) {
        super(tag, taskDesc);
        this.mCallback = callback;
        this.mDialog = dialog;
    }

    @Override
    protected R doInBackground(Object... params) {
        // The first parameter must be an INetOperation, extra parameters are ignored, and the
        // result is cast to R without a check.
        return (R) ((INetOperation) params[0]).sync();
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.safelyShowDialog(mDialog);
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    /**
     * This is synchronized with removeCallBack, so mCallback cannot be cleared between the null
     * check and onStop. A plain NetAsyncCallback gets every result in onSuccess. The dialog is
     * dismissed even when no callback remains.
     */
    @Override
    protected synchronized void onPostExecute(R r) {
        if (mCallback != null) {
            if (mCallback instanceof NewNetAsyncCallBack && !r.isValid()) {
                ((NewNetAsyncCallBack) mCallback).onError(r);
            } else {
                mCallback.onSuccess(r);
            }
            mCallback.onStop();
        }
        DialogUtils.safelyDismissDialog(mDialog);
        super.onPostExecute(r);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    public void safeExecute(Executor executor, Object... param) {
        mBaseNetOperation = (INetOperation) param[0];
        super.safeExecute(executor, param);
    }

    @Override
    public synchronized void removeCallBack() {
        mCallback = null;
    }
}
