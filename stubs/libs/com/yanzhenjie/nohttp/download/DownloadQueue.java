// Stands in for NoHttp's DownloadQueue (com.yanzhenjie.nohttp.download): downloads on worker threads.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;

import java.util.concurrent.ExecutorService;

public class DownloadQueue {
    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        executor = BasicRequest.newExecutor(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(() -> request.download(what, listener));
    }
}
