package cn.ar365.artime.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The public AR contents (order/getCommonList) under responses.ARContentList.
 */
public class PublicSourceEntity implements Serializable {
    private String error_code;
    private ResponsesBean responses;

    public String getError_code() {
        return error_code;
    }

    public ResponsesBean getResponses() {
        return responses;
    }

    public static class ResponsesBean implements Serializable {
        private List<ARContentListBean> ARContentList;

        public List<ARContentListBean> getARContentList() {
            return ARContentList;
        }

        public static class ARContentListBean implements Serializable {
            private int id;
            private int inner_id;
            private String photo_url;
            private String video_url;

            public int getId() {
                return id;
            }

            public int getInner_id() {
                return inner_id;
            }

            public String getPhoto_url() {
                return photo_url;
            }

            public String getVideo_url() {
                return video_url;
            }
        }
    }
}
