/*
 * Runs the AR scanning screen: it starts the EasyAR engine, attaches a GLView camera preview once
 * camera permission is granted, and overlays scan, launch and download animations, a comment list
 * and like, comment, full-screen and share buttons. A one-second Handler loop ties it together by
 * polling shared Constant fields: a newly recognized target name triggers content and comment
 * requests through NetTool, and a scanned order QR text triggers requestPrivateSource. Public and
 * private content responses become target names whose images ARManagerTool downloads, with video
 * URLs kept in SPUtils or Constant and orders cached through SerializeTools. On every resume
 * refreshPrivateData re-syncs the cached orders with the server, and Weibo share results come back
 * through onNewIntent.
 */
package cn.ar365.artime.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.MainCommentListAdapter;
import cn.ar365.artime.arengine.GLView;
import cn.ar365.artime.dialogutil.WaitDialogUtils;
import cn.ar365.artime.dialogutil.WeChatShareUtil;
import cn.ar365.artime.entities.ArContentEntity;
import cn.ar365.artime.entities.CommentEntity;
import cn.ar365.artime.entities.OrderInfoBean;
import cn.ar365.artime.entities.PrivateSourceEntity;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.entities.ZanEntity;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.function_util.HandleIdAndInnerID;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.global.UserInfo;
import android.util.Log;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.static_variable.Constant;
import cn.easyar.Engine;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for every view registered in initListener, and as the WbShareCallback
 * that receives Weibo share results through the three onWbShare methods.
 */
public class MainActivity extends Activity implements View.OnClickListener, WbShareCallback {
    private GLView glView;
    /**
     * Menu, scaning, launchimg and downloadpress are static so the static methods displayMenu and
     * progress can reach them without an instance. initView reassigns them on every onCreate, and
     * those methods need initView to have run first.
     */
    private static FrameLayout Menu;
    /**
     * Holds the server's is_download value from the last successful requestArContent, turned into
     * text by appending an empty string.
     */
    public static String isDownload = "";

    private static ImageView scaning;
    private static ImageView launchimg;
    private static TextView downloadpress;
    private ImageView helpImg;
    private  TextView mCameraTv;

    /**
     * Reused buffer for the latest comments. Each successful requestUserComment clears and refills
     * it before handing it to the adapter.
     */
    private LinkedList<CommentEntity.ResponsesBean.ResultBean>CommentDataList=new LinkedList<>();
    private  ListView mCommentList;
    private ImageView mCommentIv;
    private ProgressBar downloadGif;
    private ImageView closeshare;
    private ImageView fullScreenPlay;
    /**
     * The success sound, public and static so it can be reached without an instance. musicInit
     * creates it, the tick re-creates it for each new target when music is on, and onResume stops
     * it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Mirrors the like icon: "1" shows clickgood and "0" shows unclickgood. requestArContent sets
     * it from the server's is_liked, and a successful like request flips it.
     */
    private  String  clickGoodType="0";
    /**
     * id and inner_id identify the recognized content. Both stay empty until the tick decodes a
     * target, and the comment and like buttons only show a toast while both are empty.
     */
    private  String  id="";
    private  String  inner_id="";
    /**
     * Last target name handled by the tick. Recognizing the same name again is skipped, so
     * content, comments and the album entry are handled once per change of target.
     */
    private String totalid="";
    private  ImageView clickGoodBtn;
    private  ImageView comment_switch;
    private   ImageView comanyLogoIv;
    /**
     * True while the comment list is shown; the tick auto-scrolls the list only then.
     */
    private  boolean commentstatus=false;
    private View headerView;
    private  MainCommentListAdapter mMainCommetnListAdapter;
    /**
     * Pixels scrolled per tick: 120 px over 50 ms, once a second.
     */
    private  int  smoothBy =120;
    private  boolean endifFlag=true;
    private   String endOrderString="endOrderString";
    /**
     * Last order number sent to requestPrivateSource. It is static, so it outlives this instance
     * for the life of the process and keeps the same QR text from being requested again on a
     * recreated screen.
     */
    private  static  String bQrstring="";
    private  ImageView shaer_weibo;
    private  ImageView share_wechat;
    private  ImageView share_friends;
    /**
     * Flash toggle flag. This class only flips it on the cameralight button and clears it in
     * onDestroy; nothing here drives the camera itself.
     */
    public static boolean flashstatus;
    private ImageView exit;
    private TextView fresh;
    private Dialog dialog;
    private Dialog okdialog;
    private Dialog successdialog;
    private TextView cameraLight;
    private static Dialog succeeddialog;
    private WbShareHandler shareHandler;
    private  WeChatShareUtil weChatShareUtil;
    private  ImageView download_gif_iv;
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A new scan screen starts with no recognized target.
        Constant.target_name = "";
        ImmersionBar.with(this).statusBarDarkFont(true).transparentBar().init();
        //注册微信分享
        WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        weChatShareUtil=WeChatShareUtil.getInstance(this);
        //注册微博分享
        initWeiBo();
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before the GLView is created further down. A failure is only logged and the screen
        // keeps starting up.
        if (!Engine.initialize(this, Constant.HELLO_AR_KEY)) {
            Log.e("HelloAR", "Initialization Failed.");
        }
        // The views must be looked up before listeners and animations touch them, so initView
        // comes first.
        initView();
        initListener();
        launchAni();
        musicInit();
        scanAni();
        CommentScorllAni();
        downloadAni();
        // Starts the one-second tick. The handler re-posts message 1 each time it runs, so the
        // loop keeps going until onDestroy clears the queue.
        handler.sendEmptyMessageDelayed(1, 1000);
        // Created now but attached to the preview only after camera permission is granted, in
        // onSuccess below.
        glView = new GLView(this);

