// Stand-in for the Weibo SDK's WbShareHandler. No Weibo client runs here: a share comes back to the
// sharing activity as a new intent carrying the result, which doResultIntent reports.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String EXTRA_RESULT = "_weibo_resp_ok";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /** Shared when the Weibo package is installed and the message holds something. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean ok = message.textObject != null || message.imageObject != null || message.mediaObject != null;
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ok = false;
        }
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(EXTRA_RESULT, ok));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_RESULT, false)) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareFail();
        }
    }
}
