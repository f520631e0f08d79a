/*
 * Holds one page of comments as a list under responses.result, whose items are the rows
 * CommentListAdapter shows. The public ResultBean constructor lets a comment be built locally,
 * without a server answer.
 */
package cn.ar365.artime.entities;

import java.util.List;

/**
 * One page of comments on an AR content (comment/getComment) under responses.result.
 */
public class CommentEntity {
    private String error_code;
    private ResponsesBean responses;

    public String getError_code() {
        return error_code;
    }

    public ResponsesBean getResponses() {
        return responses;
    }

    public static class ResponsesBean {
        private List<ResultBean> result;

        /**
         * Null if the answer has no result list.
         */
        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            private String user_avatar;
            private String user_name;
            private String content;

            /**
             * Arguments come in the order avatar, name, content. A head value without "http" later
             * gets the host prefix in CommentListAdapter.
             */
            public ResultBean(String head, String name, String content) {
                this.user_avatar = head;
                this.user_name = name;
                this.content = content;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
