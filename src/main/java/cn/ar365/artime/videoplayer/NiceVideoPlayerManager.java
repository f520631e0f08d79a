/*
 * Lazily created, synchronised singleton holding at most one current player. Switching to a
 * different player releases the previous one, so starting a second player stops the first.
 * releaseNiceVideoPlayer and onBackPressd let screens stop the current player or leave its full
 * screen.
 */
package cn.ar365.artime.videoplayer;

/**
 * 记住当前的播放器：同一时间只有一个在播放，返回键先交给它退出全屏。
 */
public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        // Registering the same player again keeps it playing; only a different one causes a
        // release.
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /** 播放器在全屏时退出全屏并返回 true */
    public boolean onBackPressd() {
        // exitFullScreen gives false when not in full screen, so false here means nothing was
        // done.
        return mVideoPlayer != null && mVideoPlayer.exitFullScreen();
    }
}
