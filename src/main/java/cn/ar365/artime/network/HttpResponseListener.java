/*
 * Adapts a NoHttp response listener to the app's HttpListener. It can own a wait dialog that
 * cancels the request when dismissed. Responses with status 200 go to the callback's onSucceed,
 * and any other status is routed to this class's own onFailed. onFailed shows a toast for some
 * error types when an activity is present, then hands the failure to the callback.
 */
package cn.ar365.artime.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.util.WaitDialog;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {

    /**
     * Built only when an activity is given and isLoading is true; null otherwise.
     */
    private WaitDialog mWaitDialog;

    private Request<?> mRequest;

    private HttpListener<T> callback;

    private Activity mActivity;
    /**
     * @param request  请求对象
     * @param httpCallback 结果回调对象
     * @param canCancel    是否允许用户取消请求
     * @param isLoading    是否显示dialog
     */
    public HttpResponseListener(Activity activity, Request<?> request, HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
        this.mActivity = activity;
        this.mRequest = request;
        // Without an activity no dialog is built, so isLoading has no effect then; canCancel
        // decides whether the user can dismiss it, and dismissing cancels mRequest.
        if (activity != null && isLoading) {
            mWaitDialog = new WaitDialog(activity);
            mWaitDialog.setCancelable(canCancel);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mRequest.cancel();
                }
            });
        }
        this.callback = httpCallback;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            // A response with another code, e.g. 404, reaches the callback through onFailed
            // instead; with a null callback nothing happens.
            if (response.getHeaders().getResponseCode() == 200) {
                Logger.d(response.get());
                callback.onSucceed(what, response);
            } else {
                onFailed(what, response);
            }

        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        Exception exception = response.getException();
        if (mActivity != null) {
            // NetworkError gets no toast; only timeout, unknown host, bad URL and missing cache
            // errors do, and other exception types show nothing.
            if (exception instanceof NetworkError) {// 网络不好
            } else if (exception instanceof TimeoutError) {// 请求超时
                Toast.makeText(mActivity, R.string.error_timeout, Toast.LENGTH_SHORT).show();
            } else if (exception instanceof UnKnownHostError) {// 找不到服务器
                Toast.makeText(mActivity, R.string.error_not_found_server, Toast.LENGTH_SHORT).show();
            } else if (exception instanceof URLError) {// URL是错的
                Toast.makeText(mActivity, R.string.error_url_error, Toast.LENGTH_SHORT).show();
            } else if (exception instanceof NotFoundCacheError) {
                //没有找到缓存，仅仅在仅仅读取缓存时才会报这个错。
                Toast.makeText(mActivity, R.string.error_not_found_cache, Toast.LENGTH_SHORT).show();
            }
        }

        // The callback hears of the failure after any toast, whether or not an activity was set.
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {

    }
}
