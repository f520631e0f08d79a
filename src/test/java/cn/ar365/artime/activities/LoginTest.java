/*
 * Covers login by phone code and through the two social logins, whose accounts must bind a phone
 * before they log in. The helpers are shared with other tests: newPhone gives a random number,
 * sendCode asks the server for a code and reads it from its console output, login runs the whole
 * login screen, and install makes a package appear installed so the menu shows that login's
 * button. The social tests set ANDROID_ID to a unique value and expect the user name and nickname
 * to end with it.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;


import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
    }


    /**
     * Polls with waitFor, since the toast appears only after the server answers.
     */
    static void waitToast(Activity a, int text) {
        waitFor(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    static String newPhone() {
        // Eleven digits: 139 and eight zero-padded ones, so nextInt of 42 gives 13900000042; a
        // random number makes a fresh account likely.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Asks for a code on the login screen and reads it where the server prints it (no SMS here). */
    static String sendCode(LoginActivity a, String phone) {
        // System.out is swapped for a buffer with autoflush so the code printed during the request
        // is captured.
        PrintStream old = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            ((EditText) a.findViewById(R.id.phoneNum)).setText(phone);
            a.findViewById(R.id.sendCode).performClick();
            waitFor(() -> "验证码发送成功，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so a timeout in waitFor does not leave standard output
            // redirected for later tests.
            System.setOut(old);
        }
        // The code is the digits printed after the phone and a colon; assertTrue fails if none was
        // printed.
        Matcher m = Pattern.compile(phone + ": (\\d+)").matcher(console.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** Logs in (or binds) through the login screen with the server's code. */
    static LoginActivity login(String phone) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.verifyText)).setText(sendCode(a, phone));
        a.findViewById(R.id.loginBtn).performClick();
        // The login screen closes when login or binding succeeds, so finishing marks the end.
        waitFor(a::isFinishing);
        return a;
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registered with the shadow package manager so the app finds the package installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void phoneLogin() {
        // LoginMenuActivity.type is static and set here before the screen is built.
        LoginMenuActivity.type = 3;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.phoneNum), code = a.findViewById(R.id.verifyText);
        a.findViewById(R.id.sendCode).performClick();
        // Sending with an empty phone shows the input-phone toast at once.
        assertEquals(a.getString(R.string.toast_input_phone_tips), ShadowToast.getTextOfLatestToast());
        String right = sendCode(a, "13800000001");
        // Ten digits is rejected as a wrong phone before any request.
        phone.setText("1380000000");
        a.findViewById(R.id.loginBtn).performClick();
        assertEquals(a.getString(R.string.input_right_phone_tip), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        a.findViewById(R.id.loginBtn).performClick();
        // A right phone but no code asks for the code.
        assertEquals(a.getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
        code.setText("x");
        a.findViewById(R.id.loginBtn).performClick();
        // A wrong code fails only after the server answers, so the toast is polled for.
        waitToast(a, R.string.login_fail);
        code.setText(right);
        a.findViewById(R.id.loginBtn).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfo.getIns().isLogin());
        // The token is also saved in preferences under user_token_sp_key.
        assertEquals(UserInfo.getIns().getTOKEN(), SPUtils.get("user_token_sp_key", ""));
        assertEquals("测试用户", UserInfo.getIns().getUserName());
        // The account's liked list is filled during login.
        assertFalse(UserInfo.getIns().getMyLikeImgUrl().isEmpty());
    }

    @Test
    public void weChatLoginBindsPhoneThenLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        LoginMenuActivity menu = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.wechat).getVisibility());
        // The WeChat button is hidden until com.tencent.mm is installed.
        install("com.tencent.mm");
        String id = "t" + System.nanoTime();
        // A unique ANDROID_ID per run; the expected names end with it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        // Round 0 binds a phone to the social account, and round 1 expects a direct login with the
        // same account.
        for (int round = 0; round < 2; round++) {
            menu = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
            assertEquals(View.VISIBLE, menu.findViewById(R.id.wechat).getVisibility());
            menu.findViewById(R.id.wechat).performClick();
            // The click's started intent is handed to WXEntryActivity as the reply it handles.
            Intent answer = shadowOf(app).getNextStartedActivity();
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            if (round == 0) {
                // An account without a phone: bind one; the WeChat nickname becomes the name.
                waitToast(entry, R.string.phone_not_bind_tips);
                assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
                waitFor(() -> WXEntryActivity.weChatEntity != null && WXEntryActivity.weChatEntity.getNickname().endsWith(id));
                login(newPhone());
                assertEquals(entry.getString(R.string.bind_phone_success), ShadowToast.getTextOfLatestToast());
                assertEquals("微信用户wx" + id, UserInfo.getIns().getUserName());
                // Logging out makes round 1 start from a logged-out state.
                UserInfo.getIns().logout();
            } else {
                // wxflag is static and set when the login completes.
                waitFor(() -> WXEntryActivity.wxflag);
                assertTrue(entry.isFinishing());
                assertTrue(UserInfo.getIns().isLogin());
                assertEquals("微信用户wx" + id, UserInfo.getIns().getUserName());
            }
        }
        // The ptv view opens WebViewActivity.
        menu.findViewById(R.id.ptv).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginOfflineEndsAndMenuStopsWaitingWhenClosed() {
        install("com.tencent.mm");
        // The controller is kept so the menu's lifecycle can be driven later.
        ActivityController<LoginMenuActivity> menu = Robolectric.buildActivity(LoginMenuActivity.class).setup();
        menu.get().findViewById(R.id.wechat).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The network goes down after the click but before the reply is handled, so the login
        // request fails.
        TestHost.offline();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        waitFor(entry::isFinishing);
        // Every dialog shown during the attempt must be closed once the entry screen finishes.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        // Back on the menu it waits for the login; once the menu is closed, it no longer does.
        menu.pause().stop().restart().start().resume().pause().stop().destroy();
        WXEntryActivity.wxflag = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The flag stays true, so the destroyed menu no longer reads and clears it.
        assertTrue(WXEntryActivity.wxflag);
        // Reset because wxflag is static and would carry into later tests.
        WXEntryActivity.wxflag = false;
    }

    @Test
    public void weiboLoginBindsPhone() {
        LoginMenuActivity menu = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
        // The Weibo button is hidden until com.sina.weibo is installed.
        assertEquals(View.GONE, menu.findViewById(R.id.webo).getVisibility());
        install("com.sina.weibo");
        String uid = "w" + System.nanoTime();
        Settings.Secure.putString(menu.getContentResolver(), Settings.Secure.ANDROID_ID, uid);
        menu = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
        menu.findViewById(R.id.webo).performClick();
        // The bind toast shows on the menu itself, with no separate entry screen.
        waitToast(menu, R.string.bind_phone_tips);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> LoginMenuActivity.weiboEntity != null && LoginMenuActivity.weiboEntity.getName().endsWith(uid));
        login(newPhone());
        assertEquals(menu.getString(R.string.bind_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals("微博用户" + uid, UserInfo.getIns().getUserName());
    }
}
