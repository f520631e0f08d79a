/*
 * Endpoint paths for device calls; PlusBaseParam implements this so request subclasses use the
 * names directly.
 */
package cn.ar365.artime.net;

public interface InterfaceList {
    String TOKEN_GET = "/device/upload/token";
    String META_ADD = "/device/meta/add";
    String THUMB_ADD = "/device/thumb/add";
    String HEARTBEAT = "/device/ping";
    String CHECK = "/device/activity/check";
    String PICLSIT = "/device/pic/list";
}
