/*
 * Holds process-wide mutable state that screens read and write directly: settings flags,
 * target-name prefixes, the current and previous recognised target, scanned and order strings, and
 * the map of public video addresses. All values live only in memory and return to these defaults
 * when the process starts again.
 */
package cn.ar365.artime.static_variable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.easyar.ImageTracker;

/**
 * 全局静态变量
 */
public class Constant {
    // EasyAR 的 key，需替换为自己的 key
    public static String HELLO_AR_KEY = "YOUR_EASYAR_KEY";
    // 系统语言，如 "zh"、"ko"
    public static String language = Locale.getDefault().getLanguage();
    // 识别音效开关
    public static boolean MUSIC_SETTING = true;
    // 是否请求公共资源
    public static boolean isReqPub = true;
    // 是否首次使用
    public static boolean isFirst = true;
    // 目标图名前缀：公共、私有、云
    public static final String Pre_A = "_a";
    public static final String Pre_B = "_b";
    public static final String Pre_C = "_c";
    // 当前识别到的目标图名及上一次的
    public static String target_name = "";
    /**
     * Starts as null rather than empty, unlike target_name, so any comparison with it must allow
     * for null.
     */
    public static String tempTarget = null;
    public static ImageTracker tracker;
    // 扫描到的二维码内容及已验证的订单号（逗号分隔）
    public static String QrString = "";
    public static String OrderString = "";
    public static String ShareUrl = "";
    public static String CompanyLogoImgUrl = "";
    public static String CompanyWebUrl = "";
    public static boolean isPublic = false;
    /**
     * A primitive double, so it reads 0.0 until a ratio is stored.
     */
    public static double videoRatio;
    // 公共资源的目标图名 -> 视频地址
    public static Map<String, String> Videourl_List = new HashMap<>();
    public static boolean isVideoDownloading = false;
    public static boolean isLikedVieeoDownloading = false;
    // 播放页来源："" 识别页，"1" 历史，"2" 收藏
    public static String activityFlag = "";
}
