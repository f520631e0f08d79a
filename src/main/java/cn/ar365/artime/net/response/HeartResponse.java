/*
 * Heartbeat reply whose result key parses as a list of strings; toString prints that list.
 */
package cn.ar365.artime.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeartResponse extends BaseResponse {
    @SerializedName("result")
    public List<String> results;

    @Override
    public String toString() {
        return "HeartResponse{" + "results=" + results + '}';
    }
}
