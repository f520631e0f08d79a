// Stand-in for one EasyAR camera frame (cn.easyar.Frame): the targets seen in it and the text of a
// QR code read in it ("" when none).
package cn.easyar;

import java.util.List;

public class Frame {
    private final List<TargetInstance> instances;
    private final String text;

    Frame(List<TargetInstance> instances, String text) {
        this.instances = instances;
        this.text = text;
    }

    public List<TargetInstance> targetInstances() {
        return instances;
    }

    public String text() {
        return text;
    }
}
