/*
 * Side menu screen that shows the current user's name and avatar, four navigation rows, and
 * setting, help and back controls. The user data is read from the UserInfo singleton in onCreate
 * and read again in onRestart, so a name or avatar changed while another screen was in front shows
 * when the menu returns. Each row and control starts one activity; the avatar area picks the user
 * screen or the login menu depending on whether the user is logged in.
 */
package cn.ar365.artime.activities;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.MenuAdapter;
import cn.ar365.artime.entities.MenuEntity;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.util.ImageLoaderUtils;
import cn.ar365.artime.util.decode.QRScannerActivity;
import cn.ar365.artime.view.RoundImageView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.LinkedList;

public class MenuActivity extends Activity implements View.OnClickListener {

    @Bind(R.id.menulist)
    ListView listView;
    @Bind(R.id.avator_fragment)
    FrameLayout avatorfl;
    @Bind(R.id.avator_f)
    RoundImageView avatorimg;
    @Bind(R.id.username_f)
    TextView usernametv;
    @Bind(R.id.setting)
    TextView settingtv;
    @Bind(R.id.help)
    LinearLayout helptv;
    @Bind(R.id.iv_left)
    TextView lefttv;

    private Intent intent;
    private MenuAdapter menuAdapter;

    /**
     * Row order here fixes the positions tested in the item click switch below; reordering one
     * without the other opens the wrong screen.
     */
    private LinkedList<MenuEntity> list = new LinkedList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);
        avatorfl.setOnClickListener(this);
        settingtv.setOnClickListener(this);
        helptv.setOnClickListener(this);
        lefttv.setOnClickListener(this);
        // Without a stored user name, a guest label is shown.
        if (UserInfo.getIns().getUserName()!=null){
            usernametv.setText(UserInfo.getIns().getUserName());
        } else {
            usernametv.setText("游客");
        }
        if (UserInfo.getIns().getHeadUrl()!=null) {
            // A head URL containing "http" is used unchanged; any other value is treated as a path
            // and prefixed with the data host. With no head URL at all, onCreate leaves the avatar
            // view as it was.
            if (UserInfo.getIns().getHeadUrl().contains("http")){
                ImageLoaderUtils.getInstance().displayImage(UserInfo.getIns().getHeadUrl(), avatorimg);
            }else {
                ImageLoaderUtils.getInstance().displayImage("http://data.company.example/"+UserInfo.getIns().getHeadUrl(),avatorimg);
            }
        }
        list.add(new MenuEntity(R.mipmap.side_record,"我的相册"));
        list.add(new MenuEntity(R.mipmap.collection,"我的收藏"));
        list.add(new MenuEntity(R.mipmap.find,"新奇发现"));
        list.add(new MenuEntity(R.mipmap.verification,"时光口令"));
        listView.setDividerHeight(0);
        menuAdapter = new MenuAdapter(list,this);
        listView.setAdapter(menuAdapter);
        // i is the row position, matching the order of the four entries added above; positions
        // outside 0-3 do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 0:
                        intent = new Intent(MenuActivity.this,AlbumActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(MenuActivity.this, CollectionActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(MenuActivity.this, FindActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(MenuActivity.this, QRScannerActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Repeats the name and avatar logic from onCreate and also resets the avatar to a placeholder
     * when no head URL is stored, so a previous user's picture does not linger.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (UserInfo.getIns().getUserName()!=null){
            usernametv.setText(UserInfo.getIns().getUserName());
        } else {
            usernametv.setText("游客");
        }
        if (UserInfo.getIns().getHeadUrl()!=null) {
            if (UserInfo.getIns().getHeadUrl().contains("http")){
                ImageLoaderUtils.getInstance().displayImage(UserInfo.getIns().getHeadUrl(), avatorimg);
            }else {
                ImageLoaderUtils.getInstance().displayImage("http://data.company.example/" +UserInfo.getIns().getHeadUrl(),avatorimg);
            }
        }else {
            avatorimg.setImageResource(R.mipmap.circle);
        }
    }

    @Override
    public void onClick(View v) {
        // The id of the clicked view selects the action; only the four views registered in
        // onCreate reach here.
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.avator_fragment:
                // Login state is checked at click time, so the choice follows the current session
                // rather than the state at creation.
                if (UserInfo.getIns().isLogin()){
                    intent = new Intent(this,UserActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(this, LoginMenuActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
        }
    }
}
