/*
 * Common reply type: isValid mirrors the JSON success flag, which is false when absent, while
 * message and code come from the inherited Response fields.
 */
package cn.ar365.artime.net.response;

import cn.belbefen.android.base.net.Response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse extends Response {

    public static final int errorcode = 0;
    public static final int SUCESS = 1;

    @SerializedName("success")
    public boolean success;

    @Override
    public boolean isValid() {
        return success;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public int getErrorCode() {
        return code;
    }
}
