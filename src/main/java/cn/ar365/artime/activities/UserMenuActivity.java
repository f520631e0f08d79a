/*
 * Shows the user menu: a header with name and avatar, a three-row list for collection, browsing
 * history and settings, and help and back links. The header is filled from the UserInfo singleton
 * in onCreate and again in onRestart, so coming back from the login or profile screens shows
 * current data. Row taps and header taps each start another activity. The collection row and the
 * avatar send a user who is not logged in to the login screen instead.
 */
package cn.ar365.artime.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.MenuAdapter;
import cn.ar365.artime.entities.MenuEntity;
import cn.ar365.artime.global.UserInfo;
import android.util.Log;
import cn.ar365.artime.view.RoundImageView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.LinkedList;

public class UserMenuActivity extends Activity implements View.OnClickListener {
    /**
     * Shared by every click handler and overwritten on each tap.
     */
    private Intent intent;
    private TextView lefttv;
    private ListView listView;
    private FrameLayout avatorfl;
    private RoundImageView avatorimg;
    private TextView usernametv;
    private LinearLayout helptv;
    private LinkedList<MenuEntity> list = new LinkedList<>();
    /**
     * Built with the list before onCreate runs; the three rows are added in onCreate, ahead of
     * setAdapter.
     */
    private MenuAdapter menuAdapter = new MenuAdapter(list,this);
    private void initView(){
        listView = (ListView)findViewById(R.id.menulist);
        avatorfl = (FrameLayout)findViewById(R.id.avator_fragment);
        avatorimg = (RoundImageView) findViewById(R.id.avator_f);
        usernametv = (TextView) findViewById(R.id.username_f);
        helptv = (LinearLayout) findViewById(R.id.help);
        lefttv = (TextView)findViewById(R.id.iv_left);
    }

    private void initListener(){
        avatorfl.setOnClickListener(this);
        helptv.setOnClickListener(this);
        lefttv.setOnClickListener(this);
        usernametv.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a dark status-bar font before the layout is inflated.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_user_menu);
        initView();
        initListener();
        // A null name means no user data, so the visitor label is shown instead.
        if (UserInfo.getIns().getUserName() != null) {
            usernametv.setText(UserInfo.getIns().getUserName());
        }else {
            usernametv.setText(R.string.Tourist);
        }
        if (UserInfo.getIns().getHeadUrl() != null) {
            // A value containing "http" is used as a full address; anything else is treated as a
            // path on a fixed file server, e.g. "a/1.png" becomes that base plus "a/1.png". A null
            // value leaves the layout's own image.
            if (UserInfo.getIns().getHeadUrl().contains("http")){
                Glide.with(this).load(UserInfo.getIns().getHeadUrl()).into(avatorimg);
            }else {
                Glide.with(this).load("http://data.files.example/" + UserInfo.getIns().getHeadUrl()).into(avatorimg);
            }
        }
        // The order of these adds fixes positions 0, 1 and 2, which the click switch below relies
        // on.
        list.add(new MenuEntity(R.drawable.favorite,getString(R.string.collection)));
        list.add(new MenuEntity(R.drawable.history_recond,getString(R.string.browsing_history)));
        list.add(new MenuEntity(R.drawable.setting,getString(R.string.function_set)));

        listView.setDividerHeight(0);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases must follow the add order above; reordering the rows without updating
                // these cases opens the wrong screens.
                switch (position){
                    case 0:
                        // Collections need a logged-in user; otherwise the login screen opens.
                        if (UserInfo.getIns().isLogin()) {
                            intent = new Intent(UserMenuActivity.this, CollectionActivity.class);
                            startActivity(intent);
                        }else {
                            intent = new Intent(UserMenuActivity.this, LoginMenuActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        // Opens the history tab activity, which may ask for storage permission
                        // when it starts.
                        intent = new Intent(UserMenuActivity.this,UserHistoryTabActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(UserMenuActivity.this, SettingActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.avator_fragment:
                // A logged-in user goes to the profile screen and anyone else to login, the same
                // rule as the collection row.
                if(UserInfo.getIns().isLogin()){
                    intent = new Intent(this, UserActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(this, LoginMenuActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.help:
                intent = new Intent(UserMenuActivity.this,MakeARImgActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_left:
                finish();
                // The transition is set right after finish so the fade applies to this exit.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (UserInfo.getIns().getUserName() != null) {
            usernametv.setText(UserInfo.getIns().getUserName());
        }else {
            usernametv.setText(R.string.Tourist);
        }
        if (UserInfo.getIns().getHeadUrl() != null) {
            if (UserInfo.getIns().getHeadUrl().contains("http")){
                Glide.with(this).load(UserInfo.getIns().getHeadUrl()).into(avatorimg);
                Log.e("dev===HeadUrl=>",UserInfo.getIns().getHeadUrl());
            }else {
                Glide.with(this).load("http://data.files.example/" + UserInfo.getIns().getHeadUrl()).into(avatorimg);
            }
            // Logs the server-prefixed form even when the URL was already a full address.
            Log.e("dev==DOWNLOAD_HTTP=HeadUrl=>","http://data.files.example/" + UserInfo.getIns().getHeadUrl());
        }else{
            avatorimg.setImageResource(R.drawable.img_head_default);
            Log.e("dev===HeadUrl=>","null");
        }
    }
}
