/*
 * Covers two grid screens: HelpActivity, whose first cell is a banner opening a website and whose
 * other cells can be saved to the phone, and MakeARImgActivity, a two-column grid where only the
 * first cell works. cell from CollectionActivityTest builds each cell view fresh, so every click
 * goes to a newly bound view.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.activities.CollectionActivityTest.cell;
import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
        // The manager keeps the paths of the app it was made in; each test has a new app.
    }

    @Test
    public void helpBannerOpensSiteAndDownloadSavesThePicture() {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gview);
        // the banner and all six pictures
        assertEquals(7, grid.getAdapter().getCount());
        cell(grid, 0, R.id.my_like_v).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.company.example/", web.getStringExtra("url"));
        // The banner cell keeps its download button hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, cell(grid, 0, R.id.download).getVisibility());

        // Position 1 is the first picture; it is saved in the artime folder under the picture's
        // own file name.
        cell(grid, 1, R.id.download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(),
                "artime/2017_07_06_14_32_42_photo_ae8e57cb8716817d347b624d4b615c00.jpeg");
        // The saved toast is waited for first, after which the file must hold bytes.
        waitFor(() -> "已保存到本地相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void makeArImgLogoOpensSiteOtherCellsAreSoon() {
        MakeARImgActivity a = Robolectric.buildActivity(MakeARImgActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gview);
        assertEquals(2, grid.getAdapter().getCount());
        // The column width is half the screen width, so two columns fit; a 480-pixel screen gives
        // 240.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels / 2, grid.getRequestedColumnWidth());
        cell(grid, 0, R.id.my_like_v).performClick();
        assertEquals("http://vendor.example/", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        cell(grid, 1, R.id.my_like_v).performClick();
        assertEquals(a.getString(R.string.open_soon), ShadowToast.getTextOfLatestToast());
        // Here the download button is GONE, while the help banner's is only INVISIBLE.
        assertEquals(View.GONE, cell(grid, 1, R.id.download).getVisibility());
    }
}
