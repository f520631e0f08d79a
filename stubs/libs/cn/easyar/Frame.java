// Stand-in for one EasyAR camera frame (cn.easyar.Frame): the targets seen in it.
package cn.easyar;

import java.util.List;

public class Frame {
    private final List<TargetInstance> instances;

    Frame(List<TargetInstance> instances) {
        this.instances = instances;
    }

    public List<TargetInstance> targetInstances() {
        return instances;
    }
}
