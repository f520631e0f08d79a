// Stands in for NoHttp's Headers (com.yanzhenjie.nohttp): the HTTP status of a response.
package com.yanzhenjie.nohttp;

public class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
