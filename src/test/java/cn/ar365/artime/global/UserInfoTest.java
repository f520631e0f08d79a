/*
 * Checks UserInfo and AppInitalize against stored preferences: the liked list built from the
 * entity, logout wiping the token and the saved entity, and startup flags read from stored string
 * values. setUp also empties the static myLikedList so that each test starts with no likes.
 */
package cn.ar365.artime.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ar365.artime.TestHost;
import cn.ar365.artime.base.MagicMirrorApplication;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.static_variable.Constant;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        UserInfo.myLikedList.clear();
    }

    @Test
    public void likesComeFromTheEntityAndDislikeRemovesEveryCopy() {
        // a.jpg appears twice in the list, so one dislike must remove both copies while b.jpg
        // stays liked.
        UserInfo.getIns().setMyEntity(new Gson().fromJson("{\"responses\":{\"user_info\":{},\"liked_list\":"
                + "[{\"photo_url\":\"a.jpg\"},{\"photo_url\":\"a.jpg\"},{\"photo_url\":\"b.jpg\"}]}}", MyEntity.class));
        UserInfo.getIns().userLikeInfoInit();
        assertTrue(UserInfo.islike("a.jpg"));
        UserInfo.dislike("a.jpg");
        assertFalse(UserInfo.islike("a.jpg"));
        assertTrue(UserInfo.islike("b.jpg"));
    }

    @Test
    public void logoutClearsTokenAndEntity() {
        SPUtils.put("user_token_sp_key", "t");
        UserInfo.getIns().setMyEntity(new Gson().fromJson("{\"responses\":{\"user_info\":{\"user_name\":\"n\"}}}", MyEntity.class));
        // initLogin reads the stored token to decide isLogin, which is why the token is put first.
        AppInitalize.initLogin();
        assertTrue(UserInfo.getIns().isLogin());
        UserInfo.getIns().logout();
        assertFalse(UserInfo.getIns().isLogin());
        assertEquals("", SPUtils.get("user_token_sp_key", "x"));
        assertNull(SerializeTools.getObj(MagicMirrorApplication.getGlobalContext(), "USER_MY_ENTITY", MyEntity.class));
        // After logout the name falls back to the placeholder shown to guests.
        assertEquals("请登录", UserInfo.getIns().getUserName());
    }

    @Test
    public void appInitalizeFlagsFollowStoredValues() {
        // With nothing stored, both flags read true; storing "0" for ISREQPUBLIC and
        // USER_MY_SETTING and "1" for USER_IS_FIRST turns all three false, so USER_IS_FIRST is
        // read the opposite way to the other two.
        AppInitalize.isReqPubinit();
        AppInitalize.initLogin();
        assertTrue(Constant.isReqPub);
        assertTrue(Constant.isFirst);
        SPUtils.put("ISREQPUBLIC", "0");
        SPUtils.put("USER_IS_FIRST", "1");
        SPUtils.put("USER_MY_SETTING", "0");
        AppInitalize.isReqPubinit();
        AppInitalize.initLogin();
        AppInitalize.musicSettingInit();
        assertFalse(Constant.isReqPub);
        assertFalse(Constant.isFirst);
        assertFalse(Constant.MUSIC_SETTING);
    }
}
