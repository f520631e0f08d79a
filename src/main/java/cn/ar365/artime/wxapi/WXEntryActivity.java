/*
 * Receives WeChat SDK callbacks. A share result is shown as a toast. A login authorization code is
 * sent to the app's server through NetTool. A reply carrying a third-party token means no phone is
 * bound yet, so the WeChat profile is fetched and the login screen is opened. A plain token means
 * login succeeded, so the token is stored and the liked record is loaded. Results land in static
 * fields here and in LoginMenuActivity, so they outlive this short-lived activity, which finishes
 * after handling each response.
 */
package cn.ar365.artime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.activities.LoginActivity;
import cn.ar365.artime.activities.LoginMenuActivity;
import cn.ar365.artime.dialogutil.WaitDialogUtils;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.entities.WX2Entity;
import cn.ar365.artime.entities.WXEntity;
import cn.ar365.artime.entities.WeChatEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Wechat Entry Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent, so onCreate must run before any new
     * intent is handled.
     */
    private IWXAPI api;
    /**
     * Static, so the last authorization code stays readable after this activity finishes.
     */
    public static String code;    // 微信第三方登录code
    public static WeChatEntity weChatEntity; // 微信用户信息
    /**
     * Set true only after the liked-record reply is parsed, even when its error code is not "200".
     */
    public static boolean wxflag; // 微信登录成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WaitDialogUtils.closeDialog();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);// 通过WXAPIFactory工厂，获取IWXAPI的实例
        // Dispatches the intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);                                // 接收微信向第三方应用发起的请求
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 发送请求，拿到WX access_token
     */
    private void requestdata(String codestr) {
        // The exchange is asynchronous, and the reply arrives in this listener.
        NetTool.getIns().authLogin(WXEntryActivity.this, "", codestr, 1, new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                Gson gson = new Gson();
                // This check must come before the "token" check, because a body containing
                // "third_token" also contains "token" and would otherwise be taken as a finished
                // login.
                if (response.get().toString().contains("third_token")) {

                        /*赶快拿去获取用户信息*/
                    LoginMenuActivity.wx2Entity = gson.fromJson((String) response.get(), WX2Entity.class);
                    // Asynchronous, so weChatEntity may be filled in after this activity has
                    // already finished and LoginActivity has started.
                    getWeChatUserInfo();

                    Toast.makeText(WXEntryActivity.this, getString(R.string.phone_not_bind_tips), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(WXEntryActivity.this, LoginActivity.class);
                    startActivity(intent);
                    WXEntryActivity.this.finish();

                } else if (response.get().toString().contains("token")) {

                        /*登录成功*/
                    LoginMenuActivity.wxEntity = gson.fromJson((String) response.get(), WXEntity.class);
                    Toast.makeText(WXEntryActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    // The token is saved both persistently and in UserInfo, and requestData reads
                    // it back from UserInfo.
                    SPUtils.put("user_token_sp_key", LoginMenuActivity.wxEntity.getResponses().getToken());
                    UserInfo.getIns().setTOKEN(LoginMenuActivity.wxEntity.getResponses().getToken());
                    requestData();

                }

                // Runs for both branches and for a reply matching neither. The activity finishes
                // before the nested requests answer, but their listeners still run.
                WaitDialogUtils.closeDialog();
                WXEntryActivity.this.finish();
            }

            @Override
            public void onFailed(int what, Response response) {
                WaitDialogUtils.closeDialog();
                WXEntryActivity.this.finish();
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getWeChatUserInfo() {
        // Reads wx2Entity, so it must be called only after the parse on the line before it.
        NetTool.getIns().getWechatInfo(WXEntryActivity.this, LoginMenuActivity.wx2Entity.getResponses().getThird_token(), LoginMenuActivity.wx2Entity.getResponses().getAccess_token(), new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                Gson gson = new Gson();
                weChatEntity = gson.fromJson(response.get().toString(), WeChatEntity.class);
            }

            @Override
            public void onFailed(int what, Response response) {

            }
        });

    }

    /**
     * 获取点赞记录
     */
    private void requestData() {
        NetTool.getIns().requestGetLikedRecord(WXEntryActivity.this, UserInfo.getIns().getTOKEN(), new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                try {
                    // Every "null" in the text becomes "1". For example, "photo_url":null becomes
                    // "photo_url":1, and that value is then matched as "1" below.
                    String s = ((String) response.get()).replace("null", "1");
                    Gson gson = new Gson();
                    MyEntity myEntity = gson.fromJson(s, MyEntity.class);
                    if (myEntity.getError_code().equals("200")) {
                        // Walks backward so that removing index i does not shift entries that have
                        // not been visited yet.
                        for (int i = myEntity.getResponses().getLiked_list().size() - 1; i >= 0; i--) {
                            if ("1".equals(myEntity.getResponses().getLiked_list().get(i).getPhoto_url())) {
                                myEntity.getResponses().getLiked_list().remove(i); //去掉全部为null的item
                            }
                        }
                        UserInfo.getIns().setMyEntity(myEntity);
                    } else {
                        Toast.makeText(WXEntryActivity.this, myEntity.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                    wxflag = true;
                    WXEntryActivity.this.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response response) {

            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * WX call back
     */
    @Override
    public void onReq(BaseReq req) {
        // no operation...
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = null;
        // A SendAuth.Resp means the reply came from a login request. Any other response type is
        // treated as a share result.
        boolean isLogin = resp instanceof SendAuth.Resp;// 登录成功后回到 App，回调
        if (!isLogin) {// 分享的信息，回调到这个代码块
            // Every errCode maps to a message, with the default covering every code other than
            // success and cancel, so result is never null in this branch.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = getString(R.string.toast_share_success);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = getString(R.string.toast_share_canceled);

                    break;
                default:
                    result = getString(R.string.toast_share_failed);
                    break;
            }
            if (result != null) {
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }

        if (isLogin) {
            // Kept in the static field and passed on, while the loading dialog stays up until
            // requestdata's listener closes it.
            code = ((SendAuth.Resp) resp).code;
            WaitDialogUtils.createLoadingDialog(WXEntryActivity.this, getString(R.string.isloading));
            requestdata(code);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this new one, then
        // dispatches it the same way onCreate does.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

}
