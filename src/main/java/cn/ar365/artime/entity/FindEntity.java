/*
 * Nested read-only mapping of one article page: a status code at the top, then responses, then a
 * list whose entries give a title, a picture address and a link. Any level is null when its key is
 * absent from the answer.
 */
package cn.ar365.artime.entity;

import java.util.List;

/**
 * One page of story articles (article/get) under responses.ArticleList; error_code 0 is success.
 */
public class FindEntity {
    /**
     * An int, so an answer without this key reads as 0, the same value as success.
     */
    private int error_code;
    private ResponsesEntity responses;

    public int getError_code() {
        return error_code;
    }

    public ResponsesEntity getResponses() {
        return responses;
    }

    public static class ResponsesEntity {
        /**
         * The capitalised field name is the JSON key Gson matches by default, so renaming the
         * field stops the list from being read.
         */
        private List<ArticleListEntity> ArticleList;

        public List<ArticleListEntity> getArticleList() {
            return ArticleList;
        }

        public static class ArticleListEntity {
            private String title;
            private String photo_url;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getPhoto_url() {
                return photo_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
