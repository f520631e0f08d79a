// Stands in for NoHttp's DownloadRequest (com.yanzhenjie.nohttp.download): saves the answer as
// fileFolder/fileName. An existing file is kept (isDeleteOld false) or replaced (true); with isRange
// a partial file left by an earlier try is resumed with a Range header.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRequest extends BasicRequest {
    private final String fileFolder;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    /** Runs on a worker thread; every callback goes to the main looper. */
    void download(final int what, final DownloadListener listener) {
        final File file = new File(fileFolder, fileName);
        try {
            if (isCanceled()) throw new IOException("canceled");
            if (file.exists()) {
                if (!isDeleteOld) {
                    post(() -> listener.onFinish(what, file.getAbsolutePath()));
                    return;
                }
                file.delete();
            }
            file.getParentFile().mkdirs();
            File temp = new File(fileFolder, fileName + ".nohttp");
            if (!isRange) temp.delete();
            long rangeSize = temp.exists() ? temp.length() : 0;
            HttpURLConnection conn = connect(rangeSize > 0 ? "bytes=" + rangeSize + "-" : null);
            int code = conn.getResponseCode();
            // A status of 400 or above ends the download with an IOException, which toError
            // reports as NetworkError in this stub.
            if (code >= 400) throw new IOException("HTTP " + code + " for " + fileName);
            if (code != 206) rangeSize = 0;
            long length = conn.getContentLengthLong();
            final long range = rangeSize;
            final long allCount = length < 0 ? 0 : rangeSize + length;
            final Headers headers = new Headers(code);
            post(() -> listener.onStart(what, range > 0, range, headers, allCount));
            long count = rangeSize;
            int lastPercent = -1;
            long start = System.currentTimeMillis();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, rangeSize > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    count += n;
                    final int percent = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long fileCount = count;
                        final long speed = (count - range) * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        post(() -> listener.onProgress(what, percent, fileCount, speed));
                    }
                }
            }
            if (isCanceled()) throw new IOException("canceled");
            if (!temp.renameTo(file)) throw new IOException("cannot save " + file);
            post(() -> listener.onFinish(what, file.getAbsolutePath()));
        } catch (Exception e) {
            if (isCanceled()) post(() -> listener.onCancel(what));
            else post(() -> listener.onDownloadError(what, toError(e)));
        }
    }
}
