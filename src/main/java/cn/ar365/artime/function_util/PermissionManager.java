/*
 * Wraps runtime permission checks and requests for activities and reads the device id through
 * TelephonyManager. A lazily created singleton serves the instance methods, while hasPermissions
 * is static and also backs the array form of requestPermissions. A caller that needs to act after
 * a newly granted permission must handle the activity's permission result itself, because the
 * runnable runs only when the permission is already held.
 */
package cn.ar365.artime.function_util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class PermissionManager {

    /**
     * Request code 1000, kept as a public static field that any code can reassign.
     */
    public static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1000;
    private static PermissionManager instance = null;

    private PermissionManager() {
    }

    public static PermissionManager getIns() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * If the permission is missing, a request is made and the runnable is not run; if it is
     * already granted, the runnable runs at once when it is not null.
     */
    public void requestPermissions(Activity activity, String permission, int REQUESTCODE, GrantPermissionRunnable runnable)
    {
        // Both branches of the rationale check send the same request, so the rationale answer does
        // not change what happens.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        REQUESTCODE);

            } else {


                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        REQUESTCODE);
            }
        } else {
            if (runnable != null) {
                runnable.runTask();
            }
        }

    }

    /**
     * 检查权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true below Android M or when context or permissions is null; otherwise it stops
        // at the first permission that is not granted and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求权限
     * @param activity
     * @param permissions
     * @param requestCode
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode){
        // A request is made only when at least one permission in the array is missing, and all of
        // them are asked for together.
        if(!hasPermissions(activity, permissions)) ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 获取设备ID
     * @param context
     * @return
     */
    public String getDeviceid(Context context) {

        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, including a SecurityException when the phone-state permission is
            // missing, turns into an empty string.
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Callback that the single-permission requestPermissions runs only when the permission is
     * already granted.
     */
    public interface GrantPermissionRunnable {
        void runTask();
    }
}
