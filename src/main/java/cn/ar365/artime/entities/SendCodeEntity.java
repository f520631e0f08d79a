package cn.ar365.artime.entities;

/**
 * Answer to account/phone/sendCode: error_code "0" sent, "-1" already sent within a minute,
 * or the error text itself.
 */
public class SendCodeEntity {
    private String error_code;

    public String getError_code() {
        return error_code;
    }
}
