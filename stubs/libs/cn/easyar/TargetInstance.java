// Stand-in for a target seen in an EasyAR frame (cn.easyar.TargetInstance).
package cn.easyar;

public class TargetInstance {
    private int status;
    private ImageTarget target;

    public int status() {
        return status;
    }

    public ImageTarget target() {
        return target;
    }
}
