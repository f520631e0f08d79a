/*
 * Shows the settings screen and acts on its rows. onCreate binds the views, wires click handling,
 * sets the music switch from Constant.MUSIC_SETTING and shows the logout row only for a logged-in
 * user; after that, onClick dispatches on the clicked view's id. The music flag lives in the
 * shared Constant field and is mirrored to SPUtils under "USER_MY_SETTING". Logout and cache
 * clearing each ask for confirmation in a dialog first.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.static_variable.Constant;
import cn.ar365.artime.utils.CleanMessageUtil;

import com.gyf.barlibrary.ImmersionBar;

public class SettingActivity extends Activity implements View.OnClickListener{
    private TextView backtv,cache_size;
    private FrameLayout aboutUs,logout,clear_cache;
    private Switch aSwitch;

    private void initView(){
        backtv = (TextView)findViewById(R.id.back);
        aboutUs = (FrameLayout)findViewById(R.id.about);
        logout = (FrameLayout)findViewById(R.id.logout);
        aSwitch= (Switch)findViewById(R.id.musicswitch);
        cache_size = (TextView) findViewById(R.id.cache_size);
        // The size label is filled once, here, from CleanMessageUtil. It is never measured again;
        // after a clear it is only overwritten with "0.0M".
        cache_size.setText(CleanMessageUtil.getAllCacheSize(this));
        clear_cache = (FrameLayout) findViewById(R.id.clear);
    }
    private void initListener(){
        // The logout row is not wired here. onCreate attaches its handler only when the user is
        // logged in, so the hidden row never gets one.
        backtv.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        aSwitch.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView( R.layout.setting_activity );
        initView();
        initListener();
        // The switch mirrors the in-memory flag, not SPUtils, so it shows whatever Constant holds
        // at the moment this screen is created.
        if (Constant.MUSIC_SETTING) {
            aSwitch.setChecked(true);
        } else {
            aSwitch.setChecked(false);
        }
        if(UserInfo.getIns().isLogin())
        {
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
        }else{
            logout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.about:
                WebViewActivity.startActivity(this,"http://www.company.example/");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.logout:
                // In both dialogs the positive button is labelled cancel and does nothing. The
                // negative button, labelled ok, carries out the action.
                new AlertDialog.Builder(this).setTitle(R.string.Cancellation_tip)
                        .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the session, drops the cached profile entity and closes this
                        // screen.
                        UserInfo.getIns().logout();
                        UserInfo.getIns().mMyEntity = null;
                        finish();
                    }
                }).show();
                break;
            case R.id.musicswitch:
                // The flag is flipped from its own value, not read from the switch. The stored
                // string is "1" for on and "0" for off; for example, a true flag becomes false and
                // "0" is saved.
                if(Constant.MUSIC_SETTING) {
                    Constant.MUSIC_SETTING = false;
                    SPUtils.put("USER_MY_SETTING", "0");
                }else {
                    Constant.MUSIC_SETTING = true;
                    SPUtils.put("USER_MY_SETTING", "1");
                }
                break;
            case R.id.clear:
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.clear_cache_tip))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SPUtils.get("ISREQPUBLIC", "").equals("1");
                                // The logged-in profile stays; logout is what drops it.
                                CleanMessageUtil.clearAllCache(SettingActivity.this);
                                    try {
                                        cache_size.setText("0.0M");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                            }
                        }).show();
                break;
        }
    }
}
