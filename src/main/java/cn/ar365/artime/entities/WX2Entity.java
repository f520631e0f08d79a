package cn.ar365.artime.entities;

/**
 * Answer to auth/login for a third-party account not bound to a phone yet: the third-party id
 * (third_token) and its access token.
 */
public class WX2Entity {
    private ResponsesBean responses;

    public ResponsesBean getResponses() {
        return responses;
    }

    public static class ResponsesBean {
        private String third_token;
        private String access_token;

        public String getThird_token() {
            return third_token;
        }

        public String getAccess_token() {
            return access_token;
        }
    }
}
