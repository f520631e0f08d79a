/*
 * Holds the fixed parameter names and values used to build request fields. Most constants pair a
 * key name with its value; ApiParams writes the api_key, call_id, version, os and client_version
 * keys.
 */
package cn.ar365.artime.request;

public class Constants {

    public final static String api_key = "api_key";
    public final static String api_key_value = "1";

    public final static String call_id = "call_id";

    public final static String version = "version";
    public final static String version_value = "1.0";

    public final static String source_key = "source";
    public final static String source_value = "xywyapp";
    public final static String source_other_value = "xywy_app";

    public final static String request_param_md5 = "request_param_md5";

    public final static String pro_key = "pro";
    public final static String pro_value = "YOUR_PRO_VALUE";

    /**
     * The key sent is os, while the Java constant is named client_os.
     */
    public final static String client_os = "os";
    public final static String client_os_value = "android";

    public final static String client_version = "client_version";

    public final static String SIGN = "sign";
    public final static String request_param = "request_param";


}
