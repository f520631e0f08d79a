/*
 * Process-wide setup that runs once at start. It configures NoHttp with 30-second connect and read
 * timeouts, sets up the Universal Image Loader and the WeChat API client, then runs the app's init
 * steps. Afterwards it fills static state that other screens read: UserInfo.privateEntity from
 * saved JSON, Constant.Videourl_List from the cached public list, and an empty
 * UserInfo.myHomeEntity.
 */
package cn.ar365.artime.base;

import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.entity.HomeEntity;
import cn.ar365.artime.entity.PrivateEntity;
import cn.ar365.artime.function_util.HandleIdAndInnerID;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.global.AppInitalize;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.static_variable.Constant;
import cn.belbefen.android.base.utils.BaseApplication;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

public class MagicMirrorApplication extends BaseApplication {
    /**
     * The registered WeChat API client, shared statically once onCreate has run.
     */
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        NoHttp.initialize(this, new NoHttp.Config()
                .setConnectTimeout(30 * 1000)
                .setReadTimeout(30 * 1000));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        //注册到微信
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        AppInitalize.isReqPubinit();
        AppInitalize.musicSettingInit();
        AppInitalize.initLogin();
        UserInfo.getIns().userLikeInfoInit();
        // 已验证的私有内容（CodeActivity 存为 PRIVATE_ENTITY）与主页内容
        String privateJson = (String) SPUtils.get("PRIVATE_ENTITY", "");
        // Gson returns null for an empty string, so when nothing is saved the code falls back to
        // an empty PrivateEntity below.
        UserInfo.privateEntity = new Gson().fromJson(privateJson, PrivateEntity.class);
        if (UserInfo.privateEntity == null) {
            UserInfo.privateEntity = new PrivateEntity();
        }
        // 公共资源的视频地址：公共列表只请求一次，之后从 MainActivity 缓存的 PUBLIC_ENTITY 读回
        PublicSourceEntity publicEntity = SerializeTools.getObj(this, "PUBLIC_ENTITY", PublicSourceEntity.class);
        if (publicEntity != null) {
            for (PublicSourceEntity.ResponsesBean.ARContentListBean item : publicEntity.getResponses().getARContentList()) {
                // This is the map HelloAR.onFound reads for target names that contain Pre_A. Each
                // key is built from Pre_A with the item's id and inner id.
                Constant.Videourl_List.put(HandleIdAndInnerID.produceImgNmae(Constant.Pre_A, item.getId() + "", item.getInner_id() + ""), item.getVideo_url());
            }
        }
        // Starts with an empty content list so that myHomeEntity and its list are non-null before
        // any home data arrives.
        HomeEntity.ResponsesEntity responses = new HomeEntity.ResponsesEntity();
        responses.setARContentList(new ArrayList<HomeEntity.ResponsesEntity.ARContentListEntity>());
        UserInfo.myHomeEntity = new HomeEntity();
        UserInfo.myHomeEntity.setResponses(responses);
    }
}
