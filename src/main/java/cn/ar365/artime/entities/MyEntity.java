/*
 * The user's record as returned with the liked list. user_info holds the name and avatar, and
 * liked_list holds liked contents with id, inner id and photo path. Every level implements
 * Serializable, so the whole record can be passed in an Intent or written to storage.
 */
package cn.ar365.artime.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's record (arcontent/getLikedList): liked contents and user info under responses.
 */
public class MyEntity implements Serializable {
    private ResponsesBean responses;
    private String error_code;
    /**
     * error_msg accompanies error_code, and both are kept as strings.
     */
    private String error_msg;

    public ResponsesBean getResponses() {
        return responses;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public static class ResponsesBean implements Serializable {
        private UserInfoBean user_info;
        private ArrayList<LikedListBean> liked_list;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /**
         * Declared as ArrayList, a Serializable type, so the list itself serializes with the
         * record.
         */
        public ArrayList<LikedListBean> getLiked_list() {
            return liked_list;
        }

        public static class UserInfoBean implements Serializable {
            private String user_name;
            private String user_avatar;

            public String getUser_name() {
                return user_name;
            }

            /**
             * Only the user info has setters, so the name and avatar can be changed in place after
             * loading.
             */
            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }
        }

        public static class LikedListBean implements Serializable {
            private String ar_content_id;
            private String inner_id;
            private String photo_url;

            public String getAr_content_id() {
                return ar_content_id;
            }

            public String getInner_id() {
                return inner_id;
            }

            public String getPhoto_url() {
                return photo_url;
            }
        }
    }
}
