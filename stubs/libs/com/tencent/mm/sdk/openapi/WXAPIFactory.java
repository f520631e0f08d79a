// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat client runs here: "installed" means the
// package com.tencent.mm is installed on the device; a request is answered by starting the app's
// wxapi.WXEntryActivity with the response in the intent, which handleIntent reads back.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * In this stub, checkSignature is ignored, unlike WeChat's SDK, which uses it to decide
     * whether to check the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // In this stub, the app id is ignored, and registering succeeds exactly when the
                // WeChat package is installed.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                // The user confirms in WeChat; WeChat answers the app's entry activity.
                Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every request is answered at once with ERR_OK in this stub, so a user cancel
                // never reaches the handler, unlike WeChat, where the user can refuse.
                intent.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra(EXTRA_TYPE, 1);
                    // The code is built from the device's ANDROID_ID, so it is the same on every
                    // sign-in on one device, unlike WeChat, which issues a new one-time code each
                    // time.
                    intent.putExtra(EXTRA_CODE, "wx" + userId());
                } else {
                    intent.putExtra(EXTRA_TYPE, 2);
                }
                context.startActivity(intent);
                return true;
            }

            /** The WeChat account signed in on this device. */
            private String userId() {
                // This gives the device's ANDROID_ID, or "1" when that is null, not an account
                // read from WeChat.
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return id == null ? "1" : id;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
