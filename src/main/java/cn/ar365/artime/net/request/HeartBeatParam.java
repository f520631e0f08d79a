/*
 * Heartbeat request to the HEARTBEAT path sending activity_no and power, the given powerPercent;
 * the reply parses as HeartResponse.
 */
package cn.ar365.artime.net.request;

import cn.ar365.artime.net.response.HeartResponse;

public class HeartBeatParam extends PlusBaseParam<HeartResponse> {

    public HeartBeatParam(String activityNo, int powerPercent) {
        super();
        put("activity_no", activityNo);
        put("power", powerPercent);
    }

    @Override
    public String getUri() {
        return HEARTBEAT;
    }
}
