/*
 * Drives the profile, user menu and settings screens under Robolectric, against a server started
 * in setUp, to check renaming, avatar picking, cropping and upload, menu routing that depends on
 * login, cache clearing, the music switch and logout. Each test first logs in with LoginTest.login
 * or logs out through the UserInfo singleton, because the screens read that shared state when they
 * are built. Activity results are delivered by hand with receiveResult, so the pick, camera and
 * crop steps run in the order a user would trigger them. Started activities are popped one at a
 * time from the shadow's queue, either directly or through the next helper.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.activities.LoginTest.login;
import static cn.ar365.artime.activities.LoginTest.newPhone;
import static cn.ar365.artime.TestHost.waitFor;
import static cn.ar365.artime.activities.LoginTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.AppInitalize;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.static_variable.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        // TestHost.setUp resets the shared app state before the server starts, and external
        // storage is then reported as mounted so code that checks the storage state takes the
        // mounted path.
        TestHost.setUp();
        arserver.StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginMenuActivity.type = 3;
    }

    /**
     * Pops the next queued started activity and returns its class name; getNextStartedActivity
     * returns null when nothing was started, so each call must follow exactly one navigation or it
     * throws a NullPointerException.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void renameAndAvatarUpload() throws Exception {
        login(newPhone());
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        TextView name = a.findViewById(R.id.name);
        // Clicking the shown username reveals the edit field that the following steps fill in.
        a.findViewById(R.id.username).performClick();
        assertEquals(View.VISIBLE, name.getVisibility());
        // Three rename attempts: a blank name and an 11-character name are each rejected with a
        // toast, checked at once without waiting, and only the third succeeds.
        name.setText("  ");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(a.getString(R.string.toast_username_not_null), ShadowToast.getTextOfLatestToast());
        name.setText("12345678901");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(a.getString(R.string.toast_modify_user_tips), ShadowToast.getTextOfLatestToast());
        name.setText("新名字");
        a.findViewById(R.id.confirm).performClick();
        // Success is reported only after the request completes, so the test waits for the toast
        // instead of reading the latest one at once.
        waitToast(a, R.string.modify_username_success);
        assertEquals("新名字", ((TextView) a.findViewById(R.id.username)).getText().toString());
        // A restart reads the saved entity back.
        UserInfo.getIns().mMyEntity = null;
        UserInfo.getIns().userLikeInfoInit();
        assertEquals("新名字", UserInfo.getIns().getUserName());

        // Album, then crop: the picked picture goes to the crop screen, which writes the output file.
        a.findViewById(R.id.avatorImg).performClick();
        // Item 0 of the chooser dialog starts the album picker, and item 1, used further down,
        // starts the camera.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        // The pick intent is only queued here, and nothing comes back until receiveResult delivers
        // a result for it.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a content URI from the picker makes the activity start the crop screen with
        // that same URI as its data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // The crop intent carries its target file in the "output" extra, and the test writes a
        // 30x30 JPEG to that path, as the crop screen would.
        Uri out = crop.intent.getParcelableExtra("output");
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // A RESULT_OK crop with null data still triggers the upload, because the activity reads
        // the file at the output path it chose itself.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitToast(a, R.string.modify_success);
        // The stored head URL is a storage key that starts with userAvatar/ followed by the token,
        // and fetching that key from the media host must return exactly the bytes of the cropped
        // file.
        String key = UserInfo.getIns().getHeadUrl();
        assertTrue(key.startsWith("userAvatar/" + UserInfo.getIns().getTOKEN()));
        try (InputStream in = new URL("http://data.media-host.example/" + key).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(out.getPath()).toPath()), in.readAllBytes());
        }
        ImageView avatar = a.findViewById(R.id.avatorImg);
        // The avatar image is set asynchronously, so the test polls until the view has a drawable.
        waitFor(() -> avatar.getDrawable() != null);

        // A cancelled crop keeps the avatar and uploads nothing.
        Drawable shown = avatar.getDrawable();
        avatar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(shown, avatar.getDrawable());

        // Camera: a cancelled shot starts no crop; a photo file is handed to the crop screen.
        avatar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A cancelled camera shot must start no crop, so the loop drains every queued start and
        // checks that none of them has the crop action.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (ShadowActivity.IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("com.android.camera.action.CROP", next.intent.getAction());
        }
        avatar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // RESULT_OK with null data is enough here because the camera writes to the EXTRA_OUTPUT
        // URI given in advance, and that same URI must become the crop screen's input.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                shadowOf(a).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void httpAvatarShowsAsIs() {
        login(newPhone());
        // Sets a full http URL as the head URL; the test passes once the avatar view gets a
        // drawable.
        UserInfo.getIns().setHeadUrl("http://wx.qlogo.cn/mmopen/sampleavatar/0");
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        waitFor(() -> ((ImageView) a.findViewById(R.id.avatorImg)).getDrawable() != null);
    }

    @Test
    public void guestProfileSurvivesReturn() {
        UserInfo.getIns().logout();
        // Runs a logged-out profile screen through pause, stop, restart, start and resume, and the
        // test passes if none of these steps throws.
        Robolectric.buildActivity(UserActivity.class).setup().pause().stop().restart().start().resume();
    }

    @Test
    public void userMenuRoutesByLogin() {
        UserInfo.getIns().logout();
        UserMenuActivity m = Robolectric.buildActivity(UserMenuActivity.class).setup().get();
        ListView list = m.findViewById(R.id.menulist);
        // While logged out, the menu shows the placeholder name and has three rows; row 0 and the
        // avatar both lead to login, and rows 1 and 2 and the help button open the history,
        // settings and AR image screens.
        assertEquals("请登录", ((TextView) m.findViewById(R.id.username_f)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(LoginMenuActivity.class.getName(), next(m));
        m.findViewById(R.id.avator_fragment).performClick();
        assertEquals(LoginMenuActivity.class.getName(), next(m));
        list.performItemClick(null, 1, 1);
        assertEquals(UserHistoryTabActivity.class.getName(), next(m));
        list.performItemClick(null, 2, 2);
        assertEquals(SettingActivity.class.getName(), next(m));
        m.findViewById(R.id.help).performClick();
        assertEquals(MakeARImgActivity.class.getName(), next(m));

        login("13800000002");
        // A new menu is built after logging in; with a login, row 0 now opens the collection
        // screen and the avatar opens the profile screen.
        m = Robolectric.buildActivity(UserMenuActivity.class).setup().get();
        assertEquals(UserInfo.getIns().getUserName(), ((TextView) m.findViewById(R.id.username_f)).getText().toString());
        ((ListView) m.findViewById(R.id.menulist)).performItemClick(null, 0, 0);
        assertEquals(CollectionActivity.class.getName(), next(m));
        m.findViewById(R.id.avator_fragment).performClick();
        assertEquals(UserActivity.class.getName(), next(m));
    }

    @Test
    public void settings() throws Exception {
        UserInfo.getIns().logout();
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        // A 1536 KB file in the cache's img folder is shown as 1.5M, since 1536 / 1024 = 1.5;
        // after clearing, the label reads 0.0M.
        Files.write(cached.toPath(), new byte[1536 * 1024]);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout button is hidden while no user is logged in.
        assertEquals(View.GONE, s.findViewById(R.id.logout).getVisibility());
        TextView size = s.findViewById(R.id.cache_size);
        assertEquals("1.5M", size.getText().toString());
        s.findViewById(R.id.clear).performClick();
        // In this dialog the negative button confirms the clearing, and the main looper is idled
        // so anything the confirm posted to the main thread runs before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("0.0M", size.getText().toString());

        boolean music = Constant.MUSIC_SETTING;
        // The switch starts at the current MUSIC_SETTING, and clicking it flips the stored value,
        // which musicSettingInit then reloads into Constant.
        assertEquals(music, ((Switch) s.findViewById(R.id.musicswitch)).isChecked());
        s.findViewById(R.id.musicswitch).performClick();
        AppInitalize.musicSettingInit();
        assertEquals(!music, Constant.MUSIC_SETTING);

        s.findViewById(R.id.about).performClick();
        // The about entry opens the web view screen.
        assertEquals(WebViewActivity.class.getName(), next(s));

        login(newPhone());
        String name = UserInfo.getIns().getUserName();
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // clearing the cache keeps the logged-in profile
        s.findViewById(R.id.clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, UserInfo.getIns().getUserName());
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout).getVisibility());
        // Confirming logout, again with the negative button, finishes the screen, clears the
        // stored token to an empty string and leaves no stored entity for userLikeInfoInit to read
        // back.
        s.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertFalse(UserInfo.getIns().isLogin());
        assertEquals("", SPUtils.get("user_token_sp_key", "x"));
        UserInfo.getIns().userLikeInfoInit();
        assertNull(UserInfo.getIns().getMyEntity());
    }
}
