/*
 * Launch screen with two buttons: tapping the scan button opens MainActivity and tapping the user
 * button opens UserMenuActivity. The activity registers itself as the click listener for both and
 * picks the target in onClick by view id.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ar365.artime.R;

/**
 * 启动页：进入扫一扫（MainActivity）或我的（UserMenuActivity）
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_scan).setOnClickListener(this);
        findViewById(R.id.home_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two registered buttons match no case and do nothing.
        switch (v.getId()) {
            case R.id.home_scan:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.home_user:
                startActivity(new Intent(this, UserMenuActivity.class));
                break;
        }
    }
}
