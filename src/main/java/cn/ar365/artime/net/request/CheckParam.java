/*
 * Requests the CHECK path with activity_no; the reply parses as CheckResponse, taken from the
 * generic argument.
 */
package cn.ar365.artime.net.request;

import cn.ar365.artime.net.response.CheckResponse;

public class CheckParam extends PlusBaseParam<CheckResponse>{


    public CheckParam(String activityNo) {
        super();
        put("activity_no", activityNo);

    }

    @Override
    public String getUri() {
        return CHECK;
    }
}
