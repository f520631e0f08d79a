// Stand-in for the Qiniu upload SDK's ResponseInfo: the outcome of an upload.
package com.qiniu.android.http;

public class ResponseInfo {
    private final int statusCode;
    private final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
