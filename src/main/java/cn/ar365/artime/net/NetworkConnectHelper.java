/*
 * Holds the RECONNECTION_NOTIFY name and a static reconnect-broadcast method.
 */
package cn.ar365.artime.net;

public class NetworkConnectHelper {

    public static final String RECONNECTION_NOTIFY = "RECONNECTION_NOTIFY";

    public static void sentReconnectBroadCast() {
    }

}
