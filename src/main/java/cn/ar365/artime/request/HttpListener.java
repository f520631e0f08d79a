/*
 * Narrows the network-package listener to callbacks that carry the request's what code and a
 * NoHttp Response.
 */
package cn.ar365.artime.request;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> extends cn.ar365.artime.network.HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

}
