/*
 * Callback base adding onError, which by default shows a toast with the error code and logs the
 * error message; subclasses may override it.
 */
package cn.belbefen.android.base.net;

import cn.belbefen.android.base.utils.ToastUtils;

import android.util.Log;

public abstract class NewNetAsyncCallBack<R extends IResponse> extends AbstractNetCallback<R> {

    /**
     * 错误的回调，默认弹出一个toast提示
     */
    public void onError(R result) {
        ToastUtils.showMessage("网络连接错误,错误码:" + result.getErrorCode());
        Log.e("NewNetAsyncCallBack", result.getErrorMessage());
    }

}
