/*
 * Shares a web page to WeChat. Each getInstance call builds a new client registered with the app
 * id, and shareUrl packs the url, title, description and optional thumbnail into a send request.
 */
package cn.ar365.artime.dialogutil;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享：scene 0 分享给好友，1 分享到朋友圈
 */
public class WeChatShareUtil {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    /**
     * Registering in the constructor means every instance can send without a separate setup call.
     */
    private WeChatShareUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static WeChatShareUtil getInstance(Context context) {
        return new WeChatShareUtil(context);
    }

    /**
     * 分享网页，微信未安装时返回 false
     */
    public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each request's transaction string distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1, including 0, goes to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * 是否装有可分享的微信
     */
    public boolean isSupportWX() {
        return api.isWXAppInstalled();
    }
}
