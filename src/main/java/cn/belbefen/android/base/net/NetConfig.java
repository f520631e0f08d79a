/*
 * Default timeouts in milliseconds, 5000 to connect and 20000 for socket reads and writes, read by
 * BaseParam.
 */
package cn.belbefen.android.base.net;

import java.util.concurrent.TimeUnit;

public class NetConfig {
    public static final long CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    public static final long SO_TIMEOUT = TimeUnit.SECONDS.toMillis(20);
}
