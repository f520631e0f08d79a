/*
 * Overlay view that redraws its widgets from the player state it is sent and passes taps and
 * seek-bar releases back to the player. While playing it polls position and duration every 500 ms
 * through a posted Runnable, and each state change first clears any pending poll.
 * setNiceVideoPlayer must come before any tap or state change, since every handler uses the
 * player.
 */
package cn.ar365.artime.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import cn.ar365.artime.R;

/**
 * 播放器的控制层：封面、中间的播放按钮，底部的播放/暂停、进度条和时间。
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private NiceVideoPlayer mNiceVideoPlayer;
    private ImageView mImage;
    private View mCenterStart;
    private View mBottom;
    private TextView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;

    /**
     * Progress is a percentage: 30000 ms of 120000 gives 100*30000/120000 = 25. The long product
     * keeps long videos from overflowing an int, and a zero duration shows 0.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            int position = mNiceVideoPlayer.getCurrentPosition();
            int duration = mNiceVideoPlayer.getDuration();
            mPosition.setText(formatTime(position));
            mDuration.setText(formatTime(duration));
            mSeek.setProgress(duration == 0 ? 0 : (int) (100L * position / duration));
            // Reposts itself only while playing, so pausing or finishing stops the polling after
            // one last update.
            if (mNiceVideoPlayer.isPlaying()) postDelayed(this, 500);
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        mImage = (ImageView) findViewById(R.id.image);
        mCenterStart = findViewById(R.id.center_start);
        mBottom = findViewById(R.id.bottom);
        mRestartPause = (TextView) findViewById(R.id.restart_or_pause);
        mPosition = (TextView) findViewById(R.id.position);
        mDuration = (TextView) findViewById(R.id.duration);
        mSeek = (SeekBar) findViewById(R.id.seek);
        mCenterStart.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
    }

    /** 封面图 */
    public ImageView imageView() {
        return mImage;
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /**
     * Cover and center button show before playback and after completion or error; the bottom bar
     * shows only while playing or paused; the center button is also hidden while preparing.
     */
    void onPlayStateChanged(int state) {
        boolean playing = state == NiceVideoPlayer.STATE_PLAYING;
        boolean started = playing || state == NiceVideoPlayer.STATE_PAUSED;
        mImage.setVisibility(started ? GONE : VISIBLE);
        mCenterStart.setVisibility(started || state == NiceVideoPlayer.STATE_PREPARING ? GONE : VISIBLE);
        mBottom.setVisibility(started ? VISIBLE : GONE);
        mRestartPause.setText(playing ? R.string.video_pause : R.string.video_play);
        // Any queued poll is cancelled before a new one may start, so only one polling loop runs
        // at a time.
        removeCallbacks(mUpdateProgress);
        if (started) mUpdateProgress.run();
    }

    @Override
    public void onClick(View v) {
        // Every other tap, on either button, calls start(), which prepares, resumes, restarts or
        // does nothing depending on the player state.
        if (v == mRestartPause && mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.pause();
        } else {
            mNiceVideoPlayer.start();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the percentage back into milliseconds: 25 of 120000 gives 30000, with the long
        // cast keeping the product from overflowing. The player ignores the seek before playback
        // starts.
        mNiceVideoPlayer.seekTo((int) ((long) mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100));
        // Refreshes the labels at once instead of waiting for the next poll.
        mUpdateProgress.run();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Minutes are not capped at 60: 3725000 ms gives 3725 s and "62:05".
     */
    private static String formatTime(int ms) {
        int s = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }
}
