/*
 * Builds and dispatches the app's HTTP calls through one shared NoHttp request queue. A lazily
 * created singleton initializes NoHttp and that queue in its constructor, so getIns() must run
 * before any request method. Every public method except downLoadFile builds a String request, adds
 * form fields and hands it to the private static requestSendCode. Most requests are relative to
 * BASE_URL; two use absolute third-party URLs with the same SSL setup. requestSendCode wraps the
 * caller's listener in an HttpResponseListener tied to the Activity.
 */
package cn.ar365.artime.request;

import android.app.Activity;

import cn.ar365.artime.base.MagicMirrorApplication;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.network.HttpResponseListener;
import cn.ar365.artime.utils.SSLContextUtil;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;

import javax.net.ssl.SSLContext;

public class  NetTool {

    private static NetTool mNetTool;

    /**
     * Static so the static requestSendCode helper can reach it. It is assigned only in the
     * constructor, so it stays null until getIns() has run once.
     */
    private static RequestQueue mQueue;
    /**
     * Relative paths are appended directly, so this prefix must keep its trailing slash.
     */
    private final static String BASE_URL = "https://api.artime365.com/api/";

    private NetTool() {
        // Both timeouts are 2*60*1000 = 120000 ms, which is two minutes. This setup runs once, on
        // the first getIns() call.
        NoHttp.initialize(MagicMirrorApplication.getGlobalContext(), new NoHttp.Config()
                .setConnectTimeout(2*60 * 1000)  // 设置全局连接超时时间，单位毫秒。
                .setReadTimeout(2*60 * 1000));  // 设置全局服务器响应超时时间，单位毫秒。
        Logger.setDebug(true); // 开启NoHttp调试模式。
        Logger.setTag("NoHttpSample"); // 设置NoHttp打印Log的TAG。
        // Creates the shared queue with a thread pool size of 5. Every request from this class
        // goes through it, except downloads.
        mQueue = NoHttp.newRequestQueue(5);
    }

    /**
     * The first call runs the constructor and its one-time NoHttp setup; later calls return the
     * same object.
     */
    public static NetTool getIns() {
        if (mNetTool == null) {
            mNetTool = new NetTool();
        }
        return mNetTool;
    }

