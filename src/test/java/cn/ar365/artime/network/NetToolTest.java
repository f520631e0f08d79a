/*
 * Exercises the app's network.NetTool against the test server's seeded data: public and private
 * content lists, stories, likes, comments, SMS login, third-party profile lookups and the avatar
 * upload. Every request goes through call, which hands NetTool a listener that stores the body, or
 * "failed", and then runs the main looper through TestHost.await until that value is set. Answers
 * are parsed with Gson into the app's entity classes, and calls that change state are checked by
 * reading the state back, mostly through the liked-record request for the seeded user.
 */
package cn.ar365.artime.network;

import static cn.ar365.artime.TestHost.await;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.ar365.artime.TestHost;
import cn.ar365.artime.entities.ArContentEntity;
import cn.ar365.artime.entities.CommentEntity;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.entities.PrivateSourceEntity;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.entities.WXEntity;
import cn.ar365.artime.entities.WeiboEntity;
import cn.ar365.artime.entity.FindEntity;
import cn.ar365.artime.global.UserInfo;

import com.google.gson.Gson;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import arserver.StubServer;

/** The app's requests (network.NetTool) against the stand-in server and its seeded state. */
@RunWith(RobolectricTestRunner.class)
public class NetToolTest {
    /**
     * setUp stores this token in UserInfo before each test, so requests that take no token
     * argument, such as requestLike and sendComment, act as this seeded user, as their results in
     * the liked list and the comments show.
     */
    private static final String SEED_TOKEN = "a1b2c3d4e5f6a7b8c9d0e1f2a3b4c5d6";
    private final Gson gson = new Gson();
    private Activity activity;

    @Before
    public void setUp() {
        TestHost.setUp();
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo.getIns().setTOKEN(SEED_TOKEN);
    }


