/*
 * Signs a user in with a phone number and an SMS verification code, or binds that phone to a
 * pending third-party account. The send-code button asks NetTool for a code. The login button
 * checks the input and then, depending on the static LoginMenuActivity.type, either logs in by
 * phone through requestdata or binds through requestBindPhone. Both paths store the returned token
 * in SPUtils and UserInfo and then call requestData, which loads the user's record into UserInfo,
 * fills an empty profile from WeChat or Weibo data held statically elsewhere, and closes the
 * screen. requestdata and requestData differ only in letter case, so each call must be checked
 * carefully.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.BindEntity;
import cn.ar365.artime.entities.CommonEntity;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.entities.SendCodeEntity;
import cn.ar365.artime.entities.WXEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.UserInfo;
import android.util.Log;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Activity that handles its own clicks: onClick dispatches on the view id of the back, send-code
 * and login views wired up in initListener.
 */
public class LoginActivity extends Activity implements View.OnClickListener {


    private TextView back;
    /**
     * The phone text is read again on every request rather than cached, so whatever the field
     * holds at click time is what gets submitted.
     */
    private EditText mPhoneNum;
    private EditText mVerifyText;
    private TextView sendCode;
    private TextView mLoginBtn;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.login_activity);
        // setContentView must run before initView so findViewById can find the views, and initView
        // before initListener, because listeners are attached to the views it looks up.
        initView();
        initListener();
    }

    public void initView() {
        back = (TextView) findViewById(R.id.back);
        mPhoneNum = (EditText) findViewById(R.id.phoneNum);
        mVerifyText = (EditText) findViewById(R.id.verifyText);
        sendCode = (TextView) findViewById(R.id.sendCode);
        mLoginBtn = (TextView) findViewById(R.id.loginBtn);
    }

    public void initListener() {
        back.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sendCode:
                // Before a code is sent, the only check is that the phone field is not empty;
                // length and format are left to the server reply.
                if (TextUtils.isEmpty(mPhoneNum.getEditableText().toString())) {
                    Toast.makeText(this, getString(R.string.toast_input_phone_tips), Toast.LENGTH_SHORT).show();
                } else {
                    NetTool.getIns().requestSendCode(this, mPhoneNum.getEditableText().toString(), new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            // The reply's error_code string selects the toast: "0" means the code
                            // was sent, and "-1" means one was already sent within the last
                            // minute; any value other than the three compared ones shows nothing.
                            SendCodeEntity sendCodeEntity = new Gson().fromJson(response.get(), SendCodeEntity.class);
                            if (sendCodeEntity.getError_code().equals("0")) {
                                Toast.makeText(LoginActivity.this, "验证码发送成功，请稍等", Toast.LENGTH_SHORT).show();
                            } else if (sendCodeEntity.getError_code().equals("手机号为空或错误")) {
                                Toast.makeText(LoginActivity.this, "手机号为空或错误", Toast.LENGTH_SHORT).show();
                            } else if (sendCodeEntity.getError_code().equals("-1")) {
                                Toast.makeText(LoginActivity.this, "验证码已发送，1分钟后可再次发送", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }

                    });
                }
                break;
            case R.id.loginBtn:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The toggle with HIDE_NOT_ALWAYS is only issued while the input method reports
                // active, so the keyboard is dealt with before a toast or dialog appears.
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The phone must be exactly 11 characters long; a 10-digit entry, or an empty
                // field with length 0, stops here with the format tip and no request is sent.
                if (mPhoneNum.getEditableText().toString().length() != 11) {
                    Toast.makeText(this, getString(R.string.input_right_phone_tip), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPhoneNum.getEditableText().toString())) {
                    Toast.makeText(this, getString(R.string.toast_input_phone_tips), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mVerifyText.getEditableText().toString())) {
                    Toast.makeText(this, getString(R.string.input_code), Toast.LENGTH_SHORT).show();
                } else {
                    // A type of 1 (WeChat) or 2 (Weibo), set in LoginMenuActivity, means a
                    // third-party login is waiting for a phone to bind; any other value, such as 3
                    // for phone login, does a plain phone login.
                    if (LoginMenuActivity.type != 1 && LoginMenuActivity.type != 2)  requestdata();
                    else {
                        requestBindPhone(LoginMenuActivity.type);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Phone login: sends the phone, the code and login kind 3 to authLogin. A reply containing
     * "token" counts as success. The token is written under user_token_sp_key and set on UserInfo
     * before requestData, because requestData reads the token back from UserInfo. Any other reply
     * shows the failure toast and keeps the screen open.
     */
    private void requestdata() {
        NetTool.getIns().authLogin(this, mPhoneNum.getEditableText().toString(), mVerifyText.getEditableText().toString(), 3, new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                Log.d("hu", response.get().toString());
                Gson gson = new Gson();
                if (response.get().toString().contains("token")) {
                    WXEntity wxEntity = gson.fromJson((String) response.get(), WXEntity.class);
                    Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    SPUtils.put("user_token_sp_key", wxEntity.getResponses().getToken());
                    UserInfo.getIns().setTOKEN(wxEntity.getResponses().getToken());
                    requestData();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(int what, Response response) {

            }
        });
    }

    /**
     * Loads the signed-in user's record with the token from UserInfo, so a token must have been
     * set first. Every "null" substring in the raw reply is removed before Gson parses it into
     * MyEntity, which goes to UserInfo whatever its error_code. On "200" it prunes the liked list
     * and may fill an empty profile; otherwise it shows the server's error_msg. The screen
     * finishes in both cases, but if any step throws, the exception is printed and finish is
     * skipped.
     */
    private void requestData() {

        NetTool.getIns().requestGetLikedRecord(this, UserInfo.getIns().getTOKEN(), new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                try {
                    String myString = (String) response.get();
                    myString = myString.replace("null","");
                    MyEntity myEntity = new Gson().fromJson(myString, MyEntity.class);
                    UserInfo.getIns().setMyEntity(myEntity);
                    if (myEntity.getError_code().equals("200")) {
                        // Walking the liked list from the end lets entries be removed by index
                        // without skipping any. With three entries where index 1 has photo_url
                        // "1", removing it shifts index 2 down to 1, which was already visited.
                        for (int i = myEntity.getResponses().getLiked_list().size() - 1; i >= 0; i--) {
                            if ("1".equals(myEntity.getResponses().getLiked_list().get(i).getPhoto_url())) {
                                myEntity.getResponses().getLiked_list().remove(i);
                            }
                        }
                        // For a WeChat login, an account whose user name and avatar are both empty
                        // strings gets the WeChat headimgurl and nickname. These are set locally
                        // on UserInfo and sent to the server through uploadAvatar and
                        // requestUpdateUserName, whose replies are not examined. This reads
                        // WXEntryActivity.weChatEntity, which must already be filled.
                        if (LoginMenuActivity.type==1) {
                            if (myEntity.getResponses().getUser_info().getUser_name().equals("") && myEntity.getResponses().getUser_info().getUser_avatar().equals("")) {
                                UserInfo.getIns().setHeadUrl(WXEntryActivity.weChatEntity.getHeadimgurl());
                                UserInfo.getIns().setUserName(WXEntryActivity.weChatEntity.getNickname());
                                NetTool.getIns().uploadAvatar(LoginActivity.this, WXEntryActivity.weChatEntity.getHeadimgurl(), new HttpListener() {
                                    @Override
                                    public void onSucceed(int what, Response response) {
                                    }

                                    @Override
                                    public void onFailed(int what, Response response) {
                                    }
                                });

                                NetTool.getIns().requestUpdateUserName(LoginActivity.this, WXEntryActivity.weChatEntity.getNickname(), new HttpListener() {
                                    @Override
                                    public void onSucceed(int what, Response response) {

                                    }

                                    @Override
                                    public void onFailed(int what, Response response) {

                                    }
                                });
                            }
                        }

                        // Same profile fill for a Weibo login, using avatar_hd and name from
                        // LoginMenuActivity.weiboEntity, which LoginMenuActivity.getWeoboUserInfo
                        // fills asynchronously.
                        if (LoginMenuActivity.type==2){
                            if (myEntity.getResponses().getUser_info().getUser_name().equals("") && myEntity.getResponses().getUser_info().getUser_avatar().equals("")) {
                                UserInfo.getIns().setHeadUrl(LoginMenuActivity.weiboEntity.getAvatar_hd());
                                UserInfo.getIns().setUserName(LoginMenuActivity.weiboEntity.getName());
                                NetTool.getIns().uploadAvatar(LoginActivity.this, LoginMenuActivity.weiboEntity.getAvatar_hd(), new HttpListener() {
                                    @Override
                                    public void onSucceed(int what, Response response) {
                                    }

                                    @Override
                                    public void onFailed(int what, Response response) {
                                    }
                                });

                                NetTool.getIns().requestUpdateUserName(LoginActivity.this, LoginMenuActivity.weiboEntity.getName(), new HttpListener() {
                                    @Override
                                    public void onSucceed(int what, Response response) {

                                    }

                                    @Override
                                    public void onFailed(int what, Response response) {

                                    }
                                });
                            }
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, myEntity.getError_msg(), Toast.LENGTH_SHORT).show();
                    }

                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response response) {

            }
        });
    }

    /**
     * This launcher does not set LoginMenuActivity.type, so whatever value it already holds
     * decides whether the login button logs in or binds.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
    /**
     * Binds the entered phone to the third-party account identified by third_token in
     * LoginMenuActivity.wx2Entity, passing type 1 or 2 for the platform. Success is detected by
     * the reply text containing the Chinese bind-success phrase. The token from BindEntity is then
     * stored exactly as in requestdata, and requestData runs.
     */
    private void requestBindPhone(int type){
        NetTool.getIns().bindPhone(this, mPhoneNum.getEditableText().toString(), LoginMenuActivity.wx2Entity.getResponses().getThird_token(), mVerifyText.getEditableText().toString(), type, new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                Log.v("hu",response.get().toString());
                if (response.get().toString().contains("绑定成功")){

                    Toast.makeText(LoginActivity.this,getString(R.string.bind_phone_success) , Toast.LENGTH_SHORT).show();
                    BindEntity bindEntity=new Gson().fromJson((String)response.get(),BindEntity.class);
                    SPUtils.put("user_token_sp_key", bindEntity.getResponses().getToken());
                    UserInfo.getIns().setTOKEN(bindEntity.getResponses().getToken());
                    requestData();

                }else {
                    // Any other reply is parsed as CommonEntity and its error_msg is shown in a
                    // dialog. Choosing OK retries as a plain phone login with the same phone and
                    // code, while Cancel leaves the screen as it is.
                    CommonEntity entity=new Gson().fromJson((String)response.get(),CommonEntity.class);
                    new AlertDialog.Builder(LoginActivity.this).
                            setTitle(entity.getError_msg()+ getString(R.string.login_by_phone)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                          // type must become 3 before the retry, because requestData checks it;
                          // with 3, the third-party profile fill is skipped.
                          LoginMenuActivity.type=3;
                          requestdata();

                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                }

            }

            @Override
            public void onFailed(int what, Response response) {

            }
        });
    }
}
