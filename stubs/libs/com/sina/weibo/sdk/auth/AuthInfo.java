// Stand-in for the Weibo SDK's AuthInfo: the app key, redirect address and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /** Only the Weibo client reads these; none runs here. */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
