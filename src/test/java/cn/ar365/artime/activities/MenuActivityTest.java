/*
 * Robolectric tests for MenuActivity as a guest and as a logged-in user, with the stub server
 * serving the avatar image. The guest test taps each list entry and button in turn and checks
 * which activity each one starts. The user test waits for the downloaded avatar to replace the
 * placeholder, then checks that the avatar opens the profile.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.util.decode.QRScannerActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
    }

    /**
     * Returns the class name of the next queued started intent, and consumes it so the next tap is
     * checked on its own.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void guestMenuOpensEachScreenAndTheLoginMenu() {
        UserInfo.getIns().logout();
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // As a guest, the name shown is whatever UserInfo reports after logout.
        assertEquals(UserInfo.getIns().getUserName(), ((TextView) a.findViewById(R.id.username_f)).getText().toString());
        ListView list = a.findViewById(R.id.menulist);
        // The guest menu has four entries, matched in order to the screens below.
        assertEquals(4, list.getAdapter().getCount());
        Class<?>[] screens = {AlbumActivity.class, CollectionActivity.class, FindActivity.class, QRScannerActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each click passes position i, so entry i must start screens[i].
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next(a));
        }
        a.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(a));
        a.findViewById(R.id.help).performClick();
        assertEquals(HelpActivity.class.getName(), next(a));
        // For a guest the avatar opens the login menu.
        a.findViewById(R.id.avator_fragment).performClick();
        assertEquals(LoginMenuActivity.class.getName(), next(a));
        a.findViewById(R.id.iv_left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void userMenuShowsNameAndAvatarAndOpensTheProfile() {
        // Setting a token and a parsed user entity is what makes the menu show a logged-in user.
        UserInfo.getIns().setTOKEN("a1b2c3d4e5f6a7b8c9d0e1f2a3b4c5d6");
        UserInfo.getIns().setMyEntity(new Gson().fromJson("{\"responses\":{\"user_info\":{\"user_name\":\"测试用户\","
                + "\"user_avatar\":\"userAvatar/sample_13800000001.jpeg\"},\"liked_list\":[]},\"error_code\":\"200\"}", MyEntity.class));
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.username_f)).getText().toString());
        ImageView avatar = a.findViewById(R.id.avator_f);
        Drawable placeholder = a.getDrawable(R.mipmap.circle);
        // Drawables are compared by constant state, since the placeholder loaded here is a
        // separate object from the one in the view; the wait ends once the downloaded avatar is
        // shown.
        waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable().getConstantState() != placeholder.getConstantState());
        a.findViewById(R.id.avator_fragment).performClick();
        assertEquals(UserActivity.class.getName(), next(a));
    }
}
