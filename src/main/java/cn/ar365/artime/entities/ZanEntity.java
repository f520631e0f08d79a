package cn.ar365.artime.entities;

/**
 * Answer to a like toggle (arcontent/isUpvote).
 */
public class ZanEntity {
    private String error_code;

    public String getError_code() {
        return error_code;
    }
}
