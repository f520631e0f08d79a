/*
 * Builds and queues the app's HTTP calls, one public method per backend endpoint, behind a single
 * lazily created NetTool. Each endpoint method first gets a string request for BASE_URL plus a
 * relative path from getPostRequest or getGetRequest, which also apply the SSL socket factory and
 * hostname verifier. It then adds form parameters, often with the token from UserInfo, and hands
 * the request to the private requestSendCode overload. That overload wraps the HttpListener in an
 * HttpResponseListener before queueing. Two shared queues hold the state: one for ordinary
 * requests and one for file downloads, both created once in the constructor.
 */
package cn.ar365.artime.network;

import android.app.Activity;

import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.utils.SSLContextUtil;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;

import javax.net.ssl.SSLContext;

public class NetTool {
    /**
     * Every relative path passed to getPostRequest or getGetRequest is appended to this prefix as
     * is, so "article/get" becomes BASE_URL followed by "article/get"; paths must not start with a
     * slash or the result holds a double slash.
     */
    private static final String BASE_URL = "https://api.service.example/api/";

    /**
     * Both queues are created once in the private constructor and shared by every caller of the
     * singleton; all API calls go through mRequestQueue and all downloads through mDownloadQueue.
     */
    private RequestQueue mRequestQueue;
    private DownloadQueue mDownloadQueue;


    /**
     * Set only inside getIns and never reset, so the queues live as long as the class stays
     * loaded.
     */
    private static NetTool instance;

