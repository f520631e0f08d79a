/*
 * Stores the application Context in a static field during onCreate so code that has no Context can
 * reach it; the getter gives null until onCreate has run.
 */
package cn.belbefen.android.base.utils;

import android.app.Application;
import android.content.Context;

/**
 * 基础Application，持有全局Context
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getGlobalContext() {
        return sContext;
    }
}
