// Stand-in for the Qiniu upload SDK's Zone: the upload host of a storage region.
package com.qiniu.android.common;

public class Zone {
    /** The North China region. */
    public static final Zone zone1 = new Zone("up-z1.qiniup.com");

    public final String upHost;

    private Zone(String upHost) {
        this.upHost = upHost;
    }
}
