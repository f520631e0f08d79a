/*
 * One order's private contents: getResponses().getResult() gives order_info, with its id and
 * update time, and the ar_content list. Content items reuse the home list's content type, so code
 * written for home contents handles them too. All levels are Serializable, for storage or for
 * passing between screens.
 */
package cn.ar365.artime.entities;

import cn.ar365.artime.entity.HomeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One order's private AR contents (order/getPrivateList): responses.result holds the order info
 * and its ar_content list.
 */
public class PrivateSourceEntity implements Serializable {
    private String error_code;
    private ResponsesBean responses;

    public String getError_code() {
        return error_code;
    }

    public ResponsesBean getResponses() {
        return responses;
    }

    public static class ResponsesBean implements Serializable {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean implements Serializable {
            private OrderInfoBean order_info;
            private List<ArContentBean> ar_content;

            public OrderInfoBean getOrder_info() {
                return order_info;
            }

            /**
             * Null when the key is absent.
             */
            public List<ArContentBean> getAr_content() {
                return ar_content;
            }

            public static class OrderInfoBean implements Serializable {
                private int id;
                /**
                 * updated_at is kept as the server's text and is not parsed.
                 */
                private String updated_at;

                /**
                 * The order id is an int, and a missing key reads as 0.
                 */
                public int getId() {
                    return id;
                }

                public String getUpdated_at() {
                    return updated_at;
                }
            }

            /** One content, in the shape of the home list's. */
            public static class ArContentBean extends HomeEntity.ResponsesEntity.ARContentListEntity implements Serializable {
            }
        }
    }
}
