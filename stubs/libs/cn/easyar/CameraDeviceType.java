// Stand-in for the EasyAR camera kinds (cn.easyar.CameraDeviceType).
package cn.easyar;

public class CameraDeviceType {
    public static final int Default = 0;
}
