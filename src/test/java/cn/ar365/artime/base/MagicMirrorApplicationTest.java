/*
 * Simulates a process restart: the test stores a token, a user entity, a name, a head URL, a
 * flipped music switch, private contents and a public list, then wipes the in-memory copies and
 * runs MagicMirrorApplication's attach and onCreate. It then checks that startup restored each of
 * them from storage. The wipe must reset every static that startup fills, or the assertions could
 * pass on values left in memory.
 */
package cn.ar365.artime.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.activities.SettingActivity;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.entity.PrivateEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.static_variable.Constant;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MagicMirrorApplicationTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void restartReadsBackLoginEntityMusicAndPrivateContents() {
        SPUtils.put("user_token_sp_key", "token-1");
        // The entity's user_name "a" is overridden by setUserName("Neo") just after, and the
        // restore must yield "Neo", so the later setter wins.
        UserInfo.getIns().setMyEntity(new Gson().fromJson(
                "{\"responses\":{\"user_info\":{\"user_name\":\"a\",\"user_avatar\":\"a.jpg\"},\"liked_list\":[]}}",
                MyEntity.class));
        UserInfo.getIns().setUserName("Neo");
        UserInfo.getIns().setHeadUrl("head/neo.jpg");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click stores the music setting as off; MUSIC_SETTING is forced back to true before
        // startup, so the final false can only come from storage.
        setting.findViewById(R.id.musicswitch).performClick();
        // what CodeActivity stores after a verified code
        PrivateEntity.PrivateBean bean = new Gson().fromJson(
                "{\"responses\":{\"result\":{\"order_info\":{\"id\":7,\"title\":\"Wedding\"},\"arcontent_list\":[]}},\"time\":\"2024-01-01\"}",
                PrivateEntity.PrivateBean.class);
        UserInfo.privateEntity.getPrivateBean().add(bean);
        SPUtils.put("PRIVATE_ENTITY", new Gson().toJson(UserInfo.privateEntity));
        // the public list, fetched once per install
        SerializeTools.cacheObj(RuntimeEnvironment.getApplication(), "PUBLIC_ENTITY", new Gson().fromJson(
                "{\"error_code\":\"200\",\"responses\":{\"ARContentList\":[{\"id\":205,\"inner_id\":1,\"video_url\":\"video/205_1.mp4\"}]}}",
                PublicSourceEntity.class));

        // the process ends: its memory goes, the data stays
        ReflectionHelpers.setStaticField(UserInfo.class, "info", null);
        UserInfo.privateEntity = null;
        Constant.MUSIC_SETTING = true;
        Constant.Videourl_List.clear();
        // A new application object is attached to the test app's base context before onCreate, the
        // order the system uses.
        MagicMirrorApplication app = new MagicMirrorApplication();
        shadowOf(app).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();

        assertTrue(UserInfo.getIns().isLogin());
        assertEquals("token-1", UserInfo.getIns().getTOKEN());
        assertEquals("Neo", UserInfo.getIns().getUserName());
        assertEquals("head/neo.jpg", UserInfo.getIns().getHeadUrl());
        assertFalse(Constant.MUSIC_SETTING);
        assertEquals(1, UserInfo.privateEntity.getPrivateBean().size());
        assertEquals("Wedding", UserInfo.privateEntity.getPrivateBean().get(0)
                .getResponses().getResult().getOrder_info().getTitle());
        assertTrue(UserInfo.isExistContent(bean));
        // The public entry with id 205 and inner_id 1 is keyed as _a followed by the id padded to
        // 8 digits (00000205) and the inner id padded to 4 (0001).
        assertEquals("video/205_1.mp4", Constant.Videourl_List.get("_a000002050001"));
        assertEquals(0, UserInfo.myHomeEntity.getResponses().getARContentList().size());
    }
}
