/*
 * Shows the user's profile and lets them rename themselves and replace their avatar. A click on
 * the name swaps it for an edit field and a confirm button, and confirm sends the trimmed name
 * through NetTool. For the avatar, a dialog offers album or camera; both results go to the system
 * crop screen, which writes a 300 by 300 image to a cache file. onActivityResult then shows that
 * image, and request() fetches a Qiniu upload token, uploads the file, reports the stored key
 * through uploadAvatar and refreshes the profile. Name and head URL are read from and written to
 * the UserInfo singleton.
 */
package cn.ar365.artime.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.CommonEntity;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.function_util.PermissionManager;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.utils.FileUtil;
import cn.ar365.artime.view.RoundImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserActivity extends Activity implements View.OnClickListener {
    private TextView closeBtn, username;
    private RoundImageView roundImageView;
    /**
     * Static, so the last upload token is shared by every instance of this activity; request()
     * overwrites it on each upload.
     */
    private static String token;
    private File mHeadCacheFile;
    private TextView editText, confirm;

    /**
     * 拍照回调
     */
    private static int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * 裁剪回调
     */
    private static int PHOTO_REQUEST_CUT = 2;
    /**
     * 从相册选取回调
     */
    private static int PHOTO_REQUEST_GALLERY = 3;
    /**
     * Uri
     */
    public Uri imageUri;
    /**
     * The file the crop screen writes to. startPhotoZoom sets it and the crop branch of
     * onActivityResult reads it back, so it stays null until a crop has been started.
     */
    private Uri uriPath;
    /**
     * First holds the cache directory, then, once head.png exists, that file's full path.
     */
    private String mHeadCachePath = null;
    /**
     * Stamped with a 14-digit yyyyMMddHHmmss pattern, again for each avatar upload, so that each
     * gets its own object key.
     */
    Date date = new Date();
    DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Holds the stamp taken when the activity was built, until request() refreshes it.
     */
    String time = format.format(date);

    private void initView() {
        closeBtn = (TextView) findViewById(R.id.close);
        roundImageView = (RoundImageView) findViewById(R.id.avatorImg);
        username = (TextView) findViewById(R.id.username);
        editText = (TextView) findViewById(R.id.name);
        confirm = (TextView) findViewById(R.id.confirm);
        // A null name shows the Tourist string. A head URL containing "http" is loaded as is, any
        // other URL is appended to the media host, and a null URL loads a fixed default avatar.
        if (UserInfo.getIns().getUserName() != null) {
            username.setText(UserInfo.getIns().getUserName());
        } else {
            username.setText(R.string.Tourist);
        }
        if (UserInfo.getIns().getHeadUrl() != null) {
            if (UserInfo.getIns().getHeadUrl().contains("http")) {
                Glide.with(this).load(UserInfo.getIns().getHeadUrl()).into(roundImageView);
            } else {
                Glide.with(this).load("http://data.media-host.example/" + UserInfo.getIns().getHeadUrl()).into(roundImageView);
            }
        } else {
            Glide.with(this).load("http://data.media-host.example/userAvatar/%7BED3B5382-B35B-72AC-BDEF-AB9BFF2CB5B3%7D20170610175738").into(roundImageView);
        }
    }

    /**
     * Storage read and write are requested through PermissionManager with request code 0. Then,
     * from API 23 (M) on, INTERNET, WRITE_EXTERNAL_STORAGE and CAMERA are each checked and, if not
     * granted, requested separately with request code 1. Nothing here waits for the answers.
     */
    private void reqPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getIns().requestPermissions(this, permissions, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.INTERNET}, 1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    private void initListener() {
        closeBtn.setOnClickListener(this);
        roundImageView.setOnClickListener(this);
        username.setOnClickListener(this);
        editText.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when returning from a stopped state.
        if (!TextUtils.isEmpty(UserInfo.getIns().getUserName())) {
            username.setText(UserInfo.getIns().getUserName());
        }
        if (!TextUtils.isEmpty(UserInfo.getIns().getHeadUrl())) {
            Glide.with(this).load((UserInfo.getIns().getHeadUrl().contains("http") ? "" : "http://data.media-host.example/") + UserInfo.getIns().getHeadUrl()).into(roundImageView);
        }
    }

    @Override
    protected void onResume() {
        // onResume follows both onCreate and onRestart, so this load replaces the one from
        // initView, by the same rule: a head URL containing "http" as is, any other prefixed.
        super.onResume();
        if (UserInfo.getIns().getUserName() != null) {
            username.setText(UserInfo.getIns().getUserName());
        }
        if (UserInfo.getIns().getHeadUrl() != null) {
            Glide.with(this).load((UserInfo.getIns().getHeadUrl().contains("http") ? "" : "http://data.media-host.example/") + UserInfo.getIns().getHeadUrl()).into(roundImageView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqPermission();
        ImmersionBar.with(this).statusBarDarkFont(true).transparentBar().init();
        setContentView(R.layout.activity_user);
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.avatorImg:
                String select_photo = getString(R.string.select_get_image_way);
                String[] stringItems = new String[]{getString(R.string.select_from_album), getString(R.string.take_picture)};
                new AlertDialog.Builder(UserActivity.this).setTitle(select_photo).setItems(stringItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                choicePicFromAlbum();
                                break;
                            case 1:
                                takePhotos();
                                break;
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            case R.id.username:
                // Hides the name label and shows the edit field and its confirm button; the rename
                // reply swaps them back.
                username.setVisibility(View.INVISIBLE);
                confirm.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm:
                // Accepts 1 to 10 characters after trimming. For example, "  Ann  " trims to "Ann"
                // (3) and is sent; a blank entry trims to length 0 and shows the not-null toast;
                // 11 characters show the length tip.
                if (editText.getText().toString().trim().length() > 0 && editText.getText().toString().trim().length() <= 10) {
                    NetTool.getIns().requestUpdateUserName(UserActivity.this, editText.getText().toString().trim(), new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            // The edit field is hidden on any server reply. The name is shown and
                            // saved to UserInfo only when error_code is 0.
                            username.setVisibility(View.VISIBLE);
                            confirm.setVisibility(View.INVISIBLE);
                            editText.setVisibility(View.INVISIBLE);
                            // toggleSoftInput flips the keyboard's current state rather than
                            // forcing it closed.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            username.requestFocus();

                            Gson gson = new Gson();
                            CommonEntity entity = gson.fromJson(response.get(), CommonEntity.class);
                            if (entity.getError_code() == 0) {
                                Toast.makeText(UserActivity.this, R.string.modify_username_success, Toast.LENGTH_SHORT).show();
                                username.setText(editText.getText().toString().trim());
                                UserInfo.getIns().setUserName(editText.getText().toString().trim());
                            }

                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }
                    });
                } else {
                    if (editText.getText().toString().trim().length() > 10) {
                        Toast.makeText(this, R.string.toast_modify_user_tips, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.toast_username_not_null, Toast.LENGTH_SHORT).show();

                    }


                }
                break;
        }
    }

    /**
     * The camera writes its picture to temp.jpg, and imageUri keeps that location so the camera
     * branch of onActivityResult can pass it to the crop screen.
     */
    private void takePhotos() {
        File imageStoragePath = getImageStoragePath(this);
        imageUri = Uri.fromFile(imageStoragePath);
        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// action is capture
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    private void choicePicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Returns temp.jpg under the app's external Pictures directory when external storage is
     * mounted, otherwise null. The same name is used for every capture, so each photo replaces the
     * last one.
     */
    private File getImageStoragePath(Context context) {
        String state = Environment.getExternalStorageState();
        // 获取SD卡的状态，如果手机装有SD卡，并且可以进行读写
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path;
            // 获取SD卡路径
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(path, "temp.jpg");
            return file;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("trace==>requestCode->", requestCode + "" + resultCode + data + "imgUri" + imageUri);
        // A cancelled camera or crop screen (resultCode not RESULT_OK) changes nothing.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (imageUri != null && resultCode == RESULT_OK) {
                startPhotoZoom(imageUri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            if (uriPath != null && resultCode == RESULT_OK) {
                // The crop screen wrote its output to uriPath, so the bitmap is read from there
                // rather than from the result intent, and the same file is what request() uploads.
                Bitmap bitmap = decodeUriBitmap(uriPath);
                roundImageView.setImageBitmap(bitmap);
                request();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的Uri
                imageUri = data.getData();
                Log.e("trace==>GALLERY->", requestCode + "" + resultCode + data + "imgUri" + imageUri);
                startPhotoZoom(imageUri);
            }
        }
    }

    /**
     * Decode bitmap from uri.
     */
    private Bitmap decodeUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Yields null when the stream cannot be opened; otherwise it yields whatever
            // BitmapFactory returns for the data.
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Starts the system crop activity on the given image with a 1:1 aspect and a 300 by 300
     * output. The output goes to hb/headCache/head.png, under external storage when it is mounted
     * and as a relative path otherwise.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mHeadCachePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + "hb"
                    + File.separator
                    + "headCache";
        } else {
            mHeadCachePath = "hb" + File.separator
                    + "headCache";
        }
        File mHeadCacheFiles = new File(mHeadCachePath);
        if (!mHeadCacheFiles.exists()) {
            mHeadCacheFiles.mkdirs();
        }
        // The directory and file are created beforehand so the crop screen has a file to write
        // into; an existing head.png is reused and overwritten.
        mHeadCacheFile = new File(mHeadCacheFiles, "head.png");
        if (!mHeadCacheFile.exists()) {
            try {
                mHeadCacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mHeadCachePath = mHeadCacheFile.getAbsolutePath();
        uriPath = Uri.parse("file://" + mHeadCacheFile.getAbsolutePath());

        // With return-data false, the crop screen delivers its result through the output file
        // instead of as a bitmap in the result intent. The requested format is JPEG even though
        // the file is named head.png.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", uriPath);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 刷新用户的喜欢列表
     */
    private void refreshUserInfo() {
        // Fetches the liked record with the stored user token and replaces the cached MyEntity
        // with the parsed result; on failure the old entity stays.
        NetTool.getIns().requestGetLikedRecord(UserActivity.this, UserInfo.getIns().getTOKEN(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Removes every occurrence of the four letters null from the reply text, wherever
                // they appear, before parsing.
                String json = response.get().toString().replace("null", "");
                MyEntity myEntity = new Gson().fromJson(json, MyEntity.class);
                UserInfo.getIns().setMyEntity(myEntity);

            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });

    }

    /**
     * Three network steps run in sequence, each started from the previous step's success callback:
     * fetch an upload token, upload the cropped file under a new key, then report that key through
     * uploadAvatar. A failure at any step stops the chain; only token and upload failures are
     * logged.
     */
    private void request() {

        NetTool.getIns().requestGetQiniuToken(this, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Gson gson = new Gson();
                qiniu qiniuToken = gson.fromJson(response.get(), qiniu.class);
                token = qiniuToken.getUptoken();

                // The key is "userAvatar/" plus the user token plus the stamp of this upload.
                time = format.format(new Date());
                String tmpKey = "userAvatar/" + UserInfo.getIns().getTOKEN() + time;
                File file = new File(FileUtil.getPath(getBaseContext(), uriPath));
                // Files larger than 1024 * 512 = 524288 bytes go up in chunks of 256 * 1024 =
                // 262144 bytes. The connect and response timeouts are 10 and 60, and the upload
                // targets Zone.zone1.
                Configuration config = new Configuration.Builder().chunkSize(256 * 1024)
                        .putThreshhold(1024 * 512).connectTimeout(10)
                        .responseTimeout(60).zone(Zone.zone1).build();
                final String finalKey = tmpKey;
                final UploadManager uploadManager = new UploadManager(config);
                uploadManager.put(file, finalKey, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            String avator_url = null;
                            try {
                                // The key echoed back by the storage service becomes the user's
                                // avatar URL. If it cannot be read, avator_url stays null and
                                // uploadAvatar receives that null.
                                avator_url = res.get("key").toString().trim();
                                Log.d("upload", avator_url + "");
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                            Toast.makeText(UserActivity.this, R.string.toast_uploading_portrait, Toast.LENGTH_SHORT).show();
                            final String finalAvator_url = avator_url;
                            NetTool.getIns().uploadAvatar(UserActivity.this, avator_url, new HttpListener<String>() {
                                @Override
                                public void onSucceed(int what, Response<String> response) {
                                    Log.d("upload", "success");
                                    // The stored head URL is the bare key without a host. That is
                                    // why the load below prefixes the media host, and why other
                                    // loads prefix any URL that lacks "http".
                                    UserInfo.getIns().setHeadUrl(finalAvator_url);
                                    Toast.makeText(UserActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                                    //刷新用户数据
                                    refreshUserInfo();
                                    if (!UserInfo.getIns().getHeadUrl().equals("")) {
                                        Glide.with(UserActivity.this).load("http://data.media-host.example/" + UserInfo.getIns().getHeadUrl()).into(roundImageView);
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<String> response) {

                                }
                            });

                        } else {
                            Log.i("qiniu", "Upload Fail");
                        }
                    }

                }, null);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.e("upload", response.toString().trim());
            }
        });

    }

    /**
     * Gson target for the token reply; only its uptoken member is read.
     */
    private class qiniu {
        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
