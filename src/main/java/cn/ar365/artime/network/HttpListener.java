/*
 * Callback that receives a request's result, tagged by its what code.
 */
package cn.ar365.artime.network;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

}
