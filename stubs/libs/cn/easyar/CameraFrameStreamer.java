// Stand-in for the EasyAR frame source (cn.easyar.CameraFrameStreamer). Without an open camera
// every frame it gives holds no tracked target and no QR code text.
package cn.easyar;

import java.util.ArrayList;

public class CameraFrameStreamer {
    private CameraDevice camera;

    public boolean attachCamera(CameraDevice camera) {
        this.camera = camera;
        return true;
    }

    public boolean start() {
        return camera != null && camera.start();
    }

    public void stop() {
    }

    public Frame peek() {
        return new Frame(new ArrayList<TargetInstance>(), "");
    }
}
