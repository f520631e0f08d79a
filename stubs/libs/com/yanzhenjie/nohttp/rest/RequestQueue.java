// Stands in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest): worker threads; results on the main looper.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;

import java.util.concurrent.ExecutorService;

public class RequestQueue {
    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = BasicRequest.newExecutor(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        executor.execute(() -> {
            if (request.isCanceled()) return;
            BasicRequest.post(() -> listener.onStart(what));
            final Response<T> response = request.execute();
            BasicRequest.post(() -> {
                if (!request.isCanceled()) {
                    if (response.getException() == null) listener.onSucceed(what, response);
                    else listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
