/*
 * Builds a form-encoded POST to getHost() + getUri(), sending every string parameter in key order
 * as UTF-8 url-encoded pairs.
 */
package cn.belbefen.android.base.net;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Post<R extends Response> extends BaseNetOperation<R>{
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private BaseParam<R> param;

    public Post(BaseParam<R> param) {
        super(param);
        this.param = param;
    }

    @Override
    Request getRequest() {
        // The get() set here is replaced by the post() call below, so the request goes out as
        // POST.
        final Request.Builder builder = new Request.Builder().url(param.getHost() + param.getUri()).get();
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        addTimeParam();
        for(Map.Entry<String,String> entry : param.getParam().entrySet()){
            pairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
        }
        // For example, parameters a=1 and b="x y" become a=1&b=x+y.
        final String content = URLEncodedUtils.format(pairs, "utf-8");
        builder.post(RequestBody.create(CONTENT_TYPE, content));
        return builder.build();
    }

    private void addTimeParam() {

    }
}
