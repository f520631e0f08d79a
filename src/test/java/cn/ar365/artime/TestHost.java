package cn.ar365.artime;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** Host settings a phone would have, shared by the tests (DESIGN.md section 1). */
public class TestHost {
    public static final String DATA_DIR = "/data/user/0/cn.ar365.artime";

    public static void setUp() {
        new File(DATA_DIR).mkdirs();
        // Every medium the app plays (R.raw.success, downloaded or streamed videos) is known to
        // the host's media player: two seconds long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }
}
