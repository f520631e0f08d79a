/*
 * A serializable holder for a path and a long time value, with a toString that prints both fields
 * quoted.
 */
package cn.ar365.artime.videoutil;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    public VideoEditInfo() {
    }


    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
