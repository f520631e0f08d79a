/*
 * Plays one URL with a MediaPlayer created on start() and drawn through a Surface wrapped around
 * the TextureView's SurfaceTexture. Every state change passes through setState, which forwards it
 * to the attached controller; the state numbers are ordered so a check of >= STATE_PLAYING covers
 * playing, paused and completed. Starting from idle or error, and entering full screen, register
 * the player with NiceVideoPlayerManager, which releases any other player first. The
 * SurfaceTexture is kept while the view is detached, so full-screen moves keep the picture, and
 * release() frees it and returns to idle.
 */
package cn.ar365.artime.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * 视频播放器：TextureView 上的 MediaPlayer，控制器盖在画面上。
 * 全屏时把画面容器移到 Activity 的内容根布局上，退出时移回。
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;

    /**
     * Written only through setState, which keeps the controller in step with it.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * True while mContainer sits under the Activity's content view instead of inside this view.
     */
    private boolean mFullScreen;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * Holds both the texture view and the controller, so moving this one view carries picture and
     * controls into and out of full screen.
     */
    private FrameLayout mContainer;
    private TextureView mTextureView;
    /**
     * Kept across TextureView detach and reattach; null before the first texture arrives and after
     * release().
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    /**
     * Null before the first start() and after release; a new one is built for each start from idle
     * or error.
     */
    private MediaPlayer mMediaPlayer;
    private TxVideoPlayerController mController;

    /**
     * Builds the view tree once: a black container filling this view with the texture view inside;
     * the controller is added later, so it lies above the picture.
     */
    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 只有 MediaPlayer 一种内核，类型不影响播放 */
    public void setPlayerType(int playerType) {
    }

    /**
     * Only stores the source; nothing plays until start(), and a new URL is used only once the
     * state is back to idle or error.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /**
     * Removing the old controller first keeps a single overlay; pushing the current state lets the
     * new controller show the right widgets at once.
     */
    public void setController(TxVideoPlayerController controller) {
        if (mController != null) mContainer.removeView(mController);
        mController = controller;
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mController.onPlayStateChanged(mCurrentState);
    }

    /**
     * From idle or error it builds a fresh MediaPlayer and prepares it in the background, and
     * onPrepared then starts playback. From paused it resumes, and from completed
     * MediaPlayer.start plays again from the beginning. While preparing or playing the call does
     * nothing.
     */
    public void start() {
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {
            // Registering first makes the manager release any other current player before this one
            // opens its MediaPlayer.
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            // Drops a player left over from an earlier error, so each view has at most one
            // MediaPlayer.
            releasePlayer();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            // When the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            try {
                // A null mUrl makes Uri.parse throw NullPointerException, which the
                // RuntimeException catch turns into the error state.
                mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
                // onPrepared is delivered later through the player's event loop, so PREPARING is
                // set here before it can be replaced by PLAYING.
                mMediaPlayer.prepareAsync();
                setState(STATE_PREPARING);
            } catch (IOException | RuntimeException e) {
                setState(STATE_ERROR);
            }
        } else if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /**
     * A pause while preparing is ignored, so playback still begins when preparation ends.
     */
    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    /**
     * Gives 0 while idle, preparing or in error, because the MediaPlayer has no valid duration
     * before it is prepared; the controller treats 0 as no progress.
     */
    public int getDuration() {
        return mMediaPlayer != null && mCurrentState >= STATE_PLAYING ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null && mCurrentState >= STATE_PLAYING ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Ignored before playback starts, so a seek made while preparing is lost.
     */
    public void seekTo(int pos) {
        if (mMediaPlayer != null && mCurrentState >= STATE_PLAYING) mMediaPlayer.seekTo(pos);
    }

    /**
     * Moves mContainer, with texture and controller, from this view to android.R.id.content. The
     * TextureView is detached and reattached on the way, which is why onSurfaceTextureDestroyed
     * keeps the texture. getContext() must be an Activity or the cast throws.
     */
    public void enterFullScreen() {
        if (mFullScreen) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        Activity activity = (Activity) getContext();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The container must leave this view first, because addView throws IllegalStateException
        // for a child that still has a parent.
        removeView(mContainer);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
    }

    /** 不在全屏时返回 false */
    public boolean exitFullScreen() {
        if (!mFullScreen) return false;
        Activity activity = (Activity) getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(mContainer);
        // Puts the container back as this view's only child, restoring the normal layout.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        return true;
    }

    /** 退出全屏、释放 MediaPlayer，回到未播放状态（可再次播放） */
    public void release() {
        // Full screen is left first so the container is back inside this view before the surface
        // is freed.
        exitFullScreen();
        releasePlayer();
        // Clearing both fields afterwards makes onSurfaceTextureAvailable treat the next texture
        // as new and wrap it again.
        if (mSurface != null) mSurface.release();
        if (mSurfaceTexture != null) mSurfaceTexture.release();
        mSurface = null;
        mSurfaceTexture = null;
        // Back to idle, so a later start() prepares from scratch.
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Single point of state change, so the controller's buttons and progress follow playback.
     */
    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) mController.onPlayStateChanged(state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins as soon as preparation ends, with no further call needed.
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not also call onCompletion; the
     * error state lets a later start() try again with a new player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // First texture: wrap it in a Surface and give it to a player that may already be
        // preparing.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
        } else {
            // 进出全屏时 TextureView 重新挂上窗口，接回原来的画面
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returning false tells TextureView not to release the texture, so the same one can be
     * reattached; after release() the field is null, and true lets the view release it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // 画面由播放器保留，release() 时才释放
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
