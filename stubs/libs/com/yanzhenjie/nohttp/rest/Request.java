// Stands in for NoHttp's Request (com.yanzhenjie.nohttp.rest): a request whose answer is read as text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /** Runs on a worker thread. Any HTTP answer (404 too) is a response with its code; failures carry the error. */
    @SuppressWarnings("unchecked")
    Response<T> execute() {
        try {
            HttpURLConnection conn = connect(null);
            int code = conn.getResponseCode();
            String body = "";
            try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                if (in != null) body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            conn.disconnect();
            return new Response<>((T) body, new Headers(code), null);
        } catch (Exception e) {
            return new Response<>(null, new Headers(0), toError(e));
        }
    }
}
