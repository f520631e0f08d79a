package cn.ar365.artime;

import android.app.Application;
import android.os.Looper;

import cn.ar365.artime.function_util.ARManagerTool;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Host settings a phone would have, shared by the tests. */
public class TestHost {
    public static final String DATA_DIR = "/data/user/0/cn.ar365.artime";
    private static final ProxySelector ONLINE = ProxySelector.getDefault();

    /** A new phone: the package's data dir, empty, and the app's singletons that keep its paths built anew. */
    public static void setUp() {
        File dir = new File(DATA_DIR);
        delete(dir);
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.dataDir = DATA_DIR;
        ReflectionHelpers.setStaticField(ARManagerTool.class, "instance", null);
        ReflectionHelpers.setStaticField(ArImgManager.class, "instance", null);
        // Glide's loads still under way when a test ends never finish (the host drops their
        // answers on the main looper), and a later load of the same picture would wait on them.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        // Every medium the app plays (R.raw.success, downloaded or streamed videos) is known to
        // the host's media player: two seconds long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ProxySelector.setDefault(ONLINE);
    }

    /** The network is down: every connection goes to a proxy port where nothing listens. */
    public static void offline() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Runs the main looper until the supplier gives a value (answers arrive from worker threads); null after 20 s. */
    public static <T> T await(Supplier<T> done) {
        long end = System.currentTimeMillis() + 20000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.get();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", await(() -> condition.getAsBoolean() ? Boolean.TRUE : null) != null);
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
