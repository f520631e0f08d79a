/*
 * Plays a video and lets the user save its cover image or the video to the album, or share its
 * link to WeChat or Weibo. The video URL, share link and cover URL come from intent extras.
 * onCreate sets up WeChat and Weibo, binds views, starts the player and then calls freshShareUrl.
 * When the share link has no "http", freshShareUrl decodes ids from it and asks the server for the
 * real share_url. Static fields let the static downloadProgress reach this screen's save dialog
 * and progress text. Back handling reads the global Constant.activityFlag and
 * Constant.isLikedVieeoDownloading to decide whether to confirm a running download and whether to
 * reset the flag.
 */
package cn.ar365.artime.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.dialogutil.WeChatShareUtil;
import cn.ar365.artime.entities.ArContentEntity;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.function_util.HandleIdAndInnerID;
import cn.ar365.artime.function_util.SaveImgToAlbumUtil;
import cn.ar365.artime.global.UserInfo;
import android.util.Log;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.static_variable.Constant;
import cn.ar365.artime.videoplayer.NiceVideoPlayer;
import cn.ar365.artime.videoplayer.NiceVideoPlayerManager;
import cn.ar365.artime.videoplayer.TxVideoPlayerController;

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

import java.text.DecimalFormat;

public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener,WbShareCallback {
    private NiceVideoPlayer mNiceVieoPlayer;
    private TextView fullScreen,backLast;
    /**
     * These start as "" and are replaced by the intent extras in playVideo. shareUrl can later be
     * replaced again by freshShareUrl's server reply.
     */
    private String videoUrl="",shareUrl="",imageUrl="";
    private Dialog mCameraDialogShare;
    /**
     * This is static so the static downloadProgress can cancel it. setDialog must have run before
     * downloadProgress handles case 1.
     */
    private static Dialog mCameraDialogSave;
    private TextView share_btn,save_photo;
    /**
     * This is static for the same reason and is assigned in initView, so it points at the most
     * recently created instance's view.
     */
    private static TextView video_download_progress;
    /**
     * It gives two decimal places to the kb/s figure that downloadProgress shows.
     */
    private static DecimalFormat showFloatFormat = new DecimalFormat("0.00");
    // Where this player was opened from (activityFlag as it opened); onRestart puts it back.
    private String openedFrom = Constant.activityFlag;
    private WbShareHandler shareHandler;
    private WeChatShareUtil weChatShareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        ImmersionBar.with(this).statusBarDarkFont(true).transparentBar().init();
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        weChatShareUtil = WeChatShareUtil.getInstance(this);
        initWeiBo();
        initView();
        initListener();
        playVideo();
        // This comes after playVideo because it reads the shareUrl that playVideo took from the
        // intent.
        freshShareUrl();
    }

    private void initView() {
        video_download_progress = (TextView) findViewById(R.id.video_download_progress);
       share_btn = (TextView) findViewById(R.id.share_btn);
        backLast = (TextView) findViewById(R.id.backlast);
        fullScreen = (TextView) findViewById(R.id.full_screen_play);
        save_photo = (TextView) findViewById(R.id.save_image);
        mNiceVieoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
    }
    private void initListener() {

        backLast.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        save_photo.setOnClickListener(this);
        share_btn.setOnClickListener(this);
    }


    // 更新视频保存进度提示：1 进行中，2 失败，3 成功
    public static void downloadProgress(int downloadButton, int downloadProgress, long speed) {
        // Case 1 shows the text only while the global downloading flag is still set. With
        // downloadProgress 40 and speed 2048 it shows 40% and 2048/1024.0 = "2.00" kb/s. When the
        // flag is clear, it cancels ARManagerTool.downloadRequest1. In both branches it closes the
        // save dialog.
        switch (downloadButton) {
            case 1:
                if (Constant.isLikedVieeoDownloading) {
                    video_download_progress.setVisibility(View.VISIBLE);
                    video_download_progress.setText("正在保存" + downloadProgress + "%" + "当前网速" + showFloatFormat.format(speed / (1024.0)) + "kb/s");
                }
                else {
                    ARManagerTool.downloadRequest1.cancel();
                }
                mCameraDialogSave.cancel();
                break;
            case 2:
                video_download_progress.setText("保存失败");
                video_download_progress.setVisibility(View.VISIBLE);
                break;
            case 3:
                video_download_progress.setText("保存成功");
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one. The text hides after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        video_download_progress.setVisibility(View.GONE);
                    }
                }, 1000);
                break;
        }
    }
    private void freshShareUrl(){
        // Only a non-empty value without "http" is treated as encoded ids. A full link or an empty
        // string is left as it is.
        if(!(shareUrl.contains("http"))&&(!shareUrl.equals("")))
        {
            Log.e("dev==>没有分享链接",shareUrl);
            String id= HandleIdAndInnerID.getInstance().decodeInnerID(shareUrl);
            String content_id= HandleIdAndInnerID.getInstance().decodeID(shareUrl);
            // The request is asynchronous: shareUrl changes only when onSucceed runs, so a share
            // started before then sends the value held at that moment. On failure shareUrl keeps
            // that value.
            NetTool.getIns().requestARContent(this,content_id, id,new HttpListener() {
                @Override
                public void onSucceed(int what, Response response) {
                    // The response body is parsed with Gson, and the link is read from
                    // responses.result.share_url.
                    ArContentEntity entity = new Gson().fromJson(response.get().toString(), ArContentEntity.class);
                    shareUrl = entity.getResponses().getResult().getShare_url();
                    Log.e("dev==>有分享链接",shareUrl);
                }

                @Override
                public void onFailed(int what, Response response) {

                }
            });
        }
    }
    private void playVideo() {
        Intent intent = getIntent();
        // All three values come from the extras "videoUrl", "shareUrl" and "imageUrl" set by
        // whichever screen starts this one.
        videoUrl = intent.getStringExtra("videoUrl");
        shareUrl = intent.getStringExtra("shareUrl");
        Log.e("dev==>shareUrl",shareUrl);
        imageUrl = intent.getStringExtra("imageUrl");
        mNiceVieoPlayer.setPlayerType(222); // IjkPlayer or MediaPlayer
        mNiceVieoPlayer.setUp(videoUrl, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        // Glide loads the cover into the controller's image view and shows browsbackimage until it
        // arrives.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.browsbackimage).crossFade().into(controller.imageView());
        mNiceVieoPlayer.setController(controller);
        Log.e("dev==>videoUrl",videoUrl);
        Log.e("dev==>shareUrl",shareUrl);
        Log.e("dev==>imageUrl",imageUrl);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Every stop releases the player held by NiceVideoPlayerManager.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
    @Override
    public void onBackPressed() {
        // When the manager reports it handled the press (for example a player state of its own),
        // nothing else runs.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        // While a video saves, the question below decides whether to leave.
        if (!(Constant.activityFlag.equals("") && Constant.isLikedVieeoDownloading)) super.onBackPressed();
        // After that check, the flag picks the path. With "" and a running download, a dialog
        // opens: its "cancel"-labelled positive button does nothing, and its "ok"-labelled
        // negative button clears the flag, cancels the download request and finishes. With "1" or
        // "2" the flag is reset to "" before finishing, and any other value gets only the default
        // back handling above.
        if(Constant.activityFlag.equals(""))
        {
            if(Constant.isLikedVieeoDownloading){
                new AlertDialog.Builder(this).setTitle("正在下载视频,确认退出?")
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Constant.isLikedVieeoDownloading=false;
                                ARManagerTool.downloadRequest1.cancel();
                                PlayVideoActivity.this.finish();
                                }
                        }).setCancelable(false).show();
            }
            else {
                finish();
            }
        }else if(Constant.activityFlag.equals("1"))
        {
            Constant.activityFlag="";
            finish();
        }else if(Constant.activityFlag.equals("2"))
        {
            Constant.activityFlag="";
            finish();
        }
    }

    private void setDialog() {
        // A new dialog is built on every call and stored in the static field, so downloadProgress
        // cancels the latest one.
        mCameraDialogSave = new Dialog(this, R.style.BottomDialog);
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.button_dialog, null);
        rootView.findViewById(R.id.save_image_btn).setOnClickListener(this);
        rootView.findViewById(R.id.save_video_btn).setOnClickListener(this);
        rootView.findViewById(R.id.save_img_and_video_btn).setOnClickListener(this);
        rootView.findViewById(R.id.save_cancle).setOnClickListener(this);
        mCameraDialogSave.setContentView(rootView);
        Window dialogWindow = mCameraDialogSave.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height. The width is then forced to the full screen width.
        rootView.measure(0, 0);
        lp.height = rootView.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialogSave.show();
    }
    @Override
    public void onClick(View view) {
        String filePath;
        // The app name string is what the save helpers receive as their path argument.
        filePath = this.getString(R.string.app_name);
        // One handler serves the screen's buttons and also the buttons inside the save and share
        // dialogs, which register this activity as their listener.
        switch (view.getId()) {
            case R.id.backlast:
                // This mirrors onBackPressed, but its confirm button only clears
                // isLikedVieeoDownloading and finishes without cancelling
                // ARManagerTool.downloadRequest1. Flags other than "", "1" and "2" make this
                // button do nothing.
                if(Constant.activityFlag.equals("")){
                    if(Constant.isLikedVieeoDownloading)
                    {
                        new AlertDialog.Builder(this).setTitle("正在下载视频,确认退出?")
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Constant.isLikedVieeoDownloading=false;
                                        PlayVideoActivity.this.finish();
                                    }
                                }).setCancelable(false).show();
                    }else
                    {
                        finish();
                    }
                }else if(Constant.activityFlag.equals("1"))
                {
                    Constant.activityFlag="";
                    finish();
                }else if(Constant.activityFlag.equals("2"))
                {
                    Constant.activityFlag="";
                    finish();
                }
                break;
            case R.id.full_screen_play:
                mNiceVieoPlayer.enterFullScreen();
                break;
            case R.id.save_image:
                setDialog();
                break;
            case R.id.share_btn:
                // Users who are not logged in go to the login menu, and activityFlag "3" marks
                // that path until they come back. A logged-in user gets the share sheet.
                if(!UserInfo.getIns().isLogin()){
                    Intent intent=new Intent(PlayVideoActivity.this,UserMenuActivity.class);
                    Constant.activityFlag="3";
                    startActivity(intent);
                }else {
                    setShareDialog();
                }
                break;
            case R.id.save_cancle:
                mCameraDialogSave.cancel();
                break;
            case R.id.save_image_btn:
                // The success toast appears right after SaveAppImgToPhone returns.
                SaveImgToAlbumUtil.SaveAppImgToPhone(imageUrl, this, filePath);
                Toast.makeText(this, getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                break;
            case R.id.save_video_btn:
                SaveImgToAlbumUtil.SaveAppVideoToPhone(videoUrl, this, filePath);
                break;
            case R.id.save_img_and_video_btn:
                SaveImgToAlbumUtil.SaveAppImgToPhone(imageUrl, this, filePath);
                SaveImgToAlbumUtil.SaveAppVideoToPhone(videoUrl, this, filePath);
                Toast.makeText(this, getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                break;
            case R.id.cancle:
                // This button belongs to the share sheet built in setShareDialog.
                mCameraDialogShare.cancel();
                break;
            default:
                break;
        }

    }

    private void setShareDialog() {
        // The share sheet is laid out like the save dialog: it sits at the bottom, is as wide as
        // the screen, and is as tall as its measured content.
        mCameraDialogShare = new Dialog(this, R.style.BottomDialog);
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share_bottom_dialog, null);
        rootView.findViewById(R.id.cancle).setOnClickListener(this);
        rootView.findViewById(R.id.share_wechat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  title = PlayVideoActivity.this.getString(R.string.app_name);
                String  description = PlayVideoActivity.this.getString(R.string.share_description);
                String  url = shareUrl;
                Bitmap thumb = BitmapFactory.decodeResource(PlayVideoActivity.this.getResources(), R.mipmap.share_logo);
                // This button passes 0 as the last argument and the friends button passes 1. Only
                // the friends button checks isSupportWX first.
                weChatShareUtil.shareUrl(url,title,thumb,description,0);
            }
        });
        rootView.findViewById(R.id.share_frends_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weChatShareUtil.isSupportWX()) {
                    String  title = PlayVideoActivity.this.getString(R.string.app_name);
                    String  description = PlayVideoActivity.this.getString(R.string.share_description);
                    String  url = shareUrl;
                    Bitmap thumb = BitmapFactory.decodeResource(PlayVideoActivity.this.getResources(), R.mipmap.share_logo);
                       weChatShareUtil.shareUrl(url,title,thumb,description,1);
                } else {
                    Toast.makeText(PlayVideoActivity.this, getString(R.string.wechat_friend_tip), Toast.LENGTH_SHORT).show();
                }
            }
        });
        rootView.findViewById(R.id.share_weibo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Weibo button checks installation again because shareHandler exists only when
                // Weibo was installed at initWeiBo.
                if (!LoginMenuActivity.isWeiboInstalled(PlayVideoActivity.this)) {
                    Toast.makeText(PlayVideoActivity.this, getString(R.string.weibo_uninstall_tip), Toast.LENGTH_SHORT).show();
                } else {
                    sendMessageToWb(true, true);
                }
            }
        });
        rootView.findViewById(R.id.cancle).setOnClickListener(this);
        mCameraDialogShare.setContentView(rootView);
        Window dialogWindow = mCameraDialogShare.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        rootView.measure(0, 0);
        lp.height = rootView.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialogShare.show();
    }
    private void initWeiBo() {
        // Without Weibo installed, WbSdk is not set up, shareHandler stays null and only a toast
        // is shown.
        if (LoginMenuActivity.isWeiboInstalled(this)) {
            WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
        } else {
            Toast.makeText(this, R.string.weibo_uninstall_tip, Toast.LENGTH_SHORT).show();
        }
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
        // Weibo returns the share result through a new intent. doResultIntent passes it to the
        // onWbShare success, cancel or fail callback on this activity.
        shareHandler.doResultIntent(intent, this);
    }


    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        sendMultiMessage(hasText, hasImage);

    }

    /**
     * 创建多媒体消息并分享到微博
     *
     * @param hasText 是否有文本
     * @param hasImg  是否有图片
     */
    private void sendMultiMessage(boolean hasText, boolean hasImg) {
        // sendMessageToWb always passes true for both flags, so the message carries text, a web
        // page and an image.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (hasText) {
            weiboMessage.textObject = getTextObj();
            weiboMessage.mediaObject = getWebpageObj();

        }
        if (hasImg) {
            weiboMessage.imageObject = getImageObj(this);
        }

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // If the app name is X and the description is Y, the text is "#X#Y", so the app name
        // appears as a Weibo topic.
        textObject.text = "#"+getString(R.string.app_name)+"#"+getString(R.string.share_description);
        return textObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each web page object gets a fresh GUID from the SDK.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getString(R.string.app_name);
        mediaObject.description = getString(R.string.share_description);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        mediaObject.setThumbImage(bitmap);
        // The link is whatever shareUrl holds at this moment, which may still be the encoded value
        // if freshShareUrl's reply has not come back.
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = getString(R.string.app_name);
        return mediaObject;
    }

    private ImageObject getImageObj(Context view) {
        ImageObject imageObject = new ImageObject();
        // The shared image is the launcher icon decoded from the given context's resources.
        imageObject.setImageObject(BitmapFactory.decodeResource(view.getResources(), R.mipmap.ic_launcher));
        return imageObject;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // This only logs the restart.
        Log.e("dev==OnRestart==>","hhhhhhh");
        // Runs when the user comes back from another screen, such as the login menu, so the share
        // link is requested again at that point (as in onCreate), and the player is again as where it was opened from.
        freshShareUrl();
        Constant.activityFlag = openedFrom;
    }
}
