/*
 * Base for parsed results: Gson fills code and message from the same-named JSON keys, and
 * createErrorResponse sets them to NETWORK_ERROR or EXCEPTION_ERROR plus the cause.
 */
package cn.belbefen.android.base.net;

import com.google.gson.annotations.SerializedName;

public abstract class Response implements IResponse{

    public static final int NETWORK_ERROR = -1;
    public static final int EXCEPTION_ERROR = -10;

    @SerializedName("code")
    public  int code;
    @SerializedName("message")
    public String message;

    private transient Throwable mException = null;

    void setException(Throwable exception) {
        this.mException = exception;
    }
}
