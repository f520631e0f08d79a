/*
 * Read-only carrier of a name and the avatar_hd address; no code here sets either field, so
 * reflection must fill them.
 */
package cn.ar365.artime.entities;

/**
 * Weibo user info (2/users/show.json).
 */
public class WeiboEntity {
    private String name;
    private String avatar_hd;

    public String getName() {
        return name;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }
}
