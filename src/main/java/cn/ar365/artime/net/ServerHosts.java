/*
 * Server host URLs; BASE_URL, which PlusBaseParam.getHost returns, holds the same value as
 * TEST_BASE_URL.
 */
package cn.ar365.artime.net;

public interface ServerHosts {

    /** 基础Url */
    String BASE_URL = "http://test.console.example";
    /** 在线 Url */
    String ONLINE   = "http://console.example";

    /** 测试环境 Url */
    String TEST_BASE_URL = "http://test.console.example";
}
