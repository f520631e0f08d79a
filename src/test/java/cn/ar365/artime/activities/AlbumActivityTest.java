/*
 * Drives AlbumActivity under Robolectric over a data directory emptied by TestHost.setUp and an
 * empty UserInfo.myalbum, covering the empty hint, a cell whose file cannot be decoded, and a
 * cell's export and delete buttons. Each test writes its files into TestHost.DATA_DIR and names
 * them in myalbum by bare file name before building the activity.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.global.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Before
    public void setUp() {
        // UserInfo.myalbum is static, so it is cleared here; otherwise names added by an earlier
        // test would still be listed.
        TestHost.setUp();
        UserInfo.myalbum.clear();
    }

    @Test
    public void emptyAlbumShowsTheHint() {
        AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wraming).getVisibility());
        assertEquals(0, ((GridView) a.findViewById(R.id.gview)).getAdapter().getCount());
    }

    /**
     * Native graphics mode makes the picture decode the way it would on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodablePictureLeavesItsCellEmpty() throws Exception {
        // Text bytes under a .jpeg name, so the album entry points at a real file that is not an
        // image.
        Files.write(new File(TestHost.DATA_DIR, "broken.jpeg").toPath(), "not a picture".getBytes());
        UserInfo.myalbum.add("broken.jpeg");
        AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gview);
        ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.my_like_v);
        // The cell is still expected to hold a BitmapDrawable; only its bitmap is null.
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void exportCopiesToTheAlbumFolderAndDeleteRemovesPictureAndVideo() throws Exception {
        // The video shares the picture's base name; the delete step expects both files to go.
        File jpeg = new File(TestHost.DATA_DIR, "albumtest.jpeg"), mp4 = new File(TestHost.DATA_DIR, "albumtest.mp4");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(mp4.toPath(), "video".getBytes());
        UserInfo.myalbum.add("albumtest.jpeg");
        // Added twice, yet the grid is expected to show a single cell, so a repeated name yields
        // one entry.
        UserInfo.myalbum.add("albumtest.jpeg");
        AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // The hint is hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.wraming).getVisibility());
        GridView grid = a.findViewById(R.id.gview);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);

        cell.findViewById(R.id.download).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] exported = new File(Environment.getExternalStorageDirectory(), "artime").listFiles();
        assertEquals(1, exported.length);
        // The exported copy is named by fourteen digits plus .jpeg, and its bytes must equal the
        // source's, so the copy is unchanged.
        assertTrue(exported[0].getName().matches("\\d{14}\\.jpeg"));
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Files.readAllBytes(exported[0].toPath()));

        // The same cell view is reused after the export; its delete button still acts on position
        // 0.
        cell.findViewById(R.id.delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(UserInfo.myalbum.isEmpty());
        // The list and the toast change at once, but the files are polled for, allowing their
        // removal to finish after the click returns.
        waitFor(() -> !jpeg.exists() && !mp4.exists());
    }
}
