/*
 * Hosts a two-page tab pager of history and example pages. On Android 6.0 (M) and above it also
 * checks the storage-write permission as soon as the activity opens. If that permission is
 * missing, a dialog that cannot be dismissed asks the user to allow it: accepting sends the
 * runtime request with code 321, and refusing closes the activity. onRequestPermissionsResult
 * handles that code. A grant shows a toast. A denial with "don't ask again" set leads to a second
 * dialog that opens the app's system settings page. Any other denial closes the activity.
 */
package cn.ar365.artime.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.UserHistoryFragmentPageAdapter;

public class UserHistoryTabActivity extends AppCompatActivity {
    private TextView baclk_last_page;
    private TabLayout mTabLayout;
    /**
     * Filled only after the tab layout is tied to the pager, so they hold the tabs built from the
     * adapter's page titles.
     */
    private TabLayout.Tab one, two;
    private ViewPager mViewPager;
    UserHistoryFragmentPageAdapter userHistoryFragmentPageAdapter;
    /**
     * Each entry is checked in onCreate, and each missing one raises its own dialog; with this
     * single entry at most one dialog appears.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds only the go-to-settings dialog; the first request dialog is shown without being kept.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_userhistory);
        baclk_last_page = (TextView) findViewById(R.id.back_last_page);
        baclk_last_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = findViewById(R.id.tab_title);
        mViewPager = findViewById(R.id.vp_slide);
        userHistoryFragmentPageAdapter = new UserHistoryFragmentPageAdapter(getSupportFragmentManager(),UserHistoryTabActivity.this);
        mViewPager.setAdapter(userHistoryFragmentPageAdapter);
        // Must follow setAdapter: the tabs are created from the adapter's pages and titles, and
        // getTabAt below reads those tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);
        // Runtime permissions exist only from M onward; older versions grant them at install, so
        // no check is made there.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M){
            for (int i = 0 ; i < permissions.length;i++){
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                    showDialogTipUserRequestPermission();
                }
            }
        }
    }


    private void showDialogTipUserRequestPermission() {
        // Not cancelable, so the user must pick a button: either the request goes out or the
        // activity closes.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.memory_can_not_use))
                .setMessage(getString(R.string.memory_tips_to_user)+"\n"+getString(R.string.memory_tips_to_user1))
                .setPositiveButton(getString(R.string.open_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        // Opens this app's details page in system settings, where the user can grant the
        // permission by hand; the data URI has the form package:<this app's package name>.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
    private void startRequestPermission() {
        // Request code 321 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.memory_can_not_use))
                .setMessage(getString(R.string.memory_open_tip))
                .setPositiveButton(getString(R.string.open_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only index 0 is read, which matches the single-entry permissions array; adding
        // permissions would need a loop here.
        if (requestCode == 321 && Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.open_success), Toast.LENGTH_SHORT).show();
            }else {
                // After a denial, a false rationale flag means the system will not prompt again,
                // so only the settings page can grant it; true means a plain denial, and the
                // activity closes.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSettting();
                }else {
                    finish();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a fade to this exit; finish after super is harmless when super already finished
        // the activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

}
