/*
 * Status accessors every call result offers; Response leaves them to concrete subclasses.
 */
package cn.belbefen.android.base.net;

public interface IResponse {

    boolean isValid();
    int getErrorCode();
    String getErrorMessage();
}
