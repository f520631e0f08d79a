// Stands in for NoHttp's NotFoundCacheError (com.yanzhenjie.nohttp.error).
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {
    public NotFoundCacheError(String message) {
        super(message);
    }
}
