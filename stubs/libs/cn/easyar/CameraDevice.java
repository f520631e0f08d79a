// Stand-in for the EasyAR camera (cn.easyar.CameraDevice). The engine never holds a licence here,
// so the camera never opens and no frame is captured.
package cn.easyar;

public class CameraDevice {
    public boolean open(int deviceType) {
        return false;
    }

    public boolean start() {
        return false;
    }

    public void stop() {
    }

    public void close() {
    }

    public boolean setFlashTorchMode(boolean on) {
        return false;
    }
}
