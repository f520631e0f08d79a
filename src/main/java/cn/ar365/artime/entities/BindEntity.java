package cn.ar365.artime.entities;

/**
 * Answer to auth/bindPhone: the user token under responses.
 */
public class BindEntity {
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
