// Stand-in for the EasyAR engine entry point (cn.easyar.Engine). There is no licence server here,
// so initialize always refuses.
package cn.easyar;

import android.app.Activity;

public class Engine {
    public static boolean initialize(Activity activity, String key) {
        return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
