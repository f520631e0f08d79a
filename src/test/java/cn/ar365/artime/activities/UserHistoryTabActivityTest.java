/*
 * Checks the history screen: its first tab lists recordings found as files in the data folder, and
 * a row can play, save to the album and delete its recording. It also checks that the storage
 * permission dialog appears only when the permission is denied, and that the examples tab shows
 * the cached public pictures. setUp writes three named files before each test so the list has
 * known contents, and resets Constant.activityFlag, which playing sets. The adapter's private list
 * field is read by reflection to find the row to bind.
 */
package cn.ar365.artime.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.adapter.UserHistoryFragmentPageAdapter;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.static_variable.Constant;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserHistoryTabActivityTest {
    /**
     * The data folder with a trailing slash, so file names can be appended directly.
     */
    static final String DIR = TestHost.DATA_DIR + "/";

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        Constant.activityFlag = "";
        // Only the 0000 base name has both an mp4 and a jpeg, and the 0001 jpeg, which has no
        // video, is expected to stay off the list.
        for (String name : new String[]{"_a000002070000.mp4", "_a000002070000.jpeg", "_a000002070001.jpeg"}) {
            Files.write(new File(DIR + name).toPath(), name.getBytes());
        }
    }

    @Test
    public void historyListsVideosAndPlaysSavesDeletes() {
        UserHistoryTabActivity a = Robolectric.buildActivity(UserHistoryTabActivity.class).setup().get();
        // Idling the main looper lets the list loading posted during setup finish before the
        // adapter is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = a.findViewById(R.id.tab_title);
        assertEquals("浏览记录", tabs.getTabAt(0).getText().toString());
        assertEquals("示例", tabs.getTabAt(1).getText().toString());
        RecyclerView rv = a.findViewById(R.id.history_list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> list = ReflectionHelpers.getField(adapter, "list");
        assertFalse(list.contains("_a000002070001.jpeg"));
        int pos = list.indexOf("_a000002070000.jpeg");
        // A view holder is created and bound straight to the _a000002070000.jpeg row, so its
        // clicks reach that item without laying out the RecyclerView.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(row, pos);

        row.itemView.findViewById(R.id.play_video1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Playing passes the full path of the mp4 with the same base name as videoUrl and the bare
        // base name as shareUrl, and sets activityFlag to "1".
        assertEquals(DIR + "_a000002070000.mp4", play.getStringExtra("videoUrl"));
        assertEquals("_a000002070000", play.getStringExtra("shareUrl"));
        assertEquals("1", Constant.activityFlag);

        row.itemView.findViewById(R.id.download_video).performClick();
        assertEquals("已保存到本地相册", ShadowToast.getTextOfLatestToast());
        // Saving writes into an artime folder on external storage, using a name made of a fixed
        // prefix, 14 digits and .jpeg.
        File[] album = new File(Environment.getExternalStorageDirectory(), "artime").listFiles();
        assertEquals(1, album.length);
        assertTrue(album[0].getName().matches("时光\\d{14}\\.jpeg"));

        int count = adapter.getItemCount();
        // Deleting removes the mp4 from disk and drops the row, so the item count falls by one.
        row.itemView.findViewById(R.id.delete_video).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(DIR + "_a000002070000.mp4").exists());
        assertEquals(count - 1, adapter.getItemCount());
    }

    @Test
    public void storagePermissionIsAskedForOnlyWhenMissing() {
        // With the permission granted, building the screen shows no dialog; once it is denied, a
        // dialog appears whose positive button starts the system request for exactly
        // WRITE_EXTERNAL_STORAGE, read from the request intent's extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(UserHistoryTabActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserHistoryTabActivity a = Robolectric.buildActivity(UserHistoryTabActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void examplesShowThePublicPictures() {
        // Caches a public list with two entries under PUBLIC_ENTITY, so the examples tab is
        // expected to show two child views.
        SerializeTools.cacheObj(RuntimeEnvironment.getApplication(), "PUBLIC_ENTITY", new Gson().fromJson("{\"error_code\":\"200\",\"responses\":{\"ARContentList\":"
                + "[{\"id\":205,\"inner_id\":0,\"photo_url\":\"image/205_0.jpeg\"},{\"id\":207,\"inner_id\":0,\"photo_url\":\"image/207_0.jpeg\"}]}}", PublicSourceEntity.class));
        // examples asked for first: the first tab names them, also when the titles are read again
        UserHistoryFragmentPageAdapter.selectFlag = true;
        UserHistoryTabActivity a = Robolectric.buildActivity(UserHistoryTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.sample_list)).getChildCount());
        ((ViewPager) a.findViewById(R.id.vp_slide)).getAdapter().notifyDataSetChanged();
        assertEquals("示例", ((TabLayout) a.findViewById(R.id.tab_title)).getTabAt(0).getText().toString());
    }
}