    /**
     * Creates the instance on first call with a check, then a second check inside the class lock,
     * so that two threads racing past the first null test do not both construct it.
     */
    public static NetTool getIns() {
        if (instance == null) {
            synchronized (NetTool.class) {
                if (instance == null) {
                    instance = new NetTool();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the queues can only be built through getIns; the arguments size the queues for
     * five concurrent requests and three concurrent downloads.
     */
    private NetTool() {
        mRequestQueue = NoHttp.newRequestQueue(5);
        mDownloadQueue = NoHttp.newDownloadQueue(3);
    }

    /**
     * @param what     标识请求
     * @param request  请求对象
     * @param callback 结果回调对象
     */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> callback) {
        // Queues the request with the caller's own listener as is, unlike the endpoint methods
        // below, which wrap their listener in HttpResponseListener.
        mRequestQueue.add(what, request, callback);
    }

    /**
     * Every endpoint method in this class funnels through here with what set to 0, canCancel false
     * and isLoading true. The activity, request and both flags are passed to the
     * HttpResponseListener wrapper together with the callback.
     */
    private <T> void requestSendCode(Activity activity, int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        mRequestQueue.add(what, request, new HttpResponseListener<>(activity, request, callback, canCancel, isLoading));
    }

    /**
     * Same queueing as request, but on the separate download queue, so downloads do not take
     * request slots.
     */
    public void download(int what, DownloadRequest request, DownloadListener downloadListener) {
        mDownloadQueue.add(what, request, downloadListener);
    }

    /**
     * 获取请求
     *
     * @param url
     * @return
     */
    private static Request getPostRequest(String url) {

        // The returned type is raw, so callers assign it to Request<String> unchecked; string
        // concatenation means a null url yields the text "null" after the prefix.
        Request<String> request = NoHttp.createStringRequest(BASE_URL + url, RequestMethod.POST);
        SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();
        // When SSLContextUtil supplies no context, the request keeps NoHttp's default socket
        // factory, but the hostname verifier below is set either way.
        if (defaultSLLContext != null) {
            request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        return request;
    }

    private static Request getGetRequest(String url) {

        // Same setup as getPostRequest; only the HTTP method differs.
        Request<String> request = NoHttp.createStringRequest(BASE_URL + url, RequestMethod.GET);
        SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();
        if (defaultSLLContext != null) {
            request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        return request;
    }


    /**
     * 获取验证码
     *
     * @param activity Activity对象
     * @param mobile   手机号码
     * @param callback 结果回调对象
     */
    public void requestSendCode(Activity activity, String mobile, HttpListener callback) {
        // Sends the mobile number with type 1 as form fields; the listener gets the raw string
        // response.
        Request<String> request = getPostRequest("account/phone/sendCode");
        request.add("mobile", mobile);
        request.add("type", 1);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * @param activity 上下文对象
     * @param mobile   手机号码
     * @param code     验证码
     * @param callback 结果回调对象
     */
    public void requestLogin(Activity activity, String mobile, String code, HttpListener callback) {
        // Takes the same mobile as requestSendCode plus the code the user entered, posted to the
        // verify endpoint.
        Request<String> request = getPostRequest("account/phone/verifyCode");
        request.add("mobile", mobile);
        request.add("code", code);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * @param activity   Activity对象
     * @param openid     openid
     * @param token      access_token
     * @param login_type login_type
     * @param callback   结果回调对象
     */
    public void authLogin(Activity activity, String openid, String token, int login_type, HttpListener callback) {
        Request<String> request = getPostRequest("auth/login");
        // The openid goes out under the key "mobile" and the access token under "code", the same
        // keys the phone login uses, with login_type under "type".
        request.add("mobile", openid);
        request.add("code", token);
        request.add("type", login_type);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    //第三方登录绑定手机
    public void bindPhone(Activity activity, String openid, String mobile, String token, int login_type, HttpListener callback) {
        // Parameters map to keys as written: openid to "mobile", mobile to "token", token to
        // "code" and login_type to "type".
        Request<String> request = getPostRequest("auth/bindPhone");
        request.add("mobile", openid);
        request.add("token", mobile);
        request.add("code", token);
        request.add("type", login_type);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    //登录后第三方Token 获取用户信息
    public void getUserInfo(Activity activity, String token, HttpListener callback) {
        // Unlike the account methods below, the token here comes from the argument, not from
        // UserInfo.
        Request<String> request = getPostRequest("auth/getUserInfoByToken");
        request.add("token", token);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 分页获取故事文章列表
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void requestGetStory(Activity activity, int page, int pageSize, HttpListener callback) {
        // The page size goes under "page_size", while requestComment uses the key "pageSize".
        Request<String> request = getPostRequest("article/get");
        request.add("page", page);
        request.add("page_size", pageSize);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 获取当前用户点赞的AR内容学习记录列表
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void requestGetLikedRecord(Activity activity, String token, HttpListener callback) {
        // Takes the token as an argument rather than reading UserInfo.
        Request<String> request = getPostRequest("arcontent/getLikedList");
        request.add("token", token);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 用户信息更新
     *
     * @param activity Activity对象
     * @param userName 用户名
     * @param callback 结果回调对象
     */
    public void requestUpdateUserName(Activity activity, String userName, HttpListener callback) {
        Request<String> request = getPostRequest("account/updateUsername");
        request.add("token", UserInfo.getIns().getTOKEN()); // TODO 判断是否是未登录状态
        request.add("username", userName);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 获取公共资源列表
     *
     * @param activity
     * @param callback
     */
    public void requestPublicSourceData(Activity activity, HttpListener callback) {
        // A GET with no parameters and no token.
        Request<String> request = getGetRequest("order/getCommonList");
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 用户点赞数据更改
     *
     * @param activity   Activity对象
     * @param contentId  云平台数据id
     * @param callback   结果回调对象
     * @param contentIid 把所有的图片合成一套uploadlist 相当于一本册子
     */
    public void requestLike(Activity activity, String contentId, String contentIid, HttpListener callback) {
        // Reads the token from UserInfo at call time, so it reflects whatever login state is
        // stored when this runs.
        Request<String> request = getPostRequest("arcontent/isUpvote");

        request.add("token", UserInfo.getIns().getTOKEN()); // TODO 判断是否是未登录状态
        request.add("ar_content_id", contentId);

        // An empty contentIid is sent as "0", for example "" becomes inner_id=0 while "7" stays 7;
        // a null contentIid throws NullPointerException here before anything is queued.
        if (contentIid.length() == 0) {
            request.add("inner_id", "0");
        } else {
            request.add("inner_id", contentIid);
        }

        request.add("status", 1);
        requestSendCode(activity, 0, request, callback, false, true);
    }


    /**
     * 按照id获取资源
     *
     * @param activity          Activity对象
     * @param ARContentPhotoIds 云平台数据id
     * @param callback          结果回调对象
     * @param contentIid        把所有的图片合成一套uploadlist 相当于一本册子
     */
    public void requestARContent(Activity activity, String ARContentPhotoIds, String contentIid, HttpListener callback) {
        // Same token, content id and inner_id rules as requestLike, posted to the photo lookup
        // endpoint.
        Request<String> request = getPostRequest("arcontent/getArContentPhoto");
        request.add("token", UserInfo.getIns().getTOKEN()); // TODO 判断是否是未登录状态
        request.add("status", 1);
        request.add("ar_content_id", ARContentPhotoIds);

        // Empty maps to "0" as in requestLike; null throws before the request is queued.
        if (contentIid.length() == 0) {
            request.add("inner_id", "0");
        } else {
            request.add("inner_id", contentIid);
        }


        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 获取广告语
     */
    public void requestGetBanner(Activity activity, HttpListener callback) {
        Request<String> request = getGetRequest("article/getBanner");
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 获取七牛上传凭证
     *
     * @param activity Activity对象
     */
    public void requestGetQiniuToken(Activity activity, HttpListener callback) {
        Request<String> request = getGetRequest("getQiniuToken");
        requestSendCode(activity, 0, request, callback, false, true);
    }


    /**
     * 下载文件
     */
    public void downLoadFile(int what, DownloadRequest request, DownloadListener downloadListener) {
        download(what, request, downloadListener);
    }

    /**
     * 评论获取
     *
     * @param activity   Activity对象
     * @param contentId  云平台数据id
     * @param callback   结果回调对象
     * @param contentIid 把所有的图片合成一套uploadlist 相当于一本册子
     * @param page       翻页
     */
    public void requestComment(Activity activity, String contentId, String contentIid, int page, HttpListener callback) {
        // A GET without a token; only the content ids and paging are sent.
        Request<String> request = getGetRequest("comment/getComment");
        request.add("ar_content_id", contentId);

        if (contentIid.length() == 0) {
            request.add("inner_id", "0");
        } else {
            request.add("inner_id", contentIid);
        }
        request.add("page", page);
        request.add("pageSize", 20); // 每页20个内容

        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 发送评论
     *
     * @param activity   Activity对象
     * @param contentId  云平台数据id
     * @param callback   结果回调对象
     * @param contentIid 把所有的图片合成一套uploadlist 相当于一本册子
     * @param content    评论内容
     */
    public void sendComment(Activity activity, String contentId, String contentIid, String content, HttpListener callback) {
        // Builds the same token, content id, status and inner_id fields as requestLike, then adds
        // the comment text last.
        Request<String> request = getPostRequest("comment/addComment");
        request.add("token", UserInfo.getIns().getTOKEN()); // TODO 判断是否是未登录状态
        request.add("ar_content_id", contentId);
        request.add("status", 1);

        if (contentIid.length() == 0) {
            request.add("inner_id", "0");
        } else {
            request.add("inner_id", contentIid);
        }

        request.add("content", content);

        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 上传头像
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void uploadAvatar(Activity activity, String avatar, HttpListener callback) {
        // The avatar value is sent as a plain string field, not as a file.
        Request<String> request = getPostRequest("account/uploadAvatar");
        request.add("token", UserInfo.getIns().getTOKEN()); // TODO 判断是否是未登录状态
        request.add("avatar", avatar);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 私有云列表
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void getPrivateList(Activity activity, String id, HttpListener callback) {
        // The id is concatenated straight into the query string of the URL, for example "42" gives
        // "order/getPrivateList?status=1&order_id=42" after BASE_URL, and no form fields are
        // added.
        Request<String> request = getPostRequest("order/getPrivateList?status=1&order_id="+id);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 通过邀请码获取私有云列表
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void getCodePrivateList(Activity activity, String unique_code, HttpListener callback) {
        // Same endpoint as getPrivateList, but the lookup values travel as form fields instead of
        // in the URL.
        Request<String> request = getPostRequest("order/getPrivateList");
        request.add("unique_code", unique_code);
        request.add("check_way", 2);
        request.add("status", 1);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    public void getUploadList(Activity activity, String ar_content_id, HttpListener callback) {
        // Fixes inner_id at 0 in the URL and appends ar_content_id as is, so unlike
        // requestARContent no token or status is sent.
        Request<String> request = getPostRequest("arcontent/getArContentPhoto?inner_id=0&ar_content_id="+ar_content_id);
        requestSendCode(activity, 0, request, callback, false, true);
    }
    /**
     * 获取服务器版本号
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void getLastVersion(Activity activity, HttpListener callback) {
        // Sends fixed values type=1 and new=0; no caller input affects the request.
        Request<String> request = getGetRequest("auth/getLastVersion");
        request.add("type", 1);
        request.add("new", 0);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 获取微博用户信息
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void getWeiboInfo(Activity activity, String uid, String access_token, HttpListener callback) {
        // Calls an absolute third-party URL rather than BASE_URL, so the TLS setup of
        // getGetRequest is repeated here by hand.
        Request<String> request = NoHttp.createStringRequest("https://api.weibo.com/2/users/show.json", RequestMethod.GET);
        SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();
        if (defaultSLLContext != null) {
            request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        request.add("uid", uid);
        request.add("access_token", access_token);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 获取微信用户信息
     *
     * @param activity Activity对象
     * @param callback 结果回调对象
     */
    public void getWechatInfo(Activity activity, String openid, String access_token, HttpListener callback) {
        // Same hand-built setup as getWeiboInfo, pointed at a different absolute URL with openid
        // in place of uid.
        Request<String> request = NoHttp.createStringRequest("https://api.weixin.qq.com/sns/userinfo", RequestMethod.GET);
        SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();
        if (defaultSLLContext != null) {
            request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        request.add("openid", openid);
        request.add("access_token", access_token);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 文件上传
     *
     * @param activity Activity对象
     * @param file     上传文件
     * @param callback 结果回调对象
     */
    public void uploadFile(Activity activity, File[] file, HttpListener callback) {
        // Reads only the first two array elements, so an array shorter than two throws
        // ArrayIndexOutOfBoundsException and any extra files are not sent.
        Request<String> request = getPostRequest("arcontent/uploadFile");
        request.add("file[0]", file[0]);
        request.add("file[1]", file[1]);
        request.add("token", UserInfo.getIns().getTOKEN());
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 文件下载减少次数
     *
     * @param activity        Activity对象
     * @param ar_content_id   识别图ID
     * @param callback        结果回调对象
     */
    public void reduceDownTimes(Activity activity, String ar_content_id, HttpListener callback) {
        // A GET keyed only by ar_content_id, with no token and no inner_id.
        Request<String> request = getGetRequest("arcontent/reduceDownTimes");
        request.add("ar_content_id", ar_content_id);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 按手机号获取AR内容
     *
     * @param activity        Activity对象
     * @param mobile   手机号码
     * @param callback        结果回调对象
     */
    public void getArcontentByPhone(Activity activity, String mobile, HttpListener callback) {
        // Looks content up by the given mobile number alone, without a token.
        Request<String> request = getGetRequest("arcontent/getArcontentByPhone");
        request.add("mobile", mobile);
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * 查询是否可下载
     *
     * @param activity        Activity对象
     * @param arContentId     识别图ID
     * @param contentIid      识别图页码ID
     * @param callback        结果回调对象
     */
    public void isDownLoad(Activity activity, String arContentId, String contentIid, HttpListener callback) {
        // Same empty-to-"0" inner_id rule as the other content calls; a null contentIid throws
        // before queueing.
        Request<String> request = getGetRequest("arcontent/isDownLoad");
        request.add("ar_content_id", arContentId);
        if (contentIid.length()==0){
            request.add("inner_id","0");
        }else {
            request.add("inner_id", contentIid);
        }
        requestSendCode(activity, 0, request, callback, false, true);
    }

    /**
     * Uses the token argument instead of UserInfo, and applies the same empty-to-"0" rule to
     * inner_id.
     */
    public void deleteArContentByToken(Activity activity, String token, String ar_content_id, String inner_id, HttpListener callback) {
        Request<String> request = getPostRequest("arcontent/deleteArContentByToken");
        request.add("token", token);
        request.add("ar_content_id", ar_content_id);
        if (inner_id.length()==0){
            request.add("inner_id","0");
        }else {
            request.add("inner_id",inner_id);
        }
        requestSendCode(activity, 0, request, callback, false, true);
    }

}
