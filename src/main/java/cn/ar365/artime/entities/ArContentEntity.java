/*
 * JSON-mapped holder for one AR content's details, read through getResponses().getResult(). Its
 * fields are filled from JSON keys of the same names and have getters only.
 */
package cn.ar365.artime.entities;

/**
 * Details of one AR content (arcontent/getArContentPhoto) under responses.result.
 */
public class ArContentEntity {
    /**
     * Kept as a string, unlike the int code in CommonEntity.
     */
    private String error_code;
    private ResponsesBean responses;

    public String getError_code() {
        return error_code;
    }

    public ResponsesBean getResponses() {
        return responses;
    }

    public static class ResponsesBean {
        private ResultBean result;

        /**
         * Null when the answer carries no result object.
         */
        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            private String photo_url;
            private String video_url;
            private String share_url;
            private String skip_url;
            private int is_download;
            /**
             * The getter is named isIs_liked, following bean naming for a boolean field called
             * is_liked.
             */
            private boolean is_liked;
            private double video_ratio;
            private String stdio_logo;
            private String stdio_url;

            /**
             * There are no setters, so values come only from deserialization, and a missing key
             * leaves null, 0 or false.
             */
            public String getPhoto_url() {
                return photo_url;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getShare_url() {
                return share_url;
            }

            public String getSkip_url() {
                return skip_url;
            }

            public int getIs_download() {
                return is_download;
            }

            public boolean isIs_liked() {
                return is_liked;
            }

            public double getVideo_ratio() {
                return video_ratio;
            }

            public String getStdio_logo() {
                return stdio_logo;
            }

            public String getStdio_url() {
                return stdio_url;
            }
        }
    }
}
