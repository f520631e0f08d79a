/*
 * Parameter names and fixed values for building API requests, mostly paired as a key constant and
 * a matching value constant. ApiParams takes the api key, call id, version, OS and client version
 * pairs from here.
 */
package cn.ar365.artime.network;

/**
 * <p>描述：系统标准方法中用到的常量</p>
 *
 */
public class Constants {

	public static final String api_key="api_key";
	public static final String api_key_value="1";
	public static final String SIGN="sign";

	public static final String pro_key = "pro";
	public static final String pro_value = "YOUR_PRO_VALUE";

	public static final String call_id = "call_id";
	public static final String version = "version";
	public static final String version_value="1.0";
	public static final String client_os = "os";
	public static final String client_os_value = "android";
	public static final String client_version = "client_version";
	public static final String source_key = "source";
	public static final String source_value = "xywyapp";
	public static final String source_other_value = "xywy_app";

	public static final String request_param = "request_param";

	public static final String request_param_md5 = "request_param_md5";

}
