/*
 * Robolectric tests for MainActivity, the AR scan screen, run against a stub server started before
 * each test. Each test clears the static state in Constant and UserInfo and opens the activity
 * with camera permission granted. It then simulates a recognition in one of two ways: it sets
 * Constant.target_name directly, or it pushes a built engine frame through the HelloAR renderer.
 * Server answers arrive on other threads, so waitFor alternates real sleeps with running the main
 * looper until a condition holds. The assertions read started intents, toasts, view state, files
 * in the data directory and values kept through SPUtils and SerializeTools.
 */
package cn.ar365.artime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.arengine.GLView;
import cn.ar365.artime.arengine.HelloAR;
import cn.ar365.artime.entities.CommentEntity;
import cn.ar365.artime.entities.OrderInfoBean;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.static_variable.Constant;
import cn.ar365.artime.wxapi.WXEntryActivity;
import cn.easyar.CameraFrameStreamer;
import cn.easyar.Frame;
import cn.easyar.ImageTarget;
import cn.easyar.StorageType;
import cn.easyar.TargetInstance;
import cn.easyar.TargetStatus;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Data directory with a trailing slash; a target's picture is DIR + name + ".jpeg" and its
     * local video DIR + name + ".mp4".
     */
    private static final String DIR = TestHost.DATA_DIR + "/";
    private static final String TOKEN = "a1b2c3d4e5f6a7b8c9d0e1f2a3b4c5d6"; // the seed's user 13800000001
    /**
     * Kept from open() so a test can later hand the running activity a new intent, as the Weibo
     * share callback does at the end.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestHost.setUp();
        // The host environment is set up before the stub server starts, because the server's files
        // live in the data directory it prepares.
        arserver.StubServer.start();
        // These statics are read by MainActivity and its helpers, so each test starts with no
        // recognized target, no QR text, no share URL and no video download running.
        Constant.target_name = "";
        Constant.QrString = "";
        Constant.ShareUrl = "";
        Constant.isVideoDownloading = false;
        // An empty token is the logged-out state; the like and comment tests show that it sends
        // taps to UserMenuActivity.
        UserInfo.getIns().setTOKEN("");
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds; each sleeps 50 ms of real time and advances the looper clock by 100
        // ms. That gives about 5 s of wall time and 10 s of looper time before giving up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A timeout ends as a failed assertion here rather than letting the caller go on with the
        // condition still false.
        assertTrue(done.getAsBoolean());
    }

    private void open() {
        // With isReqPub false, opening skips the public-list request; only the first test sets it
        // true to watch that request.
        Constant.isReqPub = false;
        // The permission must be granted before setup, or no GL view is added to the preview (see
        // withoutCameraPermissionNoGlViewIsAdded).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume, so the screen is live when
        // this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The state a recognition leaves (HelloAR sets the target name), then its content loaded. */
    private void recognize(String target) throws InterruptedException {
        // The same name HelloAR would set after a recognition; the screen then requests that
        // target's content, and a non-empty ShareUrl shows the answer has arrived.
        Constant.target_name = target;
        waitFor(() -> !Constant.ShareUrl.isEmpty());
    }

    /**
     * One camera frame as the engine hands it to HelloAR (the camera never opens here, behind the
     * licence check): the targets tracked in it and a QR code's text.
     */
    private void frame(String text, String... tracked) {
        // One TargetInstance per tracked name. Its status and target fields are written by
        // reflection, and each target is set up from the picture DIR + name + ".jpeg".
        List<TargetInstance> instances = new ArrayList<>();
        for (String name : tracked) {
            ImageTarget target = new ImageTarget();
            target.setup(DIR + name + ".jpeg", StorageType.Absolute, name);
            TargetInstance instance = new TargetInstance();
            ReflectionHelpers.setField(instance, "status", TargetStatus.Tracked);
            ReflectionHelpers.setField(instance, "target", target);
            instances.add(instance);
        }
        // The Frame is built through a constructor taking the instance list and the QR text; an
        // empty text means no QR code in view.
        Frame frame = ReflectionHelpers.callConstructor(Frame.class,
                ClassParameter.from(List.class, instances), ClassParameter.from(String.class, text));
        // The first child of the preview is the GLView the activity added, and its helloAR field
        // holds the renderer under test.
        HelloAR ar = ReflectionHelpers.getField(((ViewGroup) main.findViewById(R.id.preview)).getChildAt(0), "helloAR");
        // Swapping in a streamer whose peek returns this frame lets render() consume it with no
        // camera open.
        ReflectionHelpers.setField(ar, "streamer", new CameraFrameStreamer() {
            @Override
            public Frame peek() {
                return frame;
            }
        });
        // render() runs on the test thread, so the following idle() is what runs any work it
        // posted to the main thread.
        ar.render();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Each call consumes one queued intent; the result is null when nothing was started,
        // otherwise the started activity's class name.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private static void install(String pkg) {
        // Registering only a package name with the shadow package manager is enough for the share
        // code to see the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void openingRefusesLicenceAddsGlViewAndFetchesPublicListOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Constant.isReqPub = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The licence check fails under Robolectric, and HelloAR logs that failure under its own
        // tag.
        assertTrue(ShadowLog.getLogsForTag("HelloAR").stream().anyMatch(l -> l.msg.equals("Initialization Failed.")));
        assertTrue(((ViewGroup) main.findViewById(R.id.preview)).getChildAt(0) instanceof GLView);
        assertNotNull(Constant.tracker);
        String target = "_a000002050001";
        // Opening with isReqPub true fetches the public list, and both public targets' pictures
        // are downloaded into the data directory.
        waitFor(() -> new File(DIR + target + ".jpeg").exists() && new File(DIR + "_a000002070000.jpeg").exists());
        assertEquals("video/205_1.mp4", Constant.Videourl_List.get(target));
        assertTrue(SPUtils.getTargetNameList().contains(target));
        // After the fetch the stored ISREQPUBLIC flag reads "0".
        assertEquals("0", SPUtils.get("ISREQPUBLIC", ""));
        assertNotNull(SerializeTools.getObj(main, "PUBLIC_ENTITY", PublicSourceEntity.class));
        // the ticks that follow do not fetch it again
        new File(DIR + target + ".jpeg").delete();
        // Three seconds of looper time plus a real pause let any further timer ticks and their
        // requests finish. A second fetch would download the deleted picture again, so its absence
        // shows the list is fetched only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(DIR + target + ".jpeg").exists());
    }

    @Test
    public void withoutCameraPermissionNoGlViewIsAdded() {
        Constant.isReqPub = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No camera permission was granted here, so the preview stays empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.preview)).getChildCount());
    }

    @Test
    public void recognizedPublicTargetLoadsContentAndComments() throws Exception {
        open();
        recognize("_a000002070000");
        assertEquals("http://www.company.example/share/207_0", Constant.ShareUrl);
        assertEquals("video/207_0.mp4", SPUtils.getCloudVideoUrl("_a000002070000"));
        ImageView like = main.findViewById(R.id.zanTv);
        // Logged out, the like icon shows the not-liked drawable.
        assertEquals(R.drawable.unclickgood, shadowOf(like.getDrawable()).getCreatedFromResId());
        ListView list = main.findViewById(R.id.commentList);
        // The list has a header, so its adapter is a HeaderViewListAdapter; the comment count is
        // read from the wrapped adapter.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2);
        // the studio's logo opens its page
        View logo = main.findViewById(R.id.cmlogo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        logo.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.company.example/studio", web.getStringExtra("url"));
    }

    @Test
    public void newScanScreenRecognizesTheLastTargetAgainAndKeepsItsPicture() throws Exception {
        String target = "_a000002070000";
        // A local video for the target already exists.
        new File(DIR + target + ".mp4").createNewFile();
        Constant.target_name = target; // what an earlier scan screen recognized
        // The album is emptied so the final check sees only what this screen adds.
        UserInfo.myalbum.clear();
        open();
        // Two seconds pass with no frame. The target name left from an earlier screen loads
        // nothing by itself, so ShareUrl stays empty and the menu stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", Constant.ShareUrl);
        assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
        // A frame tracking the same target counts as a fresh recognition; it shows the menu and
        // starts the content load.
        frame("", target);
        assertEquals(target, Constant.target_name);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu).getVisibility());
        waitFor(() -> !Constant.ShareUrl.isEmpty());
        // The recognized target's picture file name is added to the album list.
        assertEquals(List.of(target + ".jpeg"), UserInfo.myalbum);
    }

    @Test
    public void eachTargetsCommentsScrollIntoViewFromTheStart() throws Exception {
        open();
        ListView list = main.findViewById(R.id.commentList);
        // The switch is pressed before and after each recognition, so each target's comments are
        // loaded while the switch is toggled.
        click(R.id.comment_switch);
        recognize("_a000002070000");
        waitFor(() -> list.getCount() > 3);
        // the first target's comments have scrolled by
        list.setSelection(list.getCount() - 1);
        click(R.id.comment_switch);
        shadowOf(Looper.getMainLooper()).idle();
        recognize("_a000002050000");
        // Position 1 holds the second target's first comment once its list has replaced the first
        // one.
        waitFor(() -> ((CommentEntity.ResponsesBean.ResultBean) list.getItemAtPosition(1)).getContent().equals("想再看一遍"));
        click(R.id.comment_switch);
        shadowOf(Looper.getMainLooper()).idle();
        // The new target's comments start from the top, not at the scroll position left by the
        // earlier list.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void unknownContentDeletesTargetImageAndToasts() throws Exception {
        // The stub server has no content for this target, so the screen deletes its local picture
        // and shows a toast.
        File image = new File(DIR + "_a000099990000.jpeg");
        image.createNewFile();
        open();
        Constant.target_name = "_a000099990000";
        waitFor(() -> !image.exists());
        assertEquals("该资源不存在或是已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeNeedsLoginAndTargetThenTogglesAfterServerAnswers() throws Exception {
        open();
        // Logged out, the like button opens the user menu instead of liking.
        click(R.id.zanTv);
        assertEquals(UserMenuActivity.class.getName(), next());
        UserInfo.getIns().setTOKEN(TOKEN);
        click(R.id.zanTv);
        // Logged in but with nothing recognized, the scan tip is shown.
        assertEquals(main.getString(R.string.scan_tips), ShadowToast.getTextOfLatestToast());
        recognize("_a000002050001");
        ImageView like = main.findViewById(R.id.zanTv);
        // The seed user already likes this target, so the filled icon shows as soon as the content
        // loads.
        assertEquals(R.drawable.clickgood, shadowOf(like.getDrawable()).getCreatedFromResId());
        click(R.id.zanTv);
        // The icon changes only after the server answers, hence waiting; a second tap turns it
        // back.
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.unclickgood);
        click(R.id.zanTv);
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.clickgood);
    }

    @Test
    public void commentButtonNeedsLoginAndTargetThenOpensComments() throws Exception {
        open();
        UserInfo.getIns().setTOKEN(TOKEN);
        click(R.id.commentTv);
        assertEquals(main.getString(R.string.scan_tips), ShadowToast.getTextOfLatestToast());
        recognize("_a000002050001");
        click(R.id.commentTv);
        // CommentActivity receives the target's content id, its inner id and the path of its local
        // picture.
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("205", comment.getStringExtra("id"));
        assertEquals("1", comment.getStringExtra("inner_id"));
        assertEquals(DIR + "_a000002050001.jpeg", comment.getStringExtra("imgurl"));
        UserInfo.getIns().setTOKEN("");
        // After logout the comment button opens the user menu and finishes the scan screen.
        click(R.id.commentTv);
        assertEquals(UserMenuActivity.class.getName(), next());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fullScreenPlaysLocalOrRemoteVideoByKind() throws Exception {
        open();
        // One case per target kind, by the letter after the underscore. An _a target plays its
        // existing local video. A _b target plays the remote address built from the private video
        // path stored below. A _c target plays the local file created below.
        String[][] cases = {
                {"_a000002050000", DIR + "_a000002050000.mp4"},
                {"_b000003010000", "http://data.timelens.example/video/301_0.mp4"},
                {"_c000003020000", DIR + "_c000003020000.mp4"}};
        SPUtils.setPrivateVideoUrl("video/301_0.mp4", "_b000003010000");
        new File(DIR + "_c000003020000.mp4").createNewFile();
        for (String[] c : cases) {
            Constant.target_name = c[0];
            click(R.id.full_screen);
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(c[1], play.getStringExtra("videoUrl"));
            assertEquals(DIR + c[0] + ".jpeg", play.getStringExtra("imageUrl"));
        }
    }

    @Test
    public void scannedOrderIsFetchedOnceAndHeldOrderToasts() throws Exception {
        open();
        // A frame carrying only QR text with order id 1001 and no tracked target makes the screen
        // request that order.
        frame("https://api.timelens.example?order_id=1001");
        // Activation stores the order number and downloads the order's picture under a _b target
        // name.
        waitFor(() -> new File(DIR + "_b000003010001.jpeg").exists() && SPUtils.getOrderNumberList().contains("1001"));
        assertEquals("video/301_1.mp4", SPUtils.getPrivateVideoUrl("_b000003010001"));
        assertEquals(1, SerializeTools.getObj(main, "PRIVATE_ORDER_LIST", OrderInfoBean.class).getOrderInfo().size());
        // The same QR text is set again directly in Constant, where the screen's periodic check
        // picks it up.
        Constant.QrString = "https://api.timelens.example?order_id=1001";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // An order that is already stored gets a toast, and the cached order list still holds one
        // order.
        assertEquals("已经激活", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SerializeTools.getObj(main, "PRIVATE_ORDER_LIST", OrderInfoBean.class).getOrderInfo().size());
    }

    @Test
    public void rejectedOrderIsNotStoredAndFailedScanStopsWaiting() throws Exception {
        open();
        // the server refuses 9999; 1003 fails with the network down
        for (String order : new String[]{"9999", "1003"}) {
            int shown = ShadowDialog.getShownDialogs().size();
            frame("https://api.timelens.example?order_id=" + order);
            // In both cases a waiting dialog appears and is then dismissed.
            waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertFalse(SPUtils.getOrderNumberList().contains("9999"));
            TestHost.offline();
        }
    }

    @Test
    public void resumeRefreshesStoredOrders() throws Exception {
        // a cached copy of order 1002 from before its content changed, and one of order 1001
        String old = "{\"error_code\":\"200\",\"responses\":{\"result\":{\"order_info\":{\"id\":1002,\"updated_at\":\"2017-01-01 00:00:00\"},"
                + "\"ar_content\":[{\"id\":300,\"inner_id\":0,\"photo_url\":\"image/302_0.jpeg\",\"video_url\":\"video/302_0.mp4\"}]}}}";
        // A second cached order, 1001, whose only item is content 301 instead of 300.
        String other = old.replace("1002", "1001").replace("\"id\":300", "\"id\":301");
        SerializeTools.cacheObj(RuntimeEnvironment.getApplication(), "PRIVATE_ORDER_LIST",
                new Gson().fromJson("{\"OrderInfo\":[" + old + "," + other + "]}", OrderInfoBean.class));
        // Both items are held on the phone: their pictures exist and their names are in the target
        // list.
        for (String held : new String[]{"_b000003000000", "_b000003010000"}) {
            new File(DIR + held + ".jpeg").createNewFile();
            SPUtils.setTargetNameList(held);
        }
        // Only order 1002 is in the stored order-number list, so only it is refreshed on resume.
        SPUtils.setOrderNumberList("1002");
        open();
        // The refreshed order 1002 now lists content 302, whose picture is downloaded and whose
        // video path is stored.
        waitFor(() -> new File(DIR + "_b000003020000.jpeg").exists());
        assertEquals("video/302_0.mp4", SPUtils.getPrivateVideoUrl("_b000003020000"));
        // the item order 1002 no longer lists is gone; order 1001's is kept
        assertFalse(new File(DIR + "_b000003000000.jpeg").exists());
        assertFalse(SPUtils.getTargetNameList().contains("_b000003000000"));
        assertTrue(SPUtils.getTargetNameList().contains("_b000003010000"));
        assertTrue(new File(DIR + "_b000003010000.jpeg").exists());
    }

    @Test
    public void downloadProgressLabelAndPulsingIconFollowVideoDownload() throws Exception {
        open();
        TextView label = main.findViewById(R.id.downloadprogress);
        View icon = main.findViewById(R.id.download_gif);
        // The download is started directly through ARManagerTool, with no recognition on screen.
        ARManagerTool.getInstance().downLoadVideo("video/207_0.mp4", "_a000002070000");
        // The pause lets the download begin on its own thread; one main-looper task then updates
        // the label.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(Constant.isVideoDownloading);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().startsWith("开启时光魔法"));
        // On completion the video file exists, the flag is cleared, and both the label and the
        // icon are hidden.
        waitFor(() -> new File(DIR + "_a000002070000.mp4").exists() && !Constant.isVideoDownloading);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        // the next tick while a download runs (its pulse never ends, so the clock is not run on)
        Constant.isVideoDownloading = true;
        // Tasks are run one at a time, at most 500, until the screen's periodic tick shows the
        // icon.
        for (int i = 0; i < 500 && icon.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getAnimation());
    }

    @Test
    public void backAsksWhileDownloadingElseOpensHome() {
        open();
        // While a download runs, back only shows a confirmation dialog and the screen stays open.
        Constant.isVideoDownloading = true;
        click(R.id.back);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(main.isFinishing());
        Constant.isVideoDownloading = false;
        // With no download running, back opens HomeActivity and finishes.
        click(R.id.back);
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpFlashAndRefreshButtons() throws Exception {
        open();
        View help = main.findViewById(R.id.ar_help);
        // The camera button shows the help overlay, and tapping the overlay hides it.
        click(R.id.cameraTv);
        assertEquals(View.VISIBLE, help.getVisibility());
        click(R.id.ar_help);
        assertEquals(View.GONE, help.getVisibility());
        // Each flash tap flips the static flashstatus.
        click(R.id.cameralight);
        assertTrue(MainActivity.flashstatus);
        click(R.id.cameralight);
        assertFalse(MainActivity.flashstatus);
        recognize("_a000002050000");
        // ShareUrl is cleared so that the refresh's reload shows up as it being set again.
        Constant.ShareUrl = "";
        click(R.id.fresh);
        // The loading overlay stays visible until the refreshed content arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadImageDialog).getVisibility());
        waitFor(() -> !Constant.ShareUrl.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.loadImageDialog).getVisibility());
    }

    @Test
    public void sharesToastWhenAppMissingElseGoThroughTheApps() {
        open();
        // With neither app installed, each share button only toasts.
        click(R.id.share_wechat);
        assertEquals(main.getString(R.string.no_wechat_tip), ShadowToast.getTextOfLatestToast());
        click(R.id.share_frends);
        assertEquals(main.getString(R.string.wechat_friend_tip), ShadowToast.getTextOfLatestToast());
        click(R.id.share_weibo);
        assertEquals(main.getString(R.string.weibo_uninstall_tip), ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        install("com.sina.weibo");
        click(R.id.share_frends);
        Intent wx = shadowOf(main).getNextStartedActivity();
        // Building WXEntryActivity from the started intent delivers the share result, which toasts
        // success.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        assertEquals(main.getString(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.share_weibo);
        // The Weibo result comes back as a new intent to the scan screen itself.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());
    }
}
