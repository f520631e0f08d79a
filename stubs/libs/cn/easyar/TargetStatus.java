// Stand-in for the EasyAR target states (cn.easyar.TargetStatus).
package cn.easyar;

public class TargetStatus {
    public static final int Tracked = 1;
}
