// Stand-in for the Weibo SDK's WbSdk: keeps the app's registration.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** Nothing to set up without a Weibo client. */
    public static void install(Context context, AuthInfo info) {
    }
}
