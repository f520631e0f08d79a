// Stands in for NoHttp's NetworkError (com.yanzhenjie.nohttp.error).
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError(String message) {
        super(message);
    }
}
