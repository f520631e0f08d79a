/*
 * Read-only carrier of a nickname and avatar address; nothing here sets them, so only reflection
 * such as Gson's fills them.
 */
package cn.ar365.artime.entities;

/**
 * WeChat user info (sns/userinfo).
 */
public class WeChatEntity {
    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
