// Stand-in for the ImmersionBar status-bar library (com.gyf.barlibrary), not served by a registry:
// only the members the app calls, applied to the activity window's flags.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont;
    private boolean transparent;
    private boolean keyboard;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar transparentBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboard = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (keyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
