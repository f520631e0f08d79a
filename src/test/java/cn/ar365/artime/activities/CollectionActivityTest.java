/*
 * Covers CollectionActivity, the grid of a logged-in user's liked contents, over a run that logs
 * in a new user, likes through NetTool, then saves, plays and unlikes. like sends the like from a
 * plain Activity and waits for its success callback, so each CollectionActivity built afterwards
 * loads a list that already holds it. The last part deletes two rows before any answer arrives and
 * checks that the row left is the one not clicked.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.static_variable.Constant;

import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
        // LoginMenuActivity.type is static, so it is set before every test as the other activity
        // tests do, not left to whatever an earlier test stored.
        LoginMenuActivity.type = 3;
    }

    /**
     * Passing a null convertView makes the adapter bind a fresh view for that position on every
     * call; HelpActivityTest reuses this helper.
     */
    static View cell(GridView grid, int position, int id) {
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    /** Likes a content as another screen of the app would. */
    static void like(String id, String inner) {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous listener record success, as it can only capture
        // effectively final locals.
        boolean[] liked = new boolean[1];
        NetTool.getIns().requestLike(other, id, inner, new HttpListener<String>() {
            public void onSucceed(int what, Response<String> response) {
                liked[0] = true;
            }

            // A failure leaves the flag false, so waitFor times out and fails the test.
            public void onFailed(int what, Response<String> response) {
            }
        });
        waitFor(() -> liked[0]);
    }

    @Test
    public void likedGridSavesPlaysAndUnlikes() {
        // A new user has no likes: the empty hint shows.
        LoginTest.login(LoginTest.newPhone());
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // The list comes from the server, so the hint is polled for rather than checked at once.
        waitFor(() -> a.findViewById(R.id.wraming).getVisibility() == View.VISIBLE);
        GridView grid = a.findViewById(R.id.gview);
        assertEquals(0, grid.getAdapter().getCount());

        like("205", "0");
        // A new screen is built because the first one loaded its list before the like existed.
        CollectionActivity b = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        GridView grid2 = b.findViewById(R.id.gview);
        // The adapter may still be null until the server's answer arrives.
        waitFor(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 1);

        cell(grid2, 0, R.id.download).performClick();
        // The saved file is named after the content id and inner id.
        File saved = new File(Environment.getExternalStorageDirectory(), "artime/205_0.jpeg");
        waitFor(() -> saved.length() > 0);

        cell(grid2, 0, R.id.view_video).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent play = shadowOf(b).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media-host.example/video/205_0.mp4", play.getStringExtra("videoUrl"));
        assertEquals("http://media-host.example/image/205_0.jpeg", play.getStringExtra("imageUrl"));
        assertEquals("http://www.company.example/share/205_0", play.getStringExtra("shareUrl"));
        assertEquals("2", Constant.activityFlag);

        cell(grid2, 0, R.id.delete).performClick();
        waitFor(() -> grid2.getAdapter().getCount() == 0);
        assertEquals(b.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The server forgot the like too.
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        waitFor(() -> c.findViewById(R.id.wraming).getVisibility() == View.VISIBLE);

        // Two rows deleted before the server answers: each answer removes its own row.
        like("205", "0");
        like("205", "1");
        like("207", "0");
        CollectionActivity d = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        GridView grid3 = d.findViewById(R.id.gview);
        waitFor(() -> grid3.getAdapter() != null && grid3.getAdapter().getCount() == 3);
        // The third row is read from UserInfo's liked list, which the test takes to be in grid
        // order, so it can be matched to the survivor.
        MyEntity.ResponsesBean.LikedListBean kept = UserInfo.getIns().getMyLikeImgUrl().get(2);
        // Both deletes are clicked before waiting; since rows leave only when answers arrive,
        // position 1 still names the second original row.
        cell(grid3, 0, R.id.delete).performClick();
        cell(grid3, 1, R.id.delete).performClick();
        waitFor(() -> grid3.getAdapter().getCount() == 1);
        // The adapter's private field datas is read by reflection to get the remaining bean.
        List<MyEntity.ResponsesBean.LikedListBean> left = ReflectionHelpers.getField(grid3.getAdapter(), "datas");
        assertEquals(kept.getPhoto_url(), left.get(0).getPhoto_url());
    }
}
