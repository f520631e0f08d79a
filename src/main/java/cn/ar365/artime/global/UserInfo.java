/*
 * Holds the signed-in user's state. A lazily created singleton carries the token and the cached
 * user entity, while static fields keep profile strings, liked photo URLs and verified content.
 * The token comes from preferences and the entity from a serialized cache file. Setters write the
 * entity back to that cache, and logout clears both stores and drops the singleton.
 */
package cn.ar365.artime.global;

import android.text.TextUtils;

import cn.ar365.artime.base.MagicMirrorApplication;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.entity.HomeEntity;
import cn.ar365.artime.entity.PrivateEntity;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.function_util.SerializeTools;
import cn.ar365.artime.static_variable.Constant;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    private static UserInfo info;
    public static String user_avatar;
    public static String username;
    public static int PRIVATE_LOCATION;
    public static String  phoneNum="";
    public static ArrayList<String> myalbum = new ArrayList<>();
    // 已验证的私有内容与主页内容，启动时由 MagicMirrorApplication 准备
    public static PrivateEntity privateEntity;
    public static HomeEntity myHomeEntity;
    public static String[] ImageUrl;
    public static String[] ImgUrl;
    public static String[] VideoUrl;

    /**
     * 已验证的私有内容中是否已有同一订单
     */
    public static boolean isExistContent(PrivateEntity.PrivateBean bean) {
        // Matches on the order id inside each bean's response; privateEntity must be set before
        // this is called.
        int order = bean.getResponses().getResult().getOrder_info().getId();
        for (PrivateEntity.PrivateBean b : privateEntity.getPrivateBean()) {
            if (b.getResponses().getResult().getOrder_info().getId() == order) {
                return true;
            }
        }
        return false;
    }

    public static String getUser_avatar() {
        return user_avatar;
    }

    public static void setUser_avatar(String user_avatar) {
        UserInfo.user_avatar = user_avatar;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        UserInfo.username = username;
    }

    /**
     * Photo URLs the user liked, filled from the cached entity by userLikeInfoInit.
     */
    public static List<String> myLikedList =new ArrayList<>();
    /**
     * Removes every matching entry, e.g. [a, b, a] with a: index 0 is removed and rechecked, b
     * stays, then the second a goes, leaving [b].
     */
    public static void dislike(String photoUrl){
        for(int i = 0; i< myLikedList.size(); i++){
            if(myLikedList.get(i).equals(photoUrl)){
                myLikedList.remove(i);
                // stay on this index, the next element has shifted into it
                i--;
            }
        }
    }
    public static boolean islike(String photoUrl){
        for(int i = 0; i< myLikedList.size(); i++){
            if(myLikedList.get(i).equals(photoUrl)){
                return true;
            }
        }
        return false;
    }
    /**
     * Creates the instance on first use, and again after logout has set it to null.
     */
    public static UserInfo getIns() {
        if(info==null)
        {
            info=new UserInfo();
        }
        return info;
    }

    public MyEntity mMyEntity;
    /**
     * Returns the in-memory field, which is set by setMyEntity or userLikeInfoInit.
     */
    public MyEntity getMyEntity() {
        SerializeTools.getObj(MagicMirrorApplication.getGlobalContext(), "USER_MY_ENTITY", null);
        return mMyEntity;
    }

    public String getHeadUrl(){
        if(mMyEntity==null)
        {
            return null;
        }
        return mMyEntity.getResponses().getUser_info().getUser_avatar();
    }
    /**
     * With no entity it returns a login prompt, in Korean when Constant.language is "ko" and in
     * Chinese otherwise.
     */
    public String getUserName(){
        if(mMyEntity==null)
        {
            if(Constant.language.equals("ko")){
                return "로그인";
            }else{
                return "请登录";
            }

        }
        return mMyEntity.getResponses().getUser_info().getUser_name();
    }
    /**
     * Needs a loaded entity; the name is changed in place and the whole entity is cached again.
     */
    public void setUserName(String userName){
        mMyEntity.getResponses().getUser_info().setUser_name(userName);
        setMyEntity(mMyEntity);
    }
    public void setHeadUrl(String headUrl){
        mMyEntity.getResponses().getUser_info().setUser_avatar(headUrl);
        setMyEntity(mMyEntity);
    }
    /**
     * Caches under the same key that initLogin and userLikeInfoInit read back, so the change
     * survives a restart.
     */
    public void setMyEntity(MyEntity mMyEntity){
        this.mMyEntity = mMyEntity;
        SerializeTools.cacheObj(MagicMirrorApplication.getGlobalContext(), "USER_MY_ENTITY", this.mMyEntity);
    }

    //记录登录用户的信息

    public String TOKEN=null;
    public String getTOKEN() {
        return TOKEN;
    }
    public void setTOKEN(String TOKEN) {
        this.TOKEN=TOKEN;
    }

    /**
     * The list is not cleared first, so a second call appends the same URLs again.
     */
    public void userLikeInfoInit(){
        getIns().setTOKEN((String) SPUtils.get("user_token_sp_key", ""));
        mMyEntity = SerializeTools.getObj(MagicMirrorApplication.getGlobalContext(), "USER_MY_ENTITY", MyEntity.class);
        if(mMyEntity!=null){
            for(int i=0;i<mMyEntity.getResponses().getLiked_list().size();i++){
                myLikedList.add(mMyEntity.getResponses().getLiked_list().get(i).getPhoto_url());

            }
        }

    }
   public ArrayList<MyEntity.ResponsesBean.LikedListBean> getMyLikeImgUrl() {
        // Gives the entity's own list only when an entity is loaded and a token is present;
        // otherwise a new empty list, so callers can always iterate.
        if((mMyEntity != null)&&isLogin()){
            return mMyEntity.getResponses().getLiked_list();
        }
        return new ArrayList<>();
    }

    public  boolean isLogin() {
        // Login depends only on a non-empty token; the entity may still be null.
        return !TextUtils.isEmpty(TOKEN);
    }

    /**
     * 退出操作
     */
    public  void logout() {
        // After this, the next getIns returns a fresh instance with a null token, so isLogin is
        // false; static fields such as myLikedList are left as they are.
        SPUtils.put("user_token_sp_key", "");
        SPUtils.put("user_private_content", "");
        SerializeTools.delCacheFile(MagicMirrorApplication.getGlobalContext(),"USER_MY_ENTITY");
        info=null;
    }
}
