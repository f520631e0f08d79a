/*
 * The public content list, reached through getResponses().getARContentList().
 * MagicMirrorApplication and IdentificationSampleFragment read it back from the PUBLIC_ENTITY
 * cache.
 */
package cn.ar365.artime.entities;

import cn.ar365.artime.entity.HomeEntity;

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
        /**
         * The field name matches the JSON key ARContentList exactly, capitals included.
         */
        private List<ARContentListBean> ARContentList;

        public List<ARContentListBean> getARContentList() {
            return ARContentList;
        }

        /** One content, in the shape of the home list's. */
        public static class ARContentListBean extends HomeEntity.ResponsesEntity.ARContentListEntity implements Serializable {
        }
    }
}
