// Stand-in for the EasyAR file locations (cn.easyar.StorageType).
package cn.easyar;

public class StorageType {
    public static final int Absolute = 0;
}
