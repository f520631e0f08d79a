/*
 * Holds static logging settings that LogWriter reads: the base data directory, the upload and
 * debug folder names, the check version, the debug flag and the upload handler. from() stores the
 * context, which getApp() later returns, and gives back an instance whose init overwrites the
 * settings.
 */
package cn.obbetor.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class LogConfig {

    public static boolean isDebug = false;
    /**
     * LogWriter copies this value when it is first used, so setting it later has no effect on that
     * instance.
     */
    public static String sBaseDataDir = "";
    public static String sCheckVersion = "";
    public static String sUploadLogFolder = "plus_upload_logs";// 上传日志的目录
    public static String sDebugLogFolder = "plus_log";// debug 日志的目录

    /**
     * 上传log handle
     */
    public static UploadHandler sEvent;

    private LogConfig() {
    }

    /**
     * Static, so the last context passed to from() replaces any earlier one for every caller of
     * getApp().
     */
    private static Context mApp = null;

    /**
     * The returned instance holds no state of its own. It exists only so that init can be chained
     * onto this call.
     */
    public static LogConfig from(final Context context) {
        mApp = context;
        return new LogConfig();
    }

    public static Context getApp() {
        return mApp;
    }

    /**
     * 上传log handle
     */
    public interface UploadHandler {
        /**
         * 上传文件日志文件
         *
         * @param file
         * @param path 目标存放目录
         */
        public boolean upload(final File file, final String path);

        /**
         * 获取上传log目录
         *
         * @return
         */
        public String getPath();
    }

    /**
     * An empty string or a null handler keeps the current value, so defaults survive partial
     * configuration. isDebug is always overwritten.
     */
    public void init(final boolean isDebug, String base_data_dir, final String check_version, final String upload_log_folder, final String debug_log_folder,
                     final UploadHandler event) {
        if (!TextUtils.isEmpty(base_data_dir)) {
            sBaseDataDir = base_data_dir;
        }
        if (!TextUtils.isEmpty(check_version)) {
            sCheckVersion = check_version;
        }
        if (!TextUtils.isEmpty(upload_log_folder)) {
            sUploadLogFolder = upload_log_folder;
        }
        if (!TextUtils.isEmpty(debug_log_folder)) {
            sDebugLogFolder = debug_log_folder;
        }
        if (null != event) {
            sEvent = event;
        }
        LogConfig.isDebug = isDebug;
    }
}