    /** Sends one request the way the screens do and gives back the answer's text. */
    private String call(Consumer<HttpListener> request) {
        // A one-element array lets the anonymous listener store the answer from inside the lambda;
        // await returns it once set, or null after 20 s.
        String[] got = new String[1];
        request.accept(new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                got[0] = response.get();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Every failure becomes the same literal, so callers cannot see HTTP codes, and
                // tests that look for "200" simply fail on it.
                got[0] = "failed";
            }
        });
        return await(() -> got[0]);
    }

    /**
     * Reads the profile and liked list for the given token; an unknown token gives error_code
     * "401", as tested below.
     */
    private MyEntity liked(String token) {
        return gson.fromJson(call(l -> NetTool.getIns().requestGetLikedRecord(activity, token, l)), MyEntity.class);
    }

    /**
     * A like is matched on both content id and inner id; a like sent with an empty inner id is
     * listed with inner_id "0", as the like test expects.
     */
    private boolean likes(MyEntity entity, String id, String innerId) {
        for (MyEntity.ResponsesBean.LikedListBean b : entity.getResponses().getLiked_list())
            if (b.getAr_content_id().equals(id) && b.getInner_id().equals(innerId)) return true;
        return false;
    }

    @Test
    public void eachEndpointFamilyAnswersWithItsState() {
        PublicSourceEntity pub = gson.fromJson(call(l -> NetTool.getIns().requestPublicSourceData(activity, l)), PublicSourceEntity.class);
        assertEquals("200", pub.getError_code());
        // The seeded public list holds three contents, and video_url is a relative path, not a
        // full URL.
        assertEquals(3, pub.getResponses().getARContentList().size());
        assertEquals("video/205_0.mp4", pub.getResponses().getARContentList().get(0).getVideo_url());

        // Page 2 at 10 per page holds just 2 articles; note that FindEntity's error_code is the
        // number 0, while the other answers use the string "200".
        FindEntity page2 = gson.fromJson(call(l -> NetTool.getIns().requestGetStory(activity, 2, 10, l)), FindEntity.class);
        assertEquals(0, page2.getError_code());
        assertEquals(2, page2.getResponses().getArticleList().size());

        ArContentEntity ar = gson.fromJson(call(l -> NetTool.getIns().requestARContent(activity, "207", "", l)), ArContentEntity.class);
        assertEquals("200", ar.getError_code());
        // Content 207 is seeded as already liked by this user, with an empty skip_url.
        assertTrue(ar.getResponses().getResult().isIs_liked());
        assertEquals("", ar.getResponses().getResult().getSkip_url());
        // An unknown content id gives a body without "200", checked on the raw text.
        assertFalse(call(l -> NetTool.getIns().requestARContent(activity, "999", "", l)).contains("200"));

        MyEntity me = liked(SEED_TOKEN);
        assertEquals("测试用户", me.getResponses().getUser_info().getUser_name());
        assertEquals("401", liked("unknown").getError_code());

        // WeiboEntity is filled straight from the answer, with the name at the top level rather
        // than under responses.
        WeiboEntity weibo = gson.fromJson(call(l -> NetTool.getIns().getWeiboInfo(activity, "1001", "any", l)), WeiboEntity.class);
        assertEquals("微博测试用户", weibo.getName());
        // An access token the server never issued gets an answer with an errcode field, not a
        // transport failure.
        assertTrue(call(l -> NetTool.getIns().getWechatInfo(activity, "wxbound", "not-issued", l)).contains("errcode"));
        assertTrue(call(l -> NetTool.getIns().requestGetQiniuToken(activity, l)).contains("uptoken"));
    }

    @Test
    public void likeTogglesAndShowsInLikedList() {
        // requestLike toggles: the first call puts content 205 into the liked list and the second
        // takes it out again.
        call(l -> NetTool.getIns().requestLike(activity, "205", "", l));
        assertTrue(likes(liked(SEED_TOKEN), "205", "0"));
        call(l -> NetTool.getIns().requestLike(activity, "205", "", l));
        assertFalse(likes(liked(SEED_TOKEN), "205", "0"));
    }

    @Test
    public void addedCommentShowsInComments() {
        // The reply to sendComment is checked only for "200"; the comment itself is read back
        // below.
        String sent = call(l -> NetTool.getIns().sendComment(activity, "207", "", "第一次看到", l));
        assertTrue(sent.contains("200"));
        CommentEntity comments = gson.fromJson(call(l -> NetTool.getIns().requestComment(activity, "207", "", 0, l)), CommentEntity.class);
        // Comments come newest first, so the one just sent is at index 0 and carries the name of
        // the user the token belongs to.
        CommentEntity.ResponsesBean.ResultBean newest = comments.getResponses().getResult().get(0);
        assertEquals("第一次看到", newest.getContent());
        assertEquals("测试用户", newest.getUser_name());
        // a missing content answers without "200", which the scanner takes as withdrawn
        assertFalse(call(l -> NetTool.getIns().requestComment(activity, "999", "", 0, l)).contains("200"));
    }

    @Test
    public void smsCodeLogsThePhoneInAndAWrongOneIsRefused() {
        // The server prints each sent code to standard output as the phone, a colon and six
        // digits, so output is captured during the send and put back in finally even if the send
        // throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        String sent;
        try {
            sent = call(l -> NetTool.getIns().requestSendCode(activity, "13912345678", l));
        } finally {
            System.setOut(console);
        }
        assertTrue(sent.contains("\"0\""));
        Matcher m = Pattern.compile("13912345678: (\\d{6})").matcher(printed.toString());
        assertTrue(m.find());
        String code = m.group(1);
        // A wrong code is any six digits other than the real one: "000000", unless that is the
        // code, in which case "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertFalse(call(l -> NetTool.getIns().authLogin(activity, "13912345678", wrong, 3, l)).contains("token"));
        String answer = call(l -> NetTool.getIns().authLogin(activity, "13912345678", code, 3, l));
        // The issued token is parsed with WXEntity, the bound-account login answer, and shown to
        // be valid by the liked-record request answering "200".
        String token = gson.fromJson(answer, WXEntity.class).getResponses().getToken();
        assertEquals("200", liked(token).getError_code());
        // the code is used up
        assertFalse(call(l -> NetTool.getIns().authLogin(activity, "13912345678", code, 3, l)).contains("token"));
    }

    @Test
    public void privateListByOrderIdAndByUniqueCode() {
        // Order 1001 holds two private contents; the second one has id 301.
        PrivateSourceEntity order = gson.fromJson(call(l -> NetTool.getIns().getPrivateList(activity, "1001", l)), PrivateSourceEntity.class);
        assertEquals("200", order.getError_code());
        assertEquals(2, order.getResponses().getResult().getAr_content().size());
        assertEquals(301, order.getResponses().getResult().getAr_content().get(1).getId());

        PrivateSourceEntity byCode = gson.fromJson(call(l -> NetTool.getIns().getCodePrivateList(activity, "M2W8RZ", l)), PrivateSourceEntity.class);
        // A unique code leads to its own private content, id 302.
        assertEquals(302, byCode.getResponses().getResult().getAr_content().get(0).getId());
        // an unknown code or order: a short answer without "200" (what CodeActivity and MainActivity check)
        String unknown = call(l -> NetTool.getIns().getCodePrivateList(activity, "ZZZZZZ", l));
        assertTrue(unknown.length() <= 80 && !unknown.contains("200"));
        assertFalse(call(l -> NetTool.getIns().getPrivateList(activity, "4242", l)).contains("200"));
    }

    @Test
    public void uploadedAvatarIsServedFromTheMediaHost() throws Exception {
        String uptoken = gson.fromJson(call(l -> NetTool.getIns().requestGetQiniuToken(activity, l)), UptokenAnswer.class).uptoken;
        // The bytes only have to survive the round trip, so seven bytes go into a temp file and
        // are compared byte for byte after the fetch.
        File photo = File.createTempFile("head", ".png");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), bytes);
        // The key is built from a folder name, the token and a fixed number, so it is the same on
        // every run.
        String key = "userAvatar/" + SEED_TOKEN + "1500000000";
        String[] stored = new String[1];
        // UploadManager is set to zone1; its completion handler stores the key echoed on success,
        // or "failed", and await waits for either.
        new UploadManager(new Configuration.Builder().zone(Zone.zone1).build()).put(photo, key, uptoken,
                (k, info, res) -> stored[0] = info.isOK() ? res.optString("key") : "failed", null);
        assertEquals(key, await(() -> stored[0]));

        // uploadAvatar records the key on the user's profile, and the profile read back must show
        // it as user_avatar.
        call(l -> NetTool.getIns().uploadAvatar(activity, key, l));
        assertEquals(key, liked(SEED_TOKEN).getResponses().getUser_info().getUser_avatar());
        // Fetching the key from the media host must return exactly the uploaded bytes, so the
        // upload and the serving path agree.
        assertArrayEquals(bytes, new URL("http://data.media-host.example/" + key).openStream().readAllBytes());
    }

    /**
     * Only the uptoken field of the token answer is needed; Gson fills it by field name.
     */
    private static class UptokenAnswer {
        String uptoken;
    }
}
