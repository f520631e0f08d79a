/*
 * Sends real requests from a Robolectric activity through both NetTool singletons to the test
 * server and follows each answer to its listener. Result and Steps only record what their
 * callbacks receive, and TestHost.await runs the main looper until a recorded field is set, since
 * answers are produced on worker threads. Failures are checked both for the code handed to
 * onFailed and for the toast that HttpResponseListener shows or withholds.
 */
package cn.ar365.artime.network;

import static cn.ar365.artime.TestHost.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.utils.SSLContextUtil;

import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import arserver.StubServer;

/** The HTTP client as the screens use it: both NetTools, HttpResponseListener's failures, downloads. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Host state is reset first, so each test starts with an empty data dir, new singletons
        // and the network online again.
        TestHost.setUp();
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }


    /** Records "ok:<body>" or "failed:<code>", and whether it came on the main thread. */
    private static class Result implements cn.ar365.artime.request.HttpListener<String> {
        String got;
        boolean onMain;

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Both callbacks record the thread, so a test can tell the answer was delivered on the
            // main looper and not on the worker that fetched it.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            got = "ok:" + response.get();
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            // A failure with no HTTP reply at all, such as an unknown host or a timeout, reports
            // code 0, as the tests below expect.
            got = "failed:" + response.getHeaders().getResponseCode();
        }
    }

    /** A request sent through NetTool.request with the app's own listener, as the screens' requests go. */
    private Result send(String url) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The app's SSL socket factory and hostname verifier are set the way the screens' requests
        // set them, so the HTTPS call goes through the same checks.
        request.setSSLSocketFactory(SSLContextUtil.getDefaultSLLContext().getSocketFactory());
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        Result result = new Result();
        // The recorder is wrapped in HttpResponseListener, so a failure passes through its
        // handling, toast included, before it reaches Result.
        NetTool.getIns().request(0, request, new HttpResponseListener<>(activity, request, result, false, false));
        // The value await returns is dropped; it only blocks until got is set, and after 20 s got
        // stays null and the caller's assertion fails.
        await(() -> result.got);
        return result;
    }

    @Test
    public void bothNetToolsReachTheServerAndAnswerOnTheMainThread() {
        Result posted = new Result();
        // Math.random gives a tail from 10000000 to 99999998, so the number always has 11 digits
        // and repeated runs rarely reuse a phone the server may still hold in its one-minute
        // resend window.
        NetTool.getIns().requestSendCode(activity, "139" + (10000000 + (int) (Math.random() * 89999999)), posted);
        // assertTrue takes the message first, so the awaited body doubles as the failure text; the
        // body must carry the server's success message.
        assertTrue(await(() -> posted.got), posted.got.startsWith("ok:") && posted.got.contains("发送成功"));
        assertTrue(posted.onMain);

        // the older client: GET parameters in the query (a content id the server knows)
        Result got = new Result();
        cn.ar365.artime.request.NetTool.getIns().requestComment(activity, "205", "1", 1, got);
        // This API's error_code is the string "200", so the check matches the start of the raw
        // JSON body.
        assertTrue(await(() -> got.got), got.got.startsWith("ok:{\"error_code\":\"200\""));
        assertTrue(got.onMain);
    }

    @Test
    public void notFoundGoesToOnFailedWithoutToast() {
        // A 404 reaches onFailed with its status, and no toast is shown for it, so the latest
        // toast stays null.
        assertEquals("failed:404", send("https://api.service.example/api/no/such/call").got);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unknownHostAndTimeoutShowTheirToasts() throws Exception {
        // A host under .invalid never resolves, so there is no HTTP status and the code is 0; only
        // the toast text says which failure it was.
        assertEquals("failed:0", send("https://no-such-host.invalid/api/").got);
        assertEquals(activity.getString(R.string.error_not_found_server), ShadowToast.getTextOfLatestToast());

        // Port 0 lets the system pick a free loopback port, read back later through
        // getAddress().getPort().
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", x -> {
            try {
                // The handler waits 3 s and then closes without a reply, well past the 300 ms read
                // timeout set below, so the client gives up first.
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            x.close();
        });
        slow.start();
        // Calling initialize again replaces NoHttp's global config, which is why the finally block
        // restores 30 s timeouts for the tests that follow.
        NoHttp.initialize(activity, new NoHttp.Config().setReadTimeout(300));
        try {
            // A read timeout also reports code 0; it is told apart from an unknown host only by
            // its toast text.
            assertEquals("failed:0", send("http://localhost:" + slow.getAddress().getPort() + "/").got);
            assertEquals(activity.getString(R.string.error_timeout), ShadowToast.getTextOfLatestToast());
        } finally {
            NoHttp.initialize(activity, new NoHttp.Config().setConnectTimeout(30 * 1000).setReadTimeout(30 * 1000));
            slow.stop(0);
        }
    }

    /** Records the download callbacks in order. */
    private static class Steps implements DownloadListener {
        final List<String> steps = new ArrayList<>();
        String end;

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            // allCount is the size the download announces; the test compares it with the saved
            // file's length.
            steps.add("start " + allCount);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            // Each entry holds the percent and the bytes written so far; only the first and last
            // entries are checked.
            steps.add(progress + "% " + fileCount);
        }

        @Override
        public void onFinish(int what, String filePath) {
            // Only the terminal callbacks set end, which is what await waits on; onStart and
            // onProgress only append to steps.
            end = "finish " + filePath;
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            end = "error";
        }

        @Override
        public void onCancel(int what) {
            end = "cancel";
        }
    }

    @Test
    public void downLoadFileSavesTheFileAndAMissingOneReportsAnError() {
        File dir = new File(TestHost.DATA_DIR, "dl");
        File saved = new File(dir, "205_0.mp4");
        // The delete makes sure the length checked below comes from this download alone.
        saved.delete();
        Steps steps = new Steps();
        NetTool.getIns().downLoadFile(0, NoHttp.createDownloadRequest("http://data.media.example/video/205_0.mp4",
                dir.getPath(), "205_0.mp4", true, true), steps);
        assertEquals("finish " + saved.getPath(), await(() -> steps.end));
        long size = saved.length();
        assertTrue(size > 0);
        // The first step is onStart with the full size and the last is 100% of that same count; a
        // 5000-byte file, for example, gives "start 5000" first and "100% 5000" last.
        assertEquals("start " + size, steps.steps.get(0));
        assertEquals("100% " + size, steps.steps.get(steps.steps.size() - 1));

        Steps missing = new Steps();
        // The second download goes through the older request.NetTool, so one test covers both
        // clients' download paths.
        cn.ar365.artime.request.NetTool.getIns().downLoadFile(0, NoHttp.createDownloadRequest(
                "http://data.media.example/video/none.mp4", dir.getPath(), "none.mp4", true, true), missing);
        assertEquals("error", await(() -> missing.end));
        // A failed download must leave no partial none.mp4 in the folder.
        assertTrue(!new File(dir, "none.mp4").exists());
    }
}
