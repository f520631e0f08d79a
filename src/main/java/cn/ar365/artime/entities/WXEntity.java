package cn.ar365.artime.entities;

/**
 * Answer to auth/login for a bound account: the user token under responses.
 */
public class WXEntity {
    private ResponsesBean responses;

    public ResponsesBean getResponses() {
        return responses;
    }

    public static class ResponsesBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
