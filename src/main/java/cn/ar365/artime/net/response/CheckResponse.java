/*
 * Check reply whose result carries the meta and thumb picture px values, gap time and name; absent
 * keys leave the ints at 0 and name null.
 */
package cn.ar365.artime.net.response;

import com.google.gson.annotations.SerializedName;

public class CheckResponse extends BaseResponse {

    @SerializedName("result")
    public Result result;

    public static class Result {

        @SerializedName("meta_pic_px")
        public int metaPicPx;
        @SerializedName("thumb_pic_px")
        public int thumbPicPx;
        @SerializedName("gap_time")
        public int gapTime;
        @SerializedName("name")
        public String name;

    }

}
