/*
 * Models the locally kept list of unlocked orders. The outer list is created empty and handed out
 * as the live field, so callers add or remove entries in place. Each entry wraps one mapped
 * answer, down to its order details and AR content list, plus a time string that only app code
 * sets.
 */
package cn.ar365.artime.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The private contents unlocked with codes: one PrivateBean per order (order/getPrivateList with
 * its "ar_content" renamed to "arcontent_list"), stamped with the day it was added.
 */
public class PrivateEntity {
    /**
     * Starts empty rather than null, so the getter gives null only if a mapper writes null into
     * it; the getter returns this field itself, not a copy.
     */
    private ArrayList<PrivateBean> privateBean = new ArrayList<>();

    public ArrayList<PrivateBean> getPrivateBean() {
        return privateBean;
    }

    public static class PrivateBean {
        private ResponsesBean responses;
        /**
         * The only field with a setter, so app code can stamp it after the answer has been mapped.
         */
        private String time;

        public ResponsesBean getResponses() {
            return responses;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public static class ResponsesBean {
            private ResultBean result;

            public ResultBean getResult() {
                return result;
            }

            public static class ResultBean {
                private OrderInfoBean order_info;
                /**
                 * Reuses the content entry type from HomeEntity, so this key must hold entries of
                 * that shape to be read.
                 */
                private List<HomeEntity.ResponsesEntity.ARContentListEntity> arcontent_list;

                public OrderInfoBean getOrder_info() {
                    return order_info;
                }

                public List<HomeEntity.ResponsesEntity.ARContentListEntity> getArcontent_list() {
                    return arcontent_list;
                }

                public static class OrderInfoBean {
                    /**
                     * An int, so a missing id maps to 0.
                     */
                    private int id;
                    private String title;
                    private String cover_photo_url;

                    public int getId() {
                        return id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getCover_photo_url() {
                        return cover_photo_url;
                    }
                }
            }
        }
    }
}
