package cn.ar365.artime.entities;

/**
 * Plain answer with a numeric error code (0 is success) and a message.
 */
public class CommonEntity {
    private int error_code;
    private String error_msg;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
