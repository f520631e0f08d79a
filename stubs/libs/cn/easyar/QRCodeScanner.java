// Stand-in for the EasyAR QR code scanner (cn.easyar.QRCodeScanner): it reads codes from the frames
// of the streamer it is attached to. Without an open camera there are no frames, so no code is read.
package cn.easyar;

public class QRCodeScanner {
    private CameraFrameStreamer streamer;

    public boolean attachStreamer(CameraFrameStreamer streamer) {
        this.streamer = streamer;
        return true;
    }

    public boolean start() {
        return streamer != null;
    }

    public void stop() {
    }
}
