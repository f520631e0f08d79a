/*
 * Reads this package's version name from the package manager, turning a missing package or a null
 * version into an empty string.
 */
package cn.ar365.artime.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class AppUtils {

    /**
     * 获取应用版本名称，取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