        requestCameraPermission(new PermissionCallback()
        {
            @Override
            public void onSuccess()
            {
                ((ViewGroup) findViewById(R.id.preview)).addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                // When the public catalogue is due, message 2 is posted a second later and the
                // tick then runs requestPublicSource. The ISREQPUBLIC flag is set to "0" here and
                // again after a successful fetch.
                if(Constant.isReqPub){
                    handler.sendEmptyMessageDelayed(2, 1000);
                    SPUtils.put("ISREQPUBLIC","0");
                }
            }
            // If permission is refused, no GLView is attached and the preview stays empty.
            @Override
            public void onFailure()
            {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending tick, which stops the self-re-posting loop so it no longer touches
        // this activity's views.
        handler.removeCallbacksAndMessages(null);
        // flashstatus is static, so it is reset here; otherwise the next screen would start with
        // the flag still on.
        if( MainActivity.flashstatus){
            MainActivity.flashstatus=false;
        }
    }

    private void initView() {
        downloadpress= (TextView) findViewById(R.id.downloadprogress);
        launchimg = (ImageView) findViewById(R.id.loading_gif_img);
        Menu = (FrameLayout) findViewById(R.id.menu);
        downloadGif=(ProgressBar)findViewById(R.id.loadImageDialog);
        clickGoodBtn= (ImageView) findViewById(R.id.zanTv);
        comanyLogoIv = (ImageView) findViewById(R.id.cmlogo);
        scaning = (ImageView) findViewById(R.id.scanimage);
        mCommentList=(ListView)findViewById(R.id.commentList);
        exit = (ImageView) findViewById(R.id.back);
        comment_switch = (ImageView) findViewById(R.id.comment_switch);
        fullScreenPlay = (ImageView) findViewById(R.id.full_screen);
        mCommentIv = (ImageView) findViewById(R.id.commentTv);
        cameraLight = (TextView) findViewById(R.id.cameralight);
        helpImg = (ImageView) findViewById(R.id.ar_help);
        mCameraTv = (TextView) findViewById(R.id.cameraTv);
        share_wechat = (ImageView) findViewById(R.id.share_wechat);
        share_friends = (ImageView) findViewById(R.id.share_frends);
        shaer_weibo = (ImageView) findViewById(R.id.share_weibo);
        closeshare = (ImageView) findViewById(R.id.closeshare);
        fresh = (TextView) findViewById(R.id.fresh);
        download_gif_iv = (ImageView) findViewById(R.id.download_gif);
    }

    private void initListener() {
        share_wechat.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        shaer_weibo.setOnClickListener(this);
        closeshare.setOnClickListener(this);
        clickGoodBtn.setOnClickListener(this);
        exit.setOnClickListener(this);
        comment_switch.setOnClickListener(this);
        fullScreenPlay.setOnClickListener(this);
        mCommentIv.setOnClickListener(this);
        cameraLight.setOnClickListener(this);
        mCameraTv.setOnClickListener(this);
        helpImg.setOnClickListener(this);
        fresh.setOnClickListener(this);
    }

    /**
     * Only a true flag acts: the menu slides in from 600 px to the left over four seconds and the
     * scan line animation stops. False leaves everything as it is.
     */
    public static void displayMenu(boolean flag)
    {
        if (flag) {
            Menu.setVisibility(View.VISIBLE);
            TranslateAnimation mAnimation = new TranslateAnimation(
                    -600.0f, 0.0f, 0.0f, 0.0f);
            mAnimation.setDuration(4000);
            Menu.startAnimation(mAnimation);
            scaning.clearAnimation();
        }
    }

    /**
     * Besides adding the header and footer and setting the adapter of the comment list, this posts
     * message 1 with a one-second delay, just as onCreate does.
     */
    private void CommentScorllAni(){
        headerView = getLayoutInflater().inflate(R.layout.comment_head, null);
        View footView=getLayoutInflater().inflate(R.layout.comment_foot, null);
        mCommentList.addHeaderView(headerView);
        mCommentList.addFooterView(footView);
        mMainCommetnListAdapter=new MainCommentListAdapter(this);
        mCommentList.setAdapter(mMainCommetnListAdapter);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Fades the launch image out over three seconds, then hides it after the same delay so it
     * stops covering the preview.
     */
    private void launchAni() {
        launchimg.setVisibility(View.VISIBLE);
            launchimg.setAlpha(1);
            launchimg.animate()
                    .alpha(0.0f)
                    .setDuration(3000)
                    .start();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    launchimg.clearAnimation();
                    launchimg.setVisibility(View.GONE);
                }
            },3000);
    }

