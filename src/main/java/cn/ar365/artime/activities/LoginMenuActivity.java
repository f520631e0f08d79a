/*
 * Presents the sign-in choices: phone, WeChat, Weibo, close, and the user agreement page. It
 * records the chosen route in the static type, which LoginActivity reads later, and keeps
 * wx2Entity and weiboEntity in static fields for the same reason. Weibo sign-in goes through the
 * SDK's SsoHandler, whose result comes back via onActivityResult to SelfWbAuthListener and then to
 * requestdata with the Weibo uid. A reply with third_token sends the user to LoginActivity to bind
 * a phone, while a plain token logs in and loads the user record. For WeChat, a request goes to
 * the app and, when this screen restarts, a handler polls WXEntryActivity.wxflag to close it.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.base.MagicMirrorApplication;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.entities.WX2Entity;
import cn.ar365.artime.entities.WXEntity;
import cn.ar365.artime.entities.WeiboEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.Locale;

public class LoginMenuActivity extends Activity implements View.OnClickListener {
	private TextView phoneTv;
	private TextView weChatTv;
	private TextView weiboTv;
	private TextView closeTv;
	private TextView protocolTv;
	private Intent intent;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	public static WXEntity wxEntity;
	public static WeiboEntity weiboEntity;
	/**
	 * Holds the third-party login reply; LoginActivity.requestBindPhone reads its third_token, so
	 * this must be set before that screen binds.
	 */
	public static WX2Entity wx2Entity;

	/**
	 * Shared with LoginActivity and set before each auth request starts, so later callbacks on
	 * either screen know which route is active.
	 */
	public static int type;//1<--->微信登录,2<--->微博登录,3<--->手机登录
	/**
	 * Polls every 200 ms after a WeChat round trip. Once WXEntryActivity.wxflag is true, it closes
	 * this screen and clears the flag so the next WeChat login starts from false; until then it
	 * re-posts itself. onDestroy removes pending messages to end the loop.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (WXEntryActivity.wxflag) {
				finish();
				WXEntryActivity.wxflag = false;
			} else {
				handler.sendEmptyMessageDelayed(1, 200);
			}
			return false;
		}
	});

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
		setContentView(R.layout.activity_login_menu);
		initView();
		initListener();
	}

	private void initView() {
		phoneTv = (TextView) findViewById(R.id.phone);
		weChatTv = (TextView) findViewById(R.id.wechat);
		weiboTv = (TextView) findViewById(R.id.webo);
		closeTv = (TextView) findViewById(R.id.close);
		protocolTv = (TextView) findViewById(R.id.ptv);
		// Buttons for apps that are not installed are hidden rather than disabled.
		if (!MagicMirrorApplication.mWxApi.isWXAppInstalled()) {
			weChatTv.setVisibility(View.GONE);
		}
		if (!isWeiboInstalled(this)) {
			weiboTv.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		phoneTv.setOnClickListener(this);
		weChatTv.setOnClickListener(this);
		weiboTv.setOnClickListener(this);
		closeTv.setOnClickListener(this);
		protocolTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.phone: //手机登录
				type = 3;
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.wechat://微信登录
				type = 1;
				registWechat();
				break;
			case R.id.webo://微博登录
				type = 2;
				registWeibo();
				break;
			case R.id.close:  //关闭
				finish();
				break;
			case R.id.ptv:  //用户协议
				WebViewActivity.startActivity(this, "http://www.company.example/app.html");
				break;
		}

	}

	/**
	 * 检查微博是否安装
	 */
	public static boolean isWeiboInstalled(@NonNull Context context) {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		if (pm == null)
			return false;
		PackageInfo packageInfo;
		// Scans every installed package. Names are lower-cased with Locale.ENGLISH so the
		// comparison does not depend on the device language, for example the Turkish dotted i.
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			packageInfo = pinfo.get(i);
			if ("com.sina.weibo".equals(packageInfo.packageName.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 注册微博
	 */
	private void registWeibo() {
		type = 2;
		// The requested Weibo scopes are passed as one comma-separated string.
		String permissions_comments_read= "email"+","+"direct_messages_read"+","+"direct_messages_write"+","+"friendships_groups_read"+","+"friendships_groups_write"+","+"statuses_to_me_read"
				+","+"follow_app_official_microblog"+","+"invitation_write";
		if (isWeiboInstalled(this)) {
			WbSdk.install(this, new AuthInfo(LoginMenuActivity.this,
					"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", permissions_comments_read));
			mAuthInfo = new AuthInfo(LoginMenuActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", permissions_comments_read);
			// authorizeClientSso hands off to the Weibo app; its result arrives in
			// onActivityResult, which must forward it to mSsoHandler for SelfWbAuthListener to be
			// called.
			mSsoHandler = new SsoHandler(LoginMenuActivity.this);
			mSsoHandler.authorizeClientSso(new SelfWbAuthListener());
		} else {
			Toast.makeText(this, getString(R.string.weibo_uninstall_tip), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册微信
	 */
	private void registWechat() {
		type = 1;
		if (MagicMirrorApplication.mWxApi.isWXAppInstalled()) {
			// 发送授权请求
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "ar365";
			MagicMirrorApplication.mWxApi.sendReq(req);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the WeChat route polls; returning from the Weibo app or anywhere else with another
		// type does not.
		if (type == 1)
			handler.sendEmptyMessageDelayed(1, 200);
	}

	/**
	 * 第三方账号登录
	 */
	private void requestdata(String code) {
		// Third-party login using the Weibo uid as the code, with an empty phone and login kind 2.
		// WXEntryActivity.code is cleared on every successful reply.
		NetTool.getIns().authLogin(this, "", code, 2, new HttpListener() {
			@Override
			public void onSucceed(int what, Response response) {
				WXEntryActivity.code = null;
				Log.d("hu", response.get().toString());
				Gson gson = new Gson();
				// third_token must be tested before token, because a reply containing
				// "third_token" also contains "token" and would otherwise count as a finished
				// login. A third_token means the account has no phone yet: Weibo profile loading
				// starts, the reply is kept in wx2Entity, and LoginActivity opens to bind a phone.
				if (response.get().toString().contains("third_token")) {
					// getWeoboUserInfo runs asynchronously, so weiboEntity may still be unset when
					// LoginActivity opens. It needs mAccessToken, which onSuccess set before
					// calling requestdata.
					getWeoboUserInfo();
					wx2Entity = gson.fromJson((String) response.get(), WX2Entity.class);
					Toast.makeText(LoginMenuActivity.this, getString(R.string.bind_phone_tips), Toast.LENGTH_SHORT).show();
					{
						intent = new Intent();
						intent.setClass(LoginMenuActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}

				} else if (response.get().toString().contains("token")) {
					wxEntity = gson.fromJson((String) response.get(), WXEntity.class);
					Toast.makeText(LoginMenuActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
					SPUtils.put("user_token_sp_key", wxEntity.getResponses().getToken());
					UserInfo.getIns().setTOKEN(wxEntity.getResponses().getToken());
					requestData();
				} else {
					Toast.makeText(LoginMenuActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailed(int what, Response response) {

			}
		});
	}

	/**
	 * 微博认证授权回调类。
	 */
	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			// The token is handled on the UI thread, and only a valid session proceeds to
			// requestdata.
			LoginMenuActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAccessToken = token;
					if (mAccessToken.isSessionValid()) {
						requestdata(mAccessToken.getUid());
					}
				}
			});
		}

		@Override
		public void cancel() {
			Toast.makeText(LoginMenuActivity.this,
					getString(R.string.cancel_weibo_login), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			Toast.makeText(LoginMenuActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void getWeoboUserInfo() {
		// A reply that Gson cannot parse is logged and leaves weiboEntity unchanged.
		NetTool.getIns().getWeiboInfo(this, mAccessToken.getUid(), mAccessToken.getToken(), new HttpListener() {
			@Override
			public void onSucceed(int what, Response response) {
				Gson gson = new Gson();
				try {
					weiboEntity = gson.fromJson(response.get().toString(), WeiboEntity.class);
				} catch (JsonSyntaxException e) {
					Log.e("zxj===error", "lllll");
				}

			}

			@Override
			public void onFailed(int what, Response response) {

			}
		});
	}

	/**
	 * Loads the user record with the new token. Unlike LoginActivity.requestData, the raw reply is
	 * parsed as is, and UserInfo gets it only when error_code is "200". The screen finishes unless
	 * parsing throws.
	 */
	private void requestData() {

		NetTool.getIns().requestGetLikedRecord(this, UserInfo.getIns().getTOKEN(), new HttpListener() {
			@Override
			public void onSucceed(int what, Response response) {
				try {
					MyEntity myEntity = new Gson().fromJson((String) response.get(), MyEntity.class);
					if (myEntity.getError_code().equals("200")) {
						UserInfo.getIns().setMyEntity(myEntity);

					} else {
						Toast.makeText(LoginMenuActivity.this, myEntity.getError_msg(), Toast.LENGTH_SHORT).show();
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
}
