// Stands in for NoHttp's request base (com.yanzhenjie.nohttp): URL, parameters, HTTPS settings and
// cancel, sent with HttpURLConnection; results go back on the main looper.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class BasicRequest {
    private final String url;
    private final RequestMethod method;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void add(String key, int value) {
        params.put(key, Integer.toString(value));
    }

    public void add(String key, File file) {
        params.put(key, file);
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Opens the connection and sends the request (GET: parameters in the query; POST: form or multipart body). */
    protected HttpURLConnection connect(String range) throws IOException {
        String target = url;
        if (method == RequestMethod.GET && !params.isEmpty())
            target += (url.contains("?") ? "&" : "?") + formBody();
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        connection = conn;
        if (conn instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            if (hostnameVerifier != null) ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
        // This stub has no per-request timeout setters: each request reads the NoHttp static
        // timeouts when it connects, so a later initialize call also changes requests already
        // built.
        conn.setConnectTimeout(NoHttp.sConnectTimeout);
        conn.setReadTimeout(NoHttp.sReadTimeout);
        conn.setRequestMethod(method.name());
        if (range != null) conn.setRequestProperty("Range", range);
        if (method == RequestMethod.POST) {
            conn.setDoOutput(true);
            if (params.values().stream().anyMatch(v -> v instanceof File)) writeMultipart(conn);
            else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(formBody().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return conn;
    }

    private String formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!(e.getValue() instanceof String)) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "NoHttpBoundary" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
                if (v instanceof File)
                    head += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
                out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                if (v instanceof File) Files.copy(((File) v).toPath(), out);
                else out.write(((String) v).getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The error class that matches a failure. */
    public static Exception toError(Exception e) {
        String msg = String.valueOf(e.getMessage());
        if (e instanceof SocketTimeoutException) return new TimeoutError(msg);
        if (e instanceof UnknownHostException) return new UnKnownHostError(msg);
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) return new URLError(msg);
        return new NetworkError(msg);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static ExecutorService newExecutor(int threads) {
        return Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "NoHttp");
            t.setDaemon(true);
            return t;
        });
    }
}