    private void scanAni() {
        // Moves the scan line down from the top by three times the parent's height every three
        // seconds. A repeat count of -1 is Animation.INFINITE, so it runs until displayMenu clears
        // it.
        TranslateAnimation mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 3.0f);
        mAnimation.setDuration(3000);//设置动画持续时间
        mAnimation.setRepeatCount(-1);//设置重复次数
        scaning.startAnimation(mAnimation);
    }
    /**
     * Pulses the download icon between 30% and 60% opacity, reversing every two seconds, while
     * Constant.isVideoDownloading is set, and hides it otherwise. The tick calls this every
     * second, so each call during a download creates and starts a new animation.
     */
    private void downloadAni() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.6f);
        if(Constant.isVideoDownloading==true){
            download_gif_iv.setVisibility(View.VISIBLE);
            alphaAnimation.setDuration(2000);
            alphaAnimation.setRepeatCount(-1);//设置重复次数
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            download_gif_iv.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }else{
            download_gif_iv.setVisibility(View.GONE);
            download_gif_iv.clearAnimation();
        }

    }
    /**
     * Both branches create the same sound. With music off the volume is set to zero, so later
     * playback is silent and callers need no null check.
     */
    private  void  musicInit(){
        Log.e("zxj===>wowoo","play true");
        if(Constant.MUSIC_SETTING){
        mediaPlayer= MediaPlayer.create(MainActivity.this, R.raw.success);

        }else{
            mediaPlayer= MediaPlayer.create(MainActivity.this, R.raw.success);
            mediaPlayer.setVolume(0,0);
        }
    }
    /**
     * type 1 shows the localized percentage, type 2 hides the label, and a value of "100" hides it
     * whatever the type. For example, progress(1, "100") sets the text and then hides it at once.
     * progrss must not be null.
     */
    public static void progress(int type,String progrss) {
        if (type == 1) {
            downloadpress.setVisibility(View.VISIBLE);
            if (Constant.language.equals("ko")) {
                downloadpress.setText("시간을 여는 마법 " + progrss + "%");
            } else {
                downloadpress.setText("开启时光魔法 " + progrss + "%");

            }

        }
        if(type==2){
            downloadpress.setVisibility(View.GONE);
        }
        if(progrss.equals("100")){
            downloadpress.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the comment list. INVISIBLE keeps the list's layout space while it is
            // hidden.
            case R.id.comment_switch:
                if(commentstatus){
                    comment_switch.setImageResource(R.drawable.barrage_close);
                    mCommentList.setVisibility(View.INVISIBLE);
                    commentstatus=false;
                }else{
                    comment_switch.setImageResource(R.drawable.barrage_open);
                    mCommentList.setVisibility(View.VISIBLE);
                    commentstatus=true;
                }
                break;
            case R.id.full_screen:
                Intent intent = new Intent(MainActivity.this, PlayVideoActivity.class);
                String videoUrl = "";
                // Paths point into the app's data directory under the target name. The image path
                // is always local. The video is local for names containing _a; for _b or _c it
                // falls back to a server URL built from the stored private or cloud path when the
                // file is missing. Any other name leaves videoUrl empty.
                String imageUrl = "/data/user/0/cn.ar365.artime/" + Constant.target_name + ".jpeg";
                String shareUrl = Constant.ShareUrl;

                if (Constant.target_name.contains("_a")) {
                    videoUrl = "/data/user/0/cn.ar365.artime/" + Constant.target_name + ".mp4";
                } else if (Constant.target_name.contains("_b")) {
                    if(ARManagerTool.getInstance().isVideoExist(Constant.target_name)){
                        videoUrl = "/data/user/0/cn.ar365.artime/" + Constant.target_name + ".mp4";
                    }else{
                        videoUrl = "http://data.timelens.example/" + SPUtils.getPrivateVideoUrl(Constant.target_name);
                    }
                } else if (Constant.target_name.contains("_c")) {
                    if(ARManagerTool.getInstance().isVideoExist(Constant.target_name)){
                        videoUrl = "/data/user/0/cn.ar365.artime/" + Constant.target_name + ".mp4";
                    }else{
                        videoUrl = "http://data.timelens.example/" + SPUtils.getCloudVideoUrl(Constant.target_name);
                    }
                }
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("imageUrl", imageUrl);
                // Logged-in users pass the server share URL; otherwise the target name itself goes
                // in as shareUrl.
                if(UserInfo.getIns().isLogin()){
                    intent.putExtra("shareUrl", shareUrl);
                }else{
                    intent.putExtra("shareUrl", Constant.target_name);
                }
                startActivity(intent);
                break;
            case R.id.cameraTv:
                // cameraTv only shows the help image for the current language; tapping that image
                // (ar_help) hides it again.
                if (Constant.language.equals("ko")) {
                    helpImg.setImageResource(R.drawable.help_video_ko);
                } else {
                    helpImg.setImageResource(R.drawable.help_video_zh);
                }
                helpImg.setVisibility(View.VISIBLE);
                break;
            case R.id.ar_help:
                helpImg.setVisibility(View.GONE);
                break;
            case R.id.back:
                // During a video download, leaving asks first. The positive button, labelled
                // cancel, does nothing, and the negative one, labelled ok, only finishes this
                // screen without opening HomeActivity as the normal path does.
                if (Constant.isVideoDownloading) {
                    new AlertDialog.Builder(this).setTitle(R.string.tips)
                            .setPositiveButton(R.string.cancel, (dialog, which) -> {})
                            .setNegativeButton(R.string.ok, (dialog, which) -> {
                                finish();
                            }).show();

                } else {
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;
            case R.id.commentTv:

                if (!UserInfo.getIns().isLogin()) {//未登录跳转到登录页面
                    Intent intentt = new Intent();
                    intentt.setClass(this, UserMenuActivity.class);
                    startActivity(intentt);
                    // Unlike the like button, this path also finishes the scan screen.
                    finish();
                    return;
                }
                    // Both id and inner_id empty means no target has been recognized yet.
                    if(inner_id.equals("") && id.equals("")){
                        Toast.makeText(this,R.string.scan_tips,Toast.LENGTH_SHORT).show();
                    }else{
                        String imgurl="/data/user/0/cn.ar365.artime/" + Constant.target_name + ".jpeg";
                        Intent intent_comment = new Intent(MainActivity.this, CommentActivity.class);
                        intent_comment.putExtra("id",id);
                        intent_comment.putExtra("inner_id",inner_id);
                        intent_comment.putExtra("imgurl",imgurl);
                        startActivity(intent_comment);
                    }
                break;
            case R.id.zanTv:
                if (!UserInfo.getIns().isLogin()) {
                    startActivity(new Intent(MainActivity.this, UserMenuActivity.class));
                    return;
                }
                    if(inner_id.equals("") && id.equals("")){
                        Toast.makeText(MainActivity.this,getString(R.string.scan_tips),Toast.LENGTH_SHORT).show();
                    }else{
                        if (!UserInfo.getIns().isLogin()) {//未登录跳转到登录页面
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(this, UserMenuActivity.class);
                            startActivity(loginIntent);
                            return;
                        }
                        // The like request toggles the like on the server. On error code 200 the
                        // icon and clickGoodType flip together; parse errors are caught and leave
                        // the icon as it was, and failures are ignored.
                        NetTool.getIns().requestLike(this, id, inner_id, new HttpListener() {
                            @Override
                            public void onSucceed(int what, Response response) {
                                try {
                                    ZanEntity entity = new Gson().fromJson(response.get().toString(), ZanEntity.class);
                                    if (entity.getError_code().equals("200")) {
                                        if(clickGoodType.equals("0")){
                                            clickGoodBtn.setImageDrawable( getResources().getDrawable(R.drawable.clickgood));
                                            clickGoodType="1";
                                        }else{
                                            clickGoodBtn.setImageDrawable( getResources().getDrawable(R.drawable.unclickgood));
                                            clickGoodType="0";
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int what, Response response) {

                            }
                        });
                    }

                break;
            case R.id.cameralight:
                if(flashstatus==false){
                    MainActivity.flashstatus=true;
                }else{
                    MainActivity.flashstatus=false;
                }
                break;
            case R.id.fresh:
                // The spinner shows for one second, then requestArContent is sent and the button
                // comes back. The spinner does not wait for the response.
                fresh.setVisibility(View.GONE);
                downloadGif.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestArContent();
                        downloadGif.setVisibility(View.GONE);
                        fresh.setVisibility(View.VISIBLE);
                    }
                },1000);
                break;
            case R.id.share_wechat:
                String title = getString(R.string.app_name);
                String desc = getString(R.string.share_description);
                String accessUrl = Constant.ShareUrl;
                Bitmap bitmapp=BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
                // shareUrl returning false leads to the no-WeChat tip. The last argument is 0 here
                // and 1 in share_frends; apart from the support check in that case, this is the
                // only difference between the two calls.
                if(!weChatShareUtil.shareUrl(accessUrl, title, bitmapp, desc,0)){
                    Toast.makeText(MainActivity.this,R.string.no_wechat_tip, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_frends:
                if(weChatShareUtil.isSupportWX()){
                    String title_frends = getString(R.string.app_name);
                    String desc_frends = getString(R.string.share_description);
                    String accessUrl_frends = Constant.ShareUrl;
                    Bitmap bitmapp_frends=BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
                    weChatShareUtil.shareUrl(accessUrl_frends, title_frends, bitmapp_frends, desc_frends,1);
                }else{
                    Toast.makeText(MainActivity.this,R.string.wechat_friend_tip, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.share_weibo:
                // Sharing needs the Weibo client. The message carries text, a web page and an
                // image.
                if(!LoginMenuActivity.isWeiboInstalled(MainActivity.this)){
                    Toast.makeText(MainActivity.this,R.string.weibo_uninstall_tip, Toast.LENGTH_SHORT).show();
                }else{
                    sendMessageToWb(true, true);
                }
                break;
            // closeshare falls through to default and does nothing.
            case R.id.closeshare:

            default:
                break;
        }
    }
    /**
     * Must run before any Weibo share. WbSdk.install registers the app key, and the handler
     * created here sends messages and receives their results through onNewIntent.
     */
    private void initWeiBo(){
        // 创建微博分享接口实例
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this,authInfo);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(this, R.string.toast_share_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(this, R.string.toast_share_canceled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(this, R.string.toast_share_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
            // The Weibo client returns its result as a new intent. doResultIntent passes it to the
            // onWbShare callbacks of this activity.
            shareHandler.doResultIntent(intent, this);
    }

    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        sendMultiMessage(hasText, hasImage);
    }
    /**
     * hasText adds both the hashtag text and a web page pointing at Constant.ShareUrl; hasImage
     * adds the launcher icon as the image. The false flag is passed to shareMessage unchanged.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
            weiboMessage.mediaObject = getWebpageObj();
        }

        if (hasImage) {
            weiboMessage.imageObject = getImageObj(this);
        }
        shareHandler.shareMessage(weiboMessage, false);
    }
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // For example, app name Foo and description Bar produce "#Foo#Bar".
        textObject.text = "#"+getString(R.string.app_name)+"#"+getString(R.string.share_description);
        return textObject;
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on each call gives every shared web page object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getString(R.string.app_name);
        mediaObject.description = getString(R.string.share_description);

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = Constant.ShareUrl;
        mediaObject.defaultText = getString(R.string.app_name);
        return mediaObject;
    }
    private ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        Bitmap shareImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        imageObject.setImageObject(shareImage);
        return imageObject;
    }

    /**
     * One-shot callback for a runtime permission request.
     */
    private interface PermissionCallback
    {
        void onSuccess();
        void onFailure();
    }
    /**
     * Pending callbacks keyed by request code. Each entry is removed when its result arrives.
     */
    private HashMap<Integer, PermissionCallback> permissionCallbacks = new HashMap<Integer, PermissionCallback>();
    /**
     * Next request code, starting at 0 and incremented per request so concurrent requests get
     * distinct codes.
     */
    private int permissionRequestCodeSerial = 0;

    @TargetApi(23)
    private void requestCameraPermission(PermissionCallback callback)
    {
        // Before API 23 permissions are granted at install, so success is reported at once. From
        // API 23 on, a request is made only when the camera permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                int requestCode = permissionRequestCodeSerial;
                permissionRequestCodeSerial += 1;
                permissionCallbacks.put(requestCode, callback);
                requestPermissions(new String[] { Manifest.permission.CAMERA }, requestCode);
            }
            else
            {
                callback.onSuccess();
            }
        }
        else
        {
            callback.onSuccess();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions2, @NonNull int[] grantResults)
    {
        // Unknown codes go straight to super. Each denied entry calls onFailure once; with the
        // single camera permission that is at most one call. onSuccess runs only when no entry was
        // denied, which includes an empty grantResults array.
        if (permissionCallbacks.containsKey(requestCode))
        {
            PermissionCallback callback = permissionCallbacks.get(requestCode);
            permissionCallbacks.remove(requestCode);
            boolean executed = false;
            for (int grantResult : grantResults)
            {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                {
                    executed = true;
                    callback.onFailure();
                }
            }
            if (!executed)
            {
                callback.onSuccess();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions2, grantResults);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
        // Stops any success sound still playing when the screen returns, then re-syncs every
        // stored order with the server.
        mediaPlayer.stop();
        refreshPrivateData();
        Log.e("zxj==>i am back","lllll");
    }
    @Override
    protected void onPause() {
        if (glView != null) {
            glView.onPause();
        }
        super.onPause();
    }
    @Override
    protected void onRestart() {
        // In the activity lifecycle onResume follows onRestart, so a restart resumes glView here
        // and again in onResume.
        if (glView != null) {
            glView.onResume();
        }
        super.onRestart();
        Log.e("zxj==>i am back","fffff");
    }

    /**
     * The one-second tick that drives the screen: it auto-scrolls comments, updates the download
     * icon, re-posts itself, handles a scanned order QR and reacts to a newly recognized target.
     * Messages 1 and 2 run the same body; only message 2 also fetches the public catalogue.
     * Returning false leaves the message unhandled by this callback, which does not change
     * anything here.
     */
    private  Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message paramMessage) {
            if (commentstatus == true) {
                mCommentList.smoothScrollBy(smoothBy, 50);
                commentstatus=true;
            }
            if (Constant.isVideoDownloading == true) {
              downloadAni();
            } else {
                download_gif_iv.clearAnimation();
                download_gif_iv.setVisibility(View.GONE);
            }
            handler.sendEmptyMessageDelayed(1, 1000);
            // Snapshot of the recognized target for this tick. tempTarget is cleared right after,
            // so the later comparison with it never matches, and repeat handling is stopped by
            // totalid instead.
            String targetstring = Constant.target_name;
            Constant.tempTarget = null;
            if (paramMessage.what == 2) {
                requestPublicSource();
            }
            if (Constant.QrString != null && !Constant.QrString.equals("")
                    && Constant.QrString.contains("https://api.timelens.example?")) {
                if(Constant.QrString.contains("https://api.timelens.example?")){
                    // Keeps only the text after the first "=", so a QR text ending in "?no=A123"
                    // becomes "A123". Because QrString is overwritten, the prefix check normally
                    // fails on the next tick and this runs once per scan. An order number that is
                    // already stored only shows a toast.
                    Constant.QrString = Constant.QrString.substring(Constant.QrString.indexOf("=") +1, Constant.QrString.length());
                    if(SPUtils.getOrderNumberList().contains(Constant.QrString)){
                        Toast.makeText(MainActivity.this,"已经激活",Toast.LENGTH_SHORT).show();
                    }
                }
                 // Requests the order only if it differs from the last one requested (bQrstring)
                 // and is not one of the stored order numbers.
                 if (!bQrstring .equals(Constant.QrString)&&(!SPUtils.getOrderNumberList().contains(Constant.QrString))) {
                    Log.e("zxj===order--tring==>",Constant.QrString);
                    // The spinner shows for 15 seconds whatever the response. bQrstring is updated
                    // at once so the next tick does not send the request again.
                    requestPrivateSource(Constant.QrString);
                    downloadGif.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            downloadGif.setVisibility(View.GONE);
                        }
                    },15000);
                    bQrstring =Constant.QrString;
                }
            }
            if (!targetstring.equals("") && !targetstring.equals(Constant.tempTarget)) {
                Constant.tempTarget = targetstring;
                if(!totalid.equals(targetstring)){
                    // When music is on, a new player is created for each new target and replaces
                    // the previous one in the static field.
                    if (Constant.MUSIC_SETTING == true) {
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.success);
                    }
                    totalid=targetstring;
                    // The recognized picture goes to the album (AlbumActivity).
                    UserInfo.myalbum.add(targetstring + ".jpeg");
                    // Decodes the id pair that the content, like and comment requests use.
                    id= HandleIdAndInnerID.getInstance().decodeID(Constant.target_name);
                     inner_id=HandleIdAndInnerID.getInstance().decodeInnerID(targetstring);
                    // Characters at indexes 2 and 3 of the target name select the template; only
                    // "00" fetches AR content and comments. Target names must be at least four
                    // characters long here.
                    String templete_num=targetstring.substring(2,4);
                    if(templete_num.equals("00")){
                        Log.e("zxj====>>>","经过了");
                        requestArContent();
                        requestUserComment();
                    }
                }
            }
            return false;
        }
    });
    /**
     * Sends the id pair and, on error code 200, applies the result. It opens a non-empty skip URL
     * in WebViewActivity; stores the share URL, download flag, like state and video ratio in
     * shared fields; saves a non-empty video URL for the current target; and shows the company
     * logo. Any exception while reading the response is caught and logged.
     */
    private  void  requestArContent(){
        Log.e("zxj==enter===>","first");
        Log.e("zxj==id===>",id);
        Log.e("zxj==inner_id===>",inner_id);
        NetTool.getIns().requestARContent(this, id, inner_id, new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {

                    try {
                        ArContentEntity entity = new Gson().fromJson(response.get().toString(), ArContentEntity.class);
                        if (entity.getError_code().equals("200")) {

                            if(!entity.getResponses().getResult().getSkip_url().equals("")){

                                //检查有无skip_url
                                WebViewActivity.startActivity(MainActivity.this,entity.getResponses().getResult().getSkip_url());
                            }
                            Constant.ShareUrl=entity.getResponses().getResult().getShare_url();
                            Log.e("zxj==ShareUrl===>",Constant.ShareUrl);
                            isDownload = entity.getResponses().getResult().getIs_download()+"";
                            if(entity.getResponses().getResult().isIs_liked()==true){
                                clickGoodBtn.setImageResource(R.drawable.clickgood);
                                clickGoodType="1";
                            }else{
                                clickGoodBtn.setImageResource(R.drawable.unclickgood);
                                clickGoodType="0";
                            }
                            Constant.videoRatio=entity.getResponses().getResult().getVideo_ratio();
                            Log.e("zxj=====Video_ratio",""+Constant.videoRatio);
                            if(!entity.getResponses().getResult().getVideo_url().equals("")){
                                SPUtils.setCloudVideoUrl(entity.getResponses().getResult().getVideo_url(),Constant.target_name);
                            }

                            Constant.CompanyLogoImgUrl="http://cdn.timelens.example/"+entity.getResponses().getResult().getStdio_logo();
                            Log.e("zxj==Companyurl===>",Constant.CompanyLogoImgUrl);
                            Constant.CompanyWebUrl=entity.getResponses().getResult().getStdio_url();
                            Log.e("zxj==CompanyWebUrl",Constant.CompanyWebUrl);
                            // isPublic is a one-shot flag. When it is set, this response hides the
                            // logo and clears the flag; otherwise Glide loads the logo and tapping
                            // it opens CompanyWebUrl.
                            if(Constant.isPublic==true){
                            comanyLogoIv.setVisibility(View.GONE);
                                Constant.isPublic=false;
                            }else{
                            comanyLogoIv.setVisibility(View.VISIBLE);
                            Glide.with(MainActivity.this)
                                    .load(Constant.CompanyLogoImgUrl)
                                    .into(comanyLogoIv);
                            comanyLogoIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WebViewActivity.startActivity(MainActivity.this,Constant.CompanyWebUrl);
                                }
                            });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
            @Override
            public void onFailed(int what, Response response) {
                Log.e("zxj==fail===>","fail");
            }
        });
    }
    private  void  requestUserComment(){
        // Requests the comments for the current id pair, passing 0 as the fourth argument.
        NetTool.getIns().requestComment(this, id,inner_id, 0,new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                Gson gson=new Gson();
                String responseString=response.get().toString();
                // The check looks for "200" anywhere in the raw text, not only in the error code.
                // A response without it deletes the stored file of whatever Constant.target_name
                // holds when the response arrives.
                if(!responseString.contains("200")){
                    Toast.makeText(MainActivity.this,"该资源不存在或是已下架",Toast.LENGTH_SHORT).show();
                    Log.e("zxj===该资源不存在或是已下架==>",Constant.target_name);
                    ARManagerTool.deletefile(Constant.target_name);
                }else{
                    Log.e("zxj===comment==>",response.get().toString());
                    CommentEntity entity= gson.fromJson(responseString,CommentEntity.class);
                    if(entity.getError_code().equals("200")){
                        // An empty result keeps the comments already shown.
                        if(entity.getResponses().getResult().size()>0){
                            if(CommentDataList!=null){
                                CommentDataList.clear();
                                CommentDataList.addAll(entity.getResponses().getResult());
                                mMainCommetnListAdapter.add(CommentDataList);
                                // Each target's comments scroll into view from the start.
                                mCommentList.setSelection(0);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailed(int what, Response response) {

            }
        });

    }
    /**
     * Downloads the public catalogue. Each item gets a target name built from Pre_A, id and
     * inner_id; the name is recorded in the target list, its image is downloaded and its video URL
     * is kept in Constant.Videourl_List. After a 200 response, ISREQPUBLIC is set to "0" and the
     * whole entity is cached under PUBLIC_ENTITY. A failed image download is logged and the loop
     * moves on.
     */
    private  void requestPublicSource(){

        NetTool.getIns().requestPublicSourceData(this, new HttpListener() {
            @Override
            public void onSucceed(int what, Response response) {
                PublicSourceEntity entity=new Gson().fromJson(response.get().toString(),PublicSourceEntity.class);
                if (entity.getError_code().equals("200")) {
                    int size=entity.getResponses().getARContentList().size();
                    for(int i=0;i<size;i++){
                        String photo_url=entity.getResponses().getARContentList().get(i).getPhoto_url();
                        String video_url=entity.getResponses().getARContentList().get(i).getVideo_url();
                        String a_id=entity.getResponses().getARContentList().get(i).getId()+"";
                        String a_innerid=entity.getResponses().getARContentList().get(i).getInner_id()+"";
                        String targetName= HandleIdAndInnerID.produceImgNmae(Constant.Pre_A,a_id,a_innerid);
                        SPUtils.setTargetNameList(targetName);
                            try {
                                ARManagerTool.getInstance().downLoadArImage(photo_url,targetName);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Constant.Videourl_List.put(targetName,video_url);
                            SPUtils.setTargetNameList(targetName);
                    }
                    SPUtils.put("ISREQPUBLIC","0");
                    SerializeTools.cacheObj(MainActivity.this,"PUBLIC_ENTITY",entity);
                }
            }
            @Override
            public void onFailed(int what, Response response) {

            }
        });
    }
    private void requestPrivateSource(String tempOrderString){
        // The loading dialog opens before the request and closes on success, on failure, or right
        // away when no request is sent.
        okdialog=WaitDialogUtils.createLoadingDialog(this,getString(R.string.locking));
        for(String orderstring:SPUtils.getOrderNumberList()){
            // Appends each stored order number and a comma to whatever Constant.OrderString
            // already holds. For example, starting from empty with stored A1 and B2, it becomes
            // "A1,B2,".
            Constant.OrderString=Constant.OrderString+orderstring+",";
            Log.e("OrderString---->",Constant.OrderString);
        }
        String parsedOrderNum=tempOrderString;
        // Callers may pass either the raw QR text or a bare order number; only raw text is cut to
        // the part after the first "=".
        if(tempOrderString.contains("https://api.timelens.example?")){
            parsedOrderNum = tempOrderString.substring(tempOrderString.indexOf("=") +1, tempOrderString.length());
            Log.e("zxj===orderNum==>",parsedOrderNum);
        }
        final String orderNum=parsedOrderNum;
        // Order numbers containing the letter 'e' send no request; the loading dialog closes.
        if(!orderNum.contains("e")){
            NetTool.getIns().getPrivateList(this, orderNum, new HttpListener() {
                @Override
                public void onSucceed(int what, Response response) {
                    ArrayList<PrivateSourceEntity> mPrivateSourceEntityArrayList=new ArrayList<>();
                    // After 500 ms the success dialog is created and closed in the same run,
                    // together with the loading dialog. The second task closes successdialog
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            successdialog=WaitDialogUtils.createLoadingDialog(MainActivity.this,getString(R.string.lock_success));
                            WaitDialogUtils.closeDialog(successdialog);
                            WaitDialogUtils.closeDialog(okdialog);
                        }
                    },500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            WaitDialogUtils.closeDialog(successdialog);
                        }
                    },500);
                    Log.e("zxj==QrderString==>",Constant.OrderString);
                    Gson gson=new Gson();
                    String jsonstr=response.get().toString();
                    Log.e("zxj==jsonstr==>",jsonstr);
                    PrivateSourceEntity entity=gson.fromJson(jsonstr,PrivateSourceEntity.class);
                    // On 200 the order number is stored, so the tick treats it as activated and
                    // refreshPrivateData re-checks it on every resume. Each item gets a Pre_B
                    // target name; its private video URL is stored and its image downloaded.
                    if (entity.getError_code().equals("200")) {
                        SPUtils.setOrderNumberList(orderNum);
                        int size=entity.getResponses().getResult().getAr_content().size();
                        for(int i=0;i<size;i++){
                            String photo_url=entity.getResponses().getResult().getAr_content().get(i).getPhoto_url();
                            String video_url=entity.getResponses().getResult().getAr_content().get(i).getVideo_url();
                            String a_id=entity.getResponses().getResult().getAr_content().get(i).getId()+"";
                            String a_innerid=entity.getResponses().getResult().getAr_content().get(i).getInner_id()+"";
                            String targetName= HandleIdAndInnerID.produceImgNmae(Constant.Pre_B,a_id,a_innerid);
                            SPUtils.setPrivateVideoUrl(video_url,targetName);
                            try {
                                ARManagerTool.getInstance().downLoadArImage(photo_url,targetName);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        bQrstring=orderNum;
                        mPrivateSourceEntityArrayList.add(entity);
                        // Appends this order to the cached OrderInfoBean under PRIVATE_ORDER_LIST,
                        // creating the bean on first use. refreshPrivateData compares against this
                        // cache.
                        OrderInfoBean obj = SerializeTools.getObj(MainActivity.this, "PRIVATE_ORDER_LIST",OrderInfoBean.class);
                        if (null != obj)
                        {
                            ArrayList<PrivateSourceEntity> datas = obj.getOrderInfo();
                            datas.add(entity);
                            ArrayList<PrivateSourceEntity> datList=new ArrayList<PrivateSourceEntity>();
                            datList.addAll(datas);
                            obj.setOrderInfo(datList);
                            SerializeTools.cacheObj(MainActivity.this, "PRIVATE_ORDER_LIST", obj);
                        }else{
                            OrderInfoBean obj2 = new OrderInfoBean();
                            ArrayList<PrivateSourceEntity> datListt= new ArrayList<PrivateSourceEntity>();
                            datListt.add(entity);
                            obj2.setOrderInfo(datListt);
                            SerializeTools.cacheObj(MainActivity.this, "PRIVATE_ORDER_LIST", obj2);
                        }
                    }
                }
                @Override
                public void onFailed(int what, Response response) {
                    // A failure only closes the dialog. The tick has already set bQrstring, so the
                    // same QR text is not requested again until a different one is scanned.
                    WaitDialogUtils.closeDialog(okdialog);
                }
            });

        } else {
            WaitDialogUtils.closeDialog(okdialog);
        }
    }
    @Override
    public void onBackPressed() {
        // System back always returns to HomeActivity, unlike the back button, which asks first
        // during a video download.
        super.onBackPressed();
        startActivity(new Intent(MainActivity.this, HomeActivity.class));
        finish();
    }
    /** Two items of an order are the same content when both id and inner_id match. */
    private static boolean sameContent(PrivateSourceEntity.ResponsesBean.ResultBean.ArContentBean a, PrivateSourceEntity.ResponsesBean.ResultBean.ArContentBean b) {
        return a.getId()==b.getId()&&a.getInner_id()==b.getInner_id();
    }
    /**
     * Runs on every onResume. It sends one request per stored order number and compares the server
     * copy against the cached copy of the same order.
     */
    private void refreshPrivateData() {
        SPUtils.getOrderNumberList();
        // One request per stored order. Responses can arrive in any order, and each is handled on
        // its own.
        for (String s : SPUtils.getOrderNumberList()) {
            NetTool.getIns().getPrivateList(this, s, new HttpListener() {
                @Override
                public void onSucceed(int what, Response response) {
                    // The cache is read again for each response, so every order's response sees
                    // the current cached state.
                    OrderInfoBean obj = SerializeTools.getObj(MainActivity.this, "PRIVATE_ORDER_LIST",OrderInfoBean.class);
                    Gson gson=new Gson();
                    String jsonstr=response.get().toString();
                    // As in requestUserComment, the check looks for "200" anywhere in the raw
                    // text.
                    if(jsonstr.contains("200")){
                    PrivateSourceEntity updateEntity=gson.fromJson(jsonstr,PrivateSourceEntity.class) ;
                    if(obj!=null){
                        int size=obj.getOrderInfo().size();
                        Log.e("zxj==size",""+size);
                        for(int i=0;i<size;i++){
                            PrivateSourceEntity privateEntity=obj.getOrderInfo().get(i);
                            List<PrivateSourceEntity.ResponsesBean.ResultBean.ArContentBean> private_list=privateEntity.getResponses().getResult().getAr_content();
                            List<PrivateSourceEntity.ResponsesBean.ResultBean.ArContentBean> update_list=updateEntity.getResponses().getResult().getAr_content();
                            Object pri_obect=privateEntity.getResponses().getResult().getOrder_info().getUpdated_at();
                            Object  up_object=updateEntity.getResponses().getResult().getOrder_info().getUpdated_at();
                            String pri_updated_at=pri_obect+"";
                            String up_update_at=up_object+"";
                            // Only the cached copy of this same order is synced: its items that
                            // the server no longer lists are removed, and new ones downloaded.
                            if(privateEntity.getResponses().getResult().getOrder_info().getId()==updateEntity.getResponses().getResult().getOrder_info().getId()
                                    && !pri_updated_at.equals(up_update_at)){
                                // Removes cached items the server no longer lists, together with
                                // their target name and files. Decrementing j after remove keeps
                                // the loop on the element that shifted into slot j. For example,
                                // cached [A, B, C] with server [B, C, D] removes A, then checks B
                                // at index 0.
                                for (int j=0;j<private_list.size();j++){
                                    boolean listed=false;
                                    for(int k=0;k<update_list.size();k++){
                                        listed=listed||sameContent(private_list.get(j),update_list.get(k));
                                    }
                                    if(!listed){
                                        String a_id= private_list.get(j).getId()+"";
                                        String a_innerid= private_list.get(j).getInner_id()+"";
                                        String targetName= HandleIdAndInnerID.produceImgNmae(Constant.Pre_B,a_id,a_innerid);
                                        private_list.remove(j--);
                                        SPUtils.removeTargetNameList(targetName);
                                        ARManagerTool.deletefile(targetName);
                                        ARManagerTool.deleteVideoFile(targetName);
                                    }
                                }

                                // Then each server item not found in the cached list, checked
                                // after the removals, gets its video URL stored and its image
                                // downloaded. In the example, D is added and B and C are left as
                                // they are.
                                for (int m=0;m<update_list.size();m++){
                                    boolean held=false;
                                    for(int n=0;n<private_list.size();n++){
                                        held=held||sameContent(update_list.get(m),private_list.get(n));
                                    }
                                    if(!held){
                                        String e_id=update_list.get(m).getId()+"";
                                        String e_innerid=update_list.get(m).getInner_id()+"";
                                        String updateTarget= HandleIdAndInnerID.produceImgNmae(Constant.Pre_B,e_id,e_innerid);
                                        String uopdateUrl=update_list.get(m).getVideo_url();
                                        Log.e("zxj===>uopdateUrl==>",uopdateUrl);
                                        Log.e("zxj===>updateTarget==>",updateTarget);
                                        SPUtils.setPrivateVideoUrl(uopdateUrl,updateTarget);
                                        try {
                                            ARManagerTool.getInstance().downLoadNewArImage(update_list.get(m).getPhoto_url(),updateTarget);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                }
                @Override
                public void onFailed(int what, Response response) {

                }
            });
        }
    }
}
