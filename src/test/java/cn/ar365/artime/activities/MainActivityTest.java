package cn.ar365.artime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.ViewGroup;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.arengine.GLView;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.static_variable.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String DIR = TestHost.DATA_DIR + "/";

    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
        ShadowLog.stream = System.out;
        Constant.target_name = "";
        Constant.QrString = "";
        Constant.isVideoDownloading = false;
        for (File f : new File(DIR).listFiles()) {
            if (f.getName().startsWith("_")) f.delete();
        }
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private MainActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void openingRefusesLicenceAddsGlViewAndFetchesPublicListOnce() throws Exception {
        Constant.isReqPub = true;
        MainActivity main = open();
        assertTrue(ShadowLog.getLogsForTag("HelloAR").stream().anyMatch(l -> l.msg.equals("Initialization Failed.")));
        assertTrue(((ViewGroup) main.findViewById(R.id.preview)).getChildAt(0) instanceof GLView);
        String target = "_a000002050001";
        waitFor(() -> new File(DIR + target + ".jpeg").exists() && new File(DIR + "_a000002070000.jpeg").exists());
        assertEquals("video/205_1.mp4", Constant.Videourl_List.get(target));
        assertTrue(SPUtils.getTargetNameList().contains(target));
        assertEquals("0", SPUtils.get("ISREQPUBLIC", ""));
        assertNotNull(SerializeTools.getObj(main, "PUBLIC_ENTITY", PublicSourceEntity.class));
        // the ticks that follow do not fetch it again
        new File(DIR + target + ".jpeg").delete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(DIR + target + ".jpeg").exists());
    }
}
