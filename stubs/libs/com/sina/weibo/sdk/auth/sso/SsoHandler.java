// Stand-in for the Weibo SDK's SsoHandler (sign-in through the Weibo client). No Weibo client runs
// here: when the package com.sina.weibo is installed, the Weibo account signed in on this device
// grants the app a token, answered on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorizeClientSso(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
                    return;
                }
                String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                listener.onSuccess(new Oauth2AccessToken(uid == null ? "1" : uid,
                        UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + 86400000L));
            }
        });
    }

    /** The answer is given directly by authorizeClientSso; nothing comes back as a result. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
