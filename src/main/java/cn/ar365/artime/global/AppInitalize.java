/*
 * Loads saved preferences into the static flags of Constant at startup, and restores the login
 * token and the cached user entity.
 */
package cn.ar365.artime.global;

import cn.ar365.artime.base.MagicMirrorApplication;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.static_variable.Constant;

public class AppInitalize {
    private static MyEntity mMyEntity;
    public static void isReqPubinit(){
        // Only the stored string "0" turns this off; any other value, including the empty default,
        // leaves it on.
        if(SPUtils.get("ISREQPUBLIC","").equals("0")){
            Constant.isReqPub =false;
        }else{
            Constant.isReqPub =true;
        }
    }
    public static void musicSettingInit(){
        if(SPUtils.get("USER_MY_SETTING","").equals("0")) {
            Constant.MUSIC_SETTING = false;
        }else{
            Constant.MUSIC_SETTING = true;
        }
    }
    public static void initLogin(){
        UserInfo.getIns().setTOKEN((String) SPUtils.get("user_token_sp_key", ""));
        mMyEntity = SerializeTools.getObj(MagicMirrorApplication.getGlobalContext(), "USER_MY_ENTITY", MyEntity.class);
        // isFirst becomes false only when "1" was stored, so a missing key counts as a first run.
        if(SPUtils.get("USER_IS_FIRST","").equals("1")) {
            Constant.isFirst = false;
        }else{
            Constant.isFirst = true;
        }
    }
}
