/*
 * A string map of request parameters with chainable puts. with() adds the common fields for a
 * call: API key, a call id taken from the current time in milliseconds, protocol version, OS and
 * the app's version name. withNoVersion adds the same set except the protocol version.
 */
package cn.ar365.artime.network;

import cn.ar365.artime.utils.AppUtils;
import cn.belbefen.android.base.utils.BaseApplication;

import java.util.HashMap;

public class ApiParams extends HashMap<String, String> {
    private static final long serialVersionUID = 8112047472727256876L;

    public ApiParams with(String key, String value) {
        put(key, value);
        return this;
    }
    public ApiParams with() {
        put(Constants.api_key,Constants.api_key_value);
        put(Constants.call_id,""+System.currentTimeMillis());
        put(Constants.version,Constants.version_value);
        put(Constants.client_os,Constants.client_os_value);
        put(Constants.client_version, AppUtils.getVersionName(BaseApplication.getGlobalContext()));
        return this;
    }
    public ApiParams withNoVersion() {
        put(Constants.api_key,Constants.api_key_value);
        put(Constants.call_id,""+System.currentTimeMillis());
        put(Constants.client_os,Constants.client_os_value);
        put(Constants.client_version, AppUtils.getVersionName(BaseApplication.getGlobalContext()));
        return this;
    }

}
