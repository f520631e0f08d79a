/*
 * Holds a home response: an error code and message plus a ResponsesEntity whose list of AR content
 * items can be replaced, appended to or pruned. Each item carries ids and photo, feature photo and
 * video URLs.
 */
package cn.ar365.artime.entity;

import java.util.Collection;
import java.util.List;

public class HomeEntity {

    /**
     * Null until setResponses is called.
     */
    private ResponsesEntity responses;
    private int error_code;
    private String error_msg;

    public ResponsesEntity getResponses() {
        return responses;
    }

    public void setResponses(ResponsesEntity responses) {
        this.responses = responses;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Its list starts null, so addARContentList and removeARContentList need setARContentList
     * first or they throw NullPointerException.
     */
    public static class ResponsesEntity {
        private  List<ARContentListEntity> ARContentList;

        public List<ARContentListEntity> getARContentList() {
            return ARContentList;
        }

        public void setARContentList(List<ARContentListEntity> ARContentList) {
            this.ARContentList = ARContentList;
        }
        public void addARContentList(List<ARContentListEntity> arContentListEntities) {
            // Appends in the given order; duplicates are kept.
            ARContentList.addAll(arContentListEntities);
        }
        public void removeARContentList(List<ARContentListEntity> arContentListEntities) {
            Collection<ARContentListEntity> collection = arContentListEntities;
            // Removes every element equal to one in the argument; since ARContentListEntity
            // doesn't override equals, only the same instances match, not copies with equal
            // fields.
            ARContentList.removeAll(collection);
        }

        /**
         * One AR content item; id and inner_id stay 0 and the URLs null until set.
         */
        public static class ARContentListEntity {

            private int id;
            private String photo_url;
            private String feature_photo_url;
            private String video_url;



            private int inner_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPhoto_url() {
                return photo_url;
            }

            public void setPhoto_url(String photo_url) {
                this.photo_url = photo_url;
            }

            public String getFeature_photo_url() {
                return feature_photo_url;
            }

            public void setFeature_photo_url(String feature_photo_url) {
                this.feature_photo_url = feature_photo_url;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public int getInner_id() {
                return inner_id;
            }

            public void setInner_id(int inner_id) {
                this.inner_id = inner_id;
            }
        }
    }
}
