/*
 * Collects request fields in a string map with chainable setters. It also has two presets that
 * write the shared client fields into the same map.
 */
package cn.ar365.artime.request;

import cn.ar365.artime.utils.AppUtils;
import cn.belbefen.android.base.utils.BaseApplication;

import java.util.HashMap;

public class ApiParams extends HashMap<String, String> {

    private static final long serialVersionUID = 8112047472727256876L;

    /**
     * 设置参数
     * @param key 键
     * @param value 值
     * @return ApiParams
     */
    public ApiParams with(String key, String value) {
        // put replaces any earlier value under the same key. Returning this lets calls be chained.
        put(key, value);
        return this;
    }

    public ApiParams with() {
        put(Constants.api_key, Constants.api_key_value);
        // call_id is the current millisecond clock as decimal text, so it differs only between
        // calls made in different milliseconds.
        put(Constants.call_id, System.currentTimeMillis()+"");
        put(Constants.version, Constants.version_value);
        put(Constants.client_os, Constants.client_os_value);
        // The client version is read again from the global context on every call.
        put(Constants.client_version, AppUtils.getVersionName(BaseApplication.getGlobalContext()));
        return this;
    }

    /**
     * Writes the same fields as with(), minus the version entry.
     */
    public ApiParams withNoVersion() {
        put(Constants.api_key, Constants.api_key_value);
        put(Constants.call_id, System.currentTimeMillis()+"");
        put(Constants.client_os, Constants.client_os_value);
        put(Constants.client_version, AppUtils.getVersionName(BaseApplication.getGlobalContext()));
        return this;
    }

}
