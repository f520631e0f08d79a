/*
 * Robolectric tests for PlayVideoActivity, which is opened with videoUrl, imageUrl and shareUrl
 * extras while the stub server answers remote requests. setUp records every data source the
 * shadowed media player opens and writes small local video and picture files. The tests then drive
 * playback, full screen and back, saving into the external "artime" album, and sharing. Saves are
 * checked through the album's files and the media-scanner broadcasts the activity sends.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.activities.LoginTest.install;
import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.static_variable.Constant;
import cn.ar365.artime.utils.SSLContextUtil;
import cn.ar365.artime.wxapi.WXEntryActivity;

import com.yanzhenjie.nohttp.NoHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    static final String DIR = TestHost.DATA_DIR + "/";
    static final String MEDIA = "http://data.media.example/";
    /**
     * The data sources handed to the media player, in order, so a test can check what was played.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        arserver.StubServer.start();
        // Each source the player prepares is recorded, and MediaInfo(2000, 0) reports a 2000 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(s -> {
            played.add(s);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        Constant.activityFlag = "";
        Constant.isLikedVieeoDownloading = false;
        // The known bytes let the save test compare the album copy with its source.
        Files.write(new File(DIR + "_a000002050000.mp4").toPath(), "video".getBytes());
        Files.write(new File(DIR + "_a000002050000.jpeg").toPath(), "image".getBytes());
    }

    static ActivityController<PlayVideoActivity> open(String video, String image, String share) {
        Intent intent = new Intent().putExtra("videoUrl", video).putExtra("imageUrl", image).putExtra("shareUrl", share);
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
    }

    static File[] album(String ext) {
        // listFiles returns null while the album folder does not exist, which is turned into an
        // empty array.
        File[] files = new File(Environment.getExternalStorageDirectory(), "artime").listFiles((d, n) -> n.endsWith(ext));
        return files == null ? new File[0] : files;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsFullScreenAndBack() {
        String video = DIR + "_a000002050000.mp4";
        PlayVideoActivity a = open(video, DIR + "_a000002050000.jpeg", "http://s").get();
        ViewGroup player = a.findViewById(R.id.nice_video_player);
        View screen = player.getChildAt(0);
        a.findViewById(R.id.center_start).performClick();
        idle();
        // The first source played is the local path given as videoUrl.
        assertEquals(DataSource.toDataSource(video), played.get(0));
        assertEquals(View.GONE, a.findViewById(R.id.image).getVisibility());
        TextView pause = a.findViewById(R.id.restart_or_pause);
        assertEquals("暂停", pause.getText().toString());
        pause.performClick();
        assertEquals("播放", pause.getText().toString());

        // Full screen moves the player's screen view into the window's content view. The first
        // back moves it back without finishing; the second back finishes.
        a.findViewById(R.id.full_screen_play).performClick();
        assertSame(a.findViewById(android.R.id.content), screen.getParent());
        a.onBackPressed();
        assertSame(player, screen.getParent());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void savesLocalFilesIntoTheAlbum() throws Exception {
        PlayVideoActivity a = open(DIR + "_a000002050000.mp4", DIR + "_a000002050000.jpeg", "").get();
        a.findViewById(R.id.save_image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's combined button saves both the picture and the video.
        sheet.findViewById(R.id.save_img_and_video_btn).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, album(".jpeg").length);
        assertEquals(1, album(".mp4").length);
        File copy = album(".mp4")[0];
        // The video copy is named with a fixed prefix, then 14 digits and .mp4.
        assertTrue(copy.getName().matches("时光\\d{14}\\.mp4"));
        assertEquals("video", new String(Files.readAllBytes(copy.toPath())));
        // Each saved file is announced to the media scanner by its file URI.
        assertTrue(scanned(a, copy));

        // A video file that is not there is not reported as saved.
        PlayVideoActivity b = open(DIR + "_a000002059999.mp4", DIR + "_a000002050000.jpeg", "").get();
        b.findViewById(R.id.save_image).performClick();
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_video_btn).performClick();
        // No toast is added when the source video is missing.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void savesRemoteWithProgressOrFailure() {
        // The stub server has no such video, so the label ends up showing the failure text and
        // stays visible.
        PlayVideoActivity a = open(MEDIA + "video/missing.mp4", "", "").get();
        TextView failed = a.findViewById(R.id.video_download_progress);
        a.findViewById(R.id.save_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_video_btn).performClick();
        waitFor(() -> "保存失败".equals(failed.getText().toString()));
        assertEquals(View.VISIBLE, failed.getVisibility());

        // the picture comes over https, whose certificate this phone trusts
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContextUtil.getDefaultSLLContext().getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        a = open(MEDIA + "video/205_0.mp4", MEDIA.replace("http:", "https:") + "image/205_0.jpeg", "").get();
        TextView label = a.findViewById(R.id.video_download_progress);
        a.findViewById(R.id.save_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_video_btn).performClick();
        waitFor(() -> "保存成功".equals(label.getText().toString()));
        assertEquals(1, album(".mp4").length);
        // The saved copy has the 140 bytes the stub server serves for this video.
        assertEquals(140, album(".mp4")[0].length());
        assertTrue(scanned(a, album(".mp4")[0]));

        a.findViewById(R.id.save_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_image_btn).performClick();
        // The picture save toasts; the saved file is larger than 100 bytes.
        waitFor(() -> "已保存到本地相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(album(".jpeg")[0].length() > 100);
        assertTrue(scanned(a, album(".jpeg")[0]));
    }

    static boolean scanned(PlayVideoActivity a, File file) {
        // True when some broadcast asked the media scanner to scan exactly this file's URI.
        return shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(file).equals(i.getData()));
    }

    @Test
    public void backWhileSavingAsksAndCancels() {
        PlayVideoActivity a = open(DIR + "_a000002050000.mp4", "", "").get();
        // The flag plus a pending request put the activity in the saving state that back checks.
        Constant.isLikedVieeoDownloading = true;
        ARManagerTool.downloadRequest1 = NoHttp.createDownloadRequest(MEDIA + "video/205_0.mp4", DIR, "x.mp4", true, false);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button keeps the activity open.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ARManagerTool.downloadRequest1.isCanceled());
        assertFalse(Constant.isLikedVieeoDownloading);
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareNeedsLoginThenGoesThroughWeChatAndWeibo() {
        // Logged out, sharing opens the user menu and sets activityFlag to "3".
        UserInfo.getIns().setTOKEN("");
        ActivityController<PlayVideoActivity> first = open(DIR + "_a000002050000.mp4", "", "http://s");
        PlayVideoActivity a = first.get();
        a.findViewById(R.id.share_btn).performClick();
        assertEquals(UserMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", Constant.activityFlag);
        // back from the login menu, 返回 works again as on a player opened from the scan screen
        first.pause().stop().restart().start().resume();
        // Coming back through restart clears activityFlag again.
        assertEquals("", Constant.activityFlag);
        a.findViewById(R.id.backlast).performClick();
        assertTrue(a.isFinishing());

        // Any non-empty token counts as logged in here.
        UserInfo.getIns().setTOKEN("t");
        install("com.tencent.mm");
        install("com.sina.weibo");
        ActivityController<PlayVideoActivity> c = open(DIR + "_a000002050000.mp4", "", "http://s");
        a = c.get();
        a.findViewById(R.id.share_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Both WeChat buttons start WXEntryActivity, and running it reports success.
        for (int button : new int[]{R.id.share_wechat_btn, R.id.share_frends_btn}) {
            sheet.findViewById(button).performClick();
            Intent back = shadowOf(a).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
            Robolectric.buildActivity(WXEntryActivity.class, back).setup();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        sheet.findViewById(R.id.share_weibo_btn).performClick();
        // The Weibo result is delivered as a new intent to this player.
        c.newIntent(shadowOf(a).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        UserInfo.getIns().setTOKEN("");
    }

    @Test
    public void targetNameBecomesServerShareUrlOnOpen() {
        // The shareUrl extra here is a target name, which the activity replaces with the share
        // address from the server.
        ActivityController<PlayVideoActivity> c = open(DIR + "_a000002050000.mp4", "", "_a000002050000");
        waitFor(() -> ((String) ReflectionHelpers.getField(c.get(), "shareUrl")).startsWith("http"));
        assertEquals("http://www.company.example/share/205_0", ReflectionHelpers.getField(c.get(), "shareUrl"));
    }
}
