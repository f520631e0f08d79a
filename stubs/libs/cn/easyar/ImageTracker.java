// Stand-in for the EasyAR image tracker (cn.easyar.ImageTracker): keeps the loaded targets and
// the frame source it watches.
package cn.easyar;

import java.util.ArrayList;
import java.util.List;

public class ImageTracker {
    private final List<ImageTarget> targets = new ArrayList<>();
    private CameraFrameStreamer streamer;

    public boolean attachStreamer(CameraFrameStreamer streamer) {
        this.streamer = streamer;
        return true;
    }

    public void loadTarget(ImageTarget target) {
        targets.add(target);
    }

    public boolean start() {
        return streamer != null;
    }

    public void stop() {
    }
}
