package cn.ar365.artime.arengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.ar365.artime.activities.MainActivity;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.static_variable.Constant;
import cn.easyar.CameraDevice;
import cn.easyar.CameraDeviceType;
import cn.easyar.CameraFrameStreamer;
import cn.easyar.Frame;
import cn.easyar.ImageTarget;
import cn.easyar.ImageTracker;
import cn.easyar.QRCodeScanner;
import cn.easyar.StorageType;
import cn.easyar.TargetInstance;
import cn.easyar.TargetStatus;

/**
 * The AR work GLView drives: the camera, the tracker holding the downloaded target images, and
 * what happens when one of them is found.
 */
public class HelloAR {
    private CameraDevice camera;
    private CameraFrameStreamer streamer;
    private ImageTracker tracker;
    private QRCodeScanner qrCodeScanner;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载一张靶向图，fileName 为数据目录下的文件名（如 "_a000000010001.jpeg"）
     */
    public static void loadFromImage(ImageTracker tracker, String fileName) {
        if (tracker == null) {
            return;
        }
        ImageTarget target = new ImageTarget();
        target.setup("/data/user/0/cn.ar365.artime/" + fileName, StorageType.Absolute, fileName.replace(".jpeg", ""));
        tracker.loadTarget(target);
    }

    /**
     * The tracker and the stored targets are set up first, so ARManagerTool can add new targets
     * through Constant.tracker; false when the camera does not open.
     */
    public boolean initialize() {
        camera = new CameraDevice();
        streamer = new CameraFrameStreamer();
        streamer.attachCamera(camera);
        tracker = new ImageTracker();
        tracker.attachStreamer(streamer);
        Constant.tracker = tracker;
        qrCodeScanner = new QRCodeScanner();
        qrCodeScanner.attachStreamer(streamer);
        for (String name : SPUtils.getTargetNameList()) {
            loadFromImage(tracker, name + ".jpeg");
        }
        for (String name : SPUtils.getCloudList()) {
            loadFromImage(tracker, name + ".jpeg");
        }
        if (!camera.open(CameraDeviceType.Default)) {
            Log.e("HelloAR", "Camera open failed.");
            return false;
        }
        return true;
    }

    public boolean start() {
        boolean status = camera.start();
        status &= streamer.start();
        status &= tracker.start();
        status &= qrCodeScanner.start();
        return status;
    }

    public void stop() {
        if (tracker != null) {
            tracker.stop();
            qrCodeScanner.stop();
            streamer.stop();
            camera.stop();
        }
    }

    public void dispose() {
        if (camera != null) {
            camera.close();
        }
    }

    /**
     * Runs on the GL thread for every frame: applies the flash setting, reports a tracked target
     * and hands a QR code's text on to Constant.QrString, which MainActivity reads.
     */
    public void render() {
        if (camera == null) {
            return;
        }
        camera.setFlashTorchMode(MainActivity.flashstatus);
        Frame frame = streamer.peek();
        if (!frame.text().isEmpty()) {
            Constant.QrString = frame.text();
        }
        for (TargetInstance instance : frame.targetInstances()) {
            if (instance.status() == TargetStatus.Tracked) {
                final String name = instance.target().name();
                mainHandler.post(new Runnable() {
                    public void run() {
                        onFound(name);
                    }
                });
            }
        }
    }

    /**
     * A newly found target shows the menu, plays the success sound and fetches its video unless
     * it is already on the phone. The video URL depends on the kind of target (_a, _b, _c).
     */
    static void onFound(String name) {
        if (name.equals(Constant.target_name)) {
            return;
        }
        Constant.target_name = name;
        MainActivity.displayMenu(true);
        // MainActivity.onResume stops the player, and a stopped player is prepared again to play.
        try {
            MainActivity.mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("HelloAR", "player already prepared");
        }
        MainActivity.mediaPlayer.start();
        if (ARManagerTool.getInstance().isVideoExist(name)) {
            return;
        }
        String url = null;
        if (name.contains(Constant.Pre_A)) {
            url = Constant.Videourl_List.get(name);
        } else if (name.contains(Constant.Pre_B)) {
            url = SPUtils.getPrivateVideoUrl(name);
        } else if (name.contains(Constant.Pre_C)) {
            url = SPUtils.getCloudVideoUrl(name);
        }
        if (url != null) {
            ARManagerTool.getInstance().downLoadVideo(url, name);
        }
    }
}
