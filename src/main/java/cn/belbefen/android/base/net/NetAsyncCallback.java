/*
 * Hooks for an asynchronous call: start, stop, and delivery of a successful result.
 */
package cn.belbefen.android.base.net;

/**
 * 异步回调
 */
public interface NetAsyncCallback<R extends IResponse> {
    void onStart();

    void onStop();

    void onSuccess(R r);

}
