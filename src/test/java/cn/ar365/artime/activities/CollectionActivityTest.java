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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
        LoginMenuActivity.type = 3;
    }

    static View cell(GridView grid, int position, int id) {
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    @Test
    public void likedGridSavesPlaysAndUnlikes() {
        // A new user has no likes: the empty hint shows.
        LoginTest.login(LoginTest.newPhone());
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.wraming).getVisibility() == View.VISIBLE);
        GridView grid = a.findViewById(R.id.gview);
        assertEquals(0, grid.getAdapter().getCount());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] liked = new boolean[1];
        NetTool.getIns().requestLike(other, "205", "0", new HttpListener<String>() {
            public void onSucceed(int what, Response<String> response) {
                liked[0] = true;
            }

            public void onFailed(int what, Response<String> response) {
            }
        });
        waitFor(() -> liked[0]);
        CollectionActivity b = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        GridView grid2 = b.findViewById(R.id.gview);
        waitFor(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 1);

        cell(grid2, 0, R.id.download).performClick();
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
    }
}
