/*
 * Formats a failed request's host/method path and status code, optionally with another exception's
 * text, into the message, e.g. "url:  h/login, code:  404".
 */
package cn.belbefen.android.base.net;

public class ErrorStatusCodeException extends Exception {

    public ErrorStatusCodeException(String url, int code) {
        super(String.format("url:  %s, code:  %d", url, code));
    }

    public ErrorStatusCodeException(Exception e, String url, int code) {
        super(String.format("url:  %s, code:  %d , Exception = :%s", url, code, e.toString()));
    }
}