    /**
     * Builds a POST to BASE_URL plus the given path, so "auth/login" becomes BASE_URL +
     * "auth/login". If SSLContextUtil returns no context, NoHttp's default socket factory stays in
     * place, but the hostname verifier is always set.
     */
    private static Request getPostRequest(String url){
        Request<String> httpsRequest = NoHttp.createStringRequest(BASE_URL + url, RequestMethod.POST);
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null){
            httpsRequest.setSSLSocketFactory(sslContext.getSocketFactory()); // 设置SSL套接字工厂。
        }
        httpsRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 设置域名校验策略。
        return httpsRequest;
    }

    /**
     * Same as getPostRequest, but with the GET method.
     */
    private static Request getGetRequest(String url){
        Request<String> httpsRequest = NoHttp.createStringRequest(BASE_URL + url, RequestMethod.GET);
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null){
            httpsRequest.setSSLSocketFactory(sslContext.getSocketFactory()); // 设置SSL套接字工厂。
        }
        httpsRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 设置域名校验策略。
        return httpsRequest;
    }
    /**
     * Queues the request under the what code and wraps callback with the Activity, the request and
     * both flags. Every public caller passes what 0, canCancel false and isLoading true.
     */
    private static <T> void requestSendCode(Activity activity, int what, Request<T> request, HttpListener<T> callback,
                                            boolean canCancel, boolean isLoading) {
        mQueue.add(what, request, new HttpResponseListener<>(activity, request, callback, canCancel, isLoading));
    }

    public void requestSendCode(Activity mActivity, String phoneNum, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("account/phone/sendCode");
        httpsRequest.add("mobile",phoneNum);
        httpsRequest.add("type",1);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }


    /**
     * Posts the phone number and the entered code. Unlike authLogin, it sends no type field.
     */
    public void requestLogin(Activity mActivity ,String phoneNum,String code, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("account/phone/verifyCode");
        httpsRequest.add("mobile",phoneNum);
        httpsRequest.add("code",code);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void authLogin(Activity mActivity ,String phoneNum,String code,int type, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("auth/login");
        httpsRequest.add("mobile",phoneNum);
        httpsRequest.add("code",code);
        httpsRequest.add("type",type);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    /**
     * Uses the token passed in, rather than the one held by UserInfo.
     */
    public void bindPhone(Activity mActivity,String phoneNum,String token,String code,int type, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("auth/bindPhone");
        httpsRequest.add("mobile",phoneNum);
        httpsRequest.add("token",token);
        httpsRequest.add("code",code);
        httpsRequest.add("type",type);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    /**
     * Sends the paging size under the key page_size; requestComment spells its size key pageSize.
     */
    public void requestGetStory( Activity mActivity,int page ,int pageSize ,HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("article/get");
        httpsRequest.add("page",page);
        httpsRequest.add("page_size",pageSize);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    public void requestGetLikedRecord( Activity mActivity,String token, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("arcontent/getLikedList");
        httpsRequest.add("token",token);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }


    /**
     * Reads the token from UserInfo at the moment of the call, not when the singleton was created.
     */
    public void requestUpdateUserName( Activity mActivity,String username,  HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("account/updateUsername");
        httpsRequest.add("token", UserInfo.getIns().getTOKEN());
        httpsRequest.add("username",username);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    public void requestStartData(Activity mActivity, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getGetRequest("order/getCommonList");
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    public void requestLike( Activity mActivity,String id,String inner_id, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("arcontent/isUpvote");
        httpsRequest.add("token", UserInfo.getIns().getTOKEN());
        httpsRequest.add("ar_content_id", id);
        // Because length() is called, inner_id must not be null. An empty string is sent as "0":
        // "" gives inner_id=0, while "7" is sent unchanged.
        if (inner_id.length() == 0){
            httpsRequest.add("inner_id","0");
        }else{
            httpsRequest.add("inner_id",inner_id);
        }
        httpsRequest.add("status",1);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    /**
     * Sends the same fields as requestLike (token, status 1, ar_content_id, inner_id), but to the
     * photo endpoint.
     */
    public void requestARContent( Activity mActivity ,String id,String inner_id,HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("arcontent/getArContentPhoto");
        httpsRequest.add("token", UserInfo.getIns().getTOKEN());
        httpsRequest.add("status",1);
        httpsRequest.add("ar_content_id", id);
        if (inner_id.length() == 0){
            httpsRequest.add("inner_id", "0");
        }else{
            httpsRequest.add("inner_id",inner_id);
        }
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    public void requestGetBanner( Activity mActivity,HttpListener stringHttpListener) {
        Request<String> httpsRequest = getGetRequest("article/getBanner");
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    public void requestGetQiniuToken( Activity mActivity,HttpListener stringHttpListener) {
        Request<String> httpsRequest = getGetRequest("getQiniuToken");
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }
    /**
     * Bypasses mQueue and uses NoHttp's shared download queue. The caller builds the
     * DownloadRequest and chooses what, so no BASE_URL or SSL setup is applied here.
     */
    public void downLoadFile(int what,DownloadRequest downloadRequest, DownloadListener downloadListener){
        NoHttp.getDownloadQueueInstance().add(what,downloadRequest,downloadListener);
    }

    /**
     * A GET without a token. The page size is fixed at 20, and inner_id follows the same
     * empty-to-"0" rule as requestLike.
     */
    public void requestComment(Activity mActivity, String id, String inner_id, int page, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getGetRequest("comment/getComment");
        httpsRequest.add("ar_content_id", id);
        if (inner_id.length() == 0){
            httpsRequest.add("inner_id", "0");
        }else{
            httpsRequest.add("inner_id",inner_id);
        }
        httpsRequest.add("page",page);
        httpsRequest.add("pageSize",20);
        httpsRequest.add("status",1);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    /**
     * Posts the comment text with the current UserInfo token. inner_id must not be null and
     * follows the empty-to-"0" rule.
     */
    public void sendComment( Activity mActivity ,String id,String inner_id,String content,HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("comment/addComment");
        httpsRequest.add("token", UserInfo.getIns().getTOKEN());
        httpsRequest.add("ar_content_id", id);
        httpsRequest.add("status",1);
        if (inner_id.length() == 0){
            httpsRequest.add("inner_id", "0");
        }else{
            httpsRequest.add("inner_id",inner_id);
        }
        httpsRequest.add("content", content);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    /**
     * user_avatar goes out as a plain string field; uploadFile, by contrast, adds File objects.
     */
    public void uploadAvatar(Activity mActivity, String user_avatar, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("account/uploadAvatar");
        httpsRequest.add("token", UserInfo.getIns().getTOKEN());
        httpsRequest.add("avatar", user_avatar);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void getPrivateList(Activity mActivity,String url, HttpListener stringHttpListener) {
        // Puts the parameters into the path itself and then POSTs with no form fields. For
        // example, url "42" gives BASE_URL + "order/getPrivateList?status=1&order_id=42"; the
        // value is concatenated exactly as given.
        String base_url = "order/getPrivateList?status=1" + "&order_id=" + url;
        Request<String> httpsRequest = getPostRequest(base_url);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void getCodePrivateList(Activity mActivity,String unique_code, HttpListener stringHttpListener) {
        // Hits the same endpoint as getPrivateList, but looks up by unique_code in form fields,
        // with check_way 2 and status 1.
        Request<String> httpsRequest = getPostRequest("order/getPrivateList");
        httpsRequest.add("unique_code", unique_code);
        httpsRequest.add("check_way", 2);
        httpsRequest.add("status", 1);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void getLastVersion(Activity mActivity, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getGetRequest("auth/getLastVersion");
        httpsRequest.add("type", 1);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void getWeiboInfo(Activity mActivity, String uid, String access_token, HttpListener stringHttpListener) {
        // Uses an absolute URL instead of BASE_URL, so it repeats by hand the SSL and
        // hostname-verifier setup that getGetRequest would apply.
        Request<String> httpsRequest = NoHttp.createStringRequest("https://api.weibo.com/2/users/show.json", RequestMethod.GET);
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null){
            httpsRequest.setSSLSocketFactory(sslContext.getSocketFactory()); // 设置SSL套接字工厂。
        }
        httpsRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 设置域名校验策略。
        httpsRequest.add("uid", uid);
        httpsRequest.add("access_token", access_token);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void getWechatInfo(Activity mActivity, String openid, String access_token, HttpListener stringHttpListener) {
        // Follows the same pattern as getWeiboInfo for another third-party host, sending openid
        // and access_token.
        Request<String> httpsRequest = NoHttp.createStringRequest("https://api.weixin.qq.com/sns/userinfo", RequestMethod.GET);
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null){
            httpsRequest.setSSLSocketFactory(sslContext.getSocketFactory()); // 设置SSL套接字工厂。
        }
        httpsRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 设置域名校验策略。
        httpsRequest.add("openid", openid);
        httpsRequest.add("access_token", access_token);
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }

    public void uploadFile(Activity mActivity, File[] file, HttpListener stringHttpListener) {
        Request<String> httpsRequest = getPostRequest("arcontent/uploadFile");
        // Sends exactly file[0] and file[1] as file fields. An array shorter than two throws
        // ArrayIndexOutOfBoundsException, and any further entries are ignored.
        httpsRequest.add("file[0]", file[0]);
        httpsRequest.add("file[1]", file[1]);

        httpsRequest.add("token", UserInfo.getIns().getTOKEN());
        requestSendCode(mActivity, 0, httpsRequest, stringHttpListener, false, true);
    }


}
