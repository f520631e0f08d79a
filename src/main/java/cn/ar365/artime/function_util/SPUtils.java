/*
 * Wraps Android SharedPreferences in static helpers that all reach storage through
 * MagicMirrorApplication.getGlobalContext(), so that context must exist before any call. The
 * generic put, get, remove, clear, contains and getAll methods share the "share_data" file. Writes
 * are dispatched by the runtime type of the value, and reads by the type of the default. Separate
 * preference files hold string sets (cloud images, target names, order numbers), per-key video
 * URLs, and '#'-joined string arrays. The set adders read the current set, copy it, add the new
 * value and commit, so each add is a read-modify-write of the whole set.
 */
package cn.ar365.artime.function_util;

import android.content.SharedPreferences;
import android.util.Log;

import cn.ar365.artime.base.MagicMirrorApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.content.Context.MODE_PRIVATE;

public class SPUtils {

    /**
     * 缓存文件名称
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {
        // A null value is dropped without a write; it neither stores anything nor deletes the key,
        // so use remove to delete.
        if (object == null){
            return;
        }
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The branch follows the value's runtime class; any other type, such as Double or a Set,
        // falls through to toString() and is stored as a String, so it must later be read back
        // with a String default.
        if (object instanceof String){
            editor.putString(key, (String) object);
        }else if (object instanceof Integer){
            editor.putInt(key, (Integer) object);
        }else if (object instanceof Boolean){
            editor.putBoolean(key, (Boolean) object);
        }else if (object instanceof Float){
            editor.putFloat(key, (Float) object);
        }else if (object instanceof Long){
            editor.putLong(key, (Long) object);
        }else {
            editor.putString(key, object.toString());
        }
        // apply() updates the in-memory copy at once and writes to disk in the background,
        // returning nothing to the caller.
        editor.apply();

    }

    /**
     * 获取保存的数据
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        // The default's runtime class picks the typed getter, so it must match the stored type:
        // reading a key saved as Integer with a String default makes SharedPreferences throw
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default, or one of any other type such as Double, returns null without
            // reading the key.
            return null;
        }

    }

    /**
     * 移除某个key值已经对应的值
     * @param key
     */
    public static void remove(String key) {
        // Returning early for an absent key avoids opening an editor and writing for nothing.
        if (!contains(key)) {
            return;
        }
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Goes through the reflective compat helper rather than calling apply() directly as put
        // does; both end in an asynchronous write when apply exists.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only "share_data" is emptied; the set, URL and cache files used below are separate files
        // and keep their contents.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询key是否存在
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @return
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        // Values come back with the types they were written with, so entries saved through put's
        // toString fallback appear as Strings.
        return sp.getAll();
    }
    /**创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; null means Editor has no public
         * apply(), which sends every call of apply below to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods, inherited ones included.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            // Reached only when the lookup threw NoSuchMethodException.
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // Invocation errors are swallowed by the catches below so control falls
                    // through to commit, which gives a synchronous write as the fallback.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // commit() writes synchronously and returns a success flag, which is ignored here.
            editor.commit();
        }
    }

    /**
     * Adds one string to the "cloudImageListSP" set in the "cloudImageList" file; duplicates
     * collapse because the store is a set, so adding "a" twice leaves one entry.
     */
    public static void setCloudList(String  str){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("cloudImageList", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> hashSet = new HashSet<String>();
        // 集合必须使用new 重新实例化在使用add()，addAll()方法
        hashSet.addAll(getCloudList());
        // 新值添加进集合
        hashSet.add(str);
        // 值传入SharedPreferences
        editor.putStringSet("cloudImageListSP", hashSet);
        // commit() blocks until the whole set is written to disk, unlike the apply() used by put.
        editor.commit();
    }

    public static Set<String> getCloudList(){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("cloudImageList", MODE_PRIVATE);
        // A key never written yields the fresh empty HashSet, so callers never get null here.
        Set<String> set= sp.getStringSet("cloudImageListSP",  new HashSet<String>());
        Log.e("zxj ", "getCloudList" + set);
        return set;
    }

    /**
     * Same read-copy-add-commit steps as setCloudList, on the "TARGET_NAME_LIST" file;
     * removeTargetNameList edits the same key.
     */
    public static void setTargetNameList(String  str){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("TARGET_NAME_LIST", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> hashSet = new HashSet<String>();
        // 集合必须使用new 重新实例化在使用add()，addAll()方法
        hashSet.addAll(getTargetNameList());
        // 新值添加进集合
        hashSet.add(str);
        // 值传入SharedPreferences
        editor.putStringSet("TARGET_NAME_LIST_SP", hashSet);
        editor.commit();
    }

    public static Set<String> getTargetNameList(){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("TARGET_NAME_LIST", MODE_PRIVATE);
        Set<String> set= sp.getStringSet("TARGET_NAME_LIST_SP",  new HashSet<String>());
        Log.e("zxj=TARGET_NAME_==> ", "TARGET_NAME_LIST_SP" + set);
        return set;
    }

    /**
     * Same steps for order numbers in "ORDER_NUM_LIST", read back by getOrderNumberList.
     */
    public static void setOrderNumberList(String  str){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("ORDER_NUM_LIST", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> hashSet = new HashSet<String>();
        // 集合必须使用new 重新实例化在使用add()，addAll()方法
        hashSet.addAll(getOrderNumberList());
        // 新值添加进集合
        hashSet.add(str);
        // 值传入SharedPreferences
        editor.putStringSet("ORDER_NUM_LIST_SP", hashSet);
        editor.commit();
    }

    /**
     * Removing a name that is absent still rewrites the unchanged set; the set as written is
     * returned so callers can refresh without another read.
     */
    public static Set<String> removeTargetNameList(String name){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("TARGET_NAME_LIST", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> hashSet = new HashSet<String>();
        // 集合必须使用new 重新实例化在使用add()，addAll()方法
        hashSet.addAll(getTargetNameList());
        // 从集合中移除该值
        hashSet.remove(name);
        editor.putStringSet("TARGET_NAME_LIST_SP", hashSet);
        Log.e("zxj=TARGET_NAME_==> ", "RM_TARGET_NAME_LIST_SP" + hashSet);
        editor.commit();
        return hashSet;
    }

    public static Set<String> getOrderNumberList(){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("ORDER_NUM_LIST", MODE_PRIVATE);
        Set<String> set= sp.getStringSet("ORDER_NUM_LIST_SP",  new HashSet<String>());
        Log.e("zxj===ORDER_NUM==> ", "ORDER_NUM_LIST_SP" + set);
        return set;
    }

    /////////////// cloud video url 
    public static void setCloudVideoUrl(String url, String key){
        // Each URL is stored under its own key in "cloudVideoUrlList"; a second call with the same
        // key replaces the URL.
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("cloudVideoUrlList", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, url);
        // 值传入SharedPreferences
        editor.commit();
    }

    public static String  getCloudVideoUrl(String key){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("cloudVideoUrlList", MODE_PRIVATE);
        // Null, not an empty string, means no URL was saved for the key.
        String cVideoKey= sp.getString(key, null);
        return  cVideoKey;
    }
    /////////////// private video url
    public static void setPrivateVideoUrl(String url, String key){
        // Mirrors the cloud URL pair in the separate "privateVideoUrlList" file, so one key can
        // map to different URLs in each file.
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("privateVideoUrlList", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, url);
        // 值传入SharedPreferences
        editor.commit();
    }

    public static String  getPrivateVideoUrl(String key){
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("privateVideoUrlList", MODE_PRIVATE);
        String cVideoKey= sp.getString(key, null);
        return  cVideoKey;
    }

    // 使用SharePreferences保存数据
    public static void setSharePreferences(String SPKey, String[] dataSource){
        // Puts a '#' after each element, so {"a","b"} becomes "a#b#"; this goes to the "data"
        // file, and a null array writes nothing and keeps any earlier value.
        String strConn = "";
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("data", MODE_PRIVATE);
        if (dataSource!=null) {
            for (String tmp : dataSource)
                strConn += tmp + "#";

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SPKey, strConn);
            editor.commit();
        }
    }

    public static String[] getSPDataCache(String SPKey){
        // Reads the "TSDataCache" file written by setSPDataCache; split drops trailing empty
        // strings, so "a#b#" yields {"a","b"}.
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("TSDataCache", MODE_PRIVATE);
        String temp = sp.getString(SPKey, "");
        String[] cache = temp.split("#");
        return cache;
    }

    public static void setSPDataCache(String SPKey, String[] dataSource){
        String strConn = "";
        SharedPreferences sp = MagicMirrorApplication.getGlobalContext().getSharedPreferences("TSDataCache", MODE_PRIVATE);
        // A null or empty array leaves the stored string unchanged, so this call cannot clear a
        // cache.
        if (dataSource!=null && dataSource.length > 0) {
            for (String tmp : dataSource)
                strConn += tmp + "#";

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SPKey, strConn);
            editor.commit();
        }
    }

    // 将数据移到缓存列表的最前面
    public static void insertSPDataCache(String SPKey, String datas){
        // Worked case: stored "a#b#c#" and datas "b" filter to {"a","c"}, then become
        // {"b","a","c"}, saved as "b#a#c#"; a value not yet present is simply prepended.
        String[] videoCountList = getSPDataCache(SPKey);
        List<String> videoList = new ArrayList<>();
        for (int li=0; li< videoCountList.length; li++){
            // Dropping every existing copy of datas keeps each entry at most once after the move.
            if (!videoCountList[li].equals(datas)){
                videoList.add(videoCountList[li]);
            }
        }
        // Index 0 keeps the most recent value first; the list is never trimmed, so it grows with
        // each distinct value.
        videoList.add(0, datas);
        setSPDataCache(SPKey, videoList.toArray(new String[videoList.size()]));
    }
}
