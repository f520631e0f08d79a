/*
 * Writes log text on a dedicated background thread into per-day folders, removes old day folders,
 * and uploads databases, shared prefs and recent logs through the configured handler. postLog and
 * postWriteRequest queue messages for the "log-writer" thread, so writes run one at a time in the
 * order they were posted. Each message leads to either an encrypted write into the upload folder
 * or a plain write into the debug folder. Paths combine mDir, a LogConfig folder, a yyyy-MM-dd
 * date and a name derived from the process. Because the base directory and the upload handler are
 * copied from LogConfig when the enum is first touched, LogConfig.init must run before then.
 */
package cn.obbetor.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import cn.obbetor.log.utils.Exceptions;
import cn.obbetor.log.utils.FileUtil;
import cn.obbetor.log.utils.MD5;
import cn.obbetor.log.utils.Processes;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@SuppressLint("SimpleDateFormat")
public enum LogWriter {
    INSTANCE;

    private static final String ENCRYPT_KEY = "";
    private static final String LOG_BY_DAY = "yyyy-MM-dd";// 按天生成文件
    /**
     * Used as an exclusive bound in deleteLogFile, so the day folders for offsets 0 through 3 are
     * kept.
     */
    private static final int LOG_SAVED_MAX_DAY = 4;// 保留最近四天日志

    /**
     * uploadLog loops up to and including this value, which covers four day folders.
     */
    public static final int UPLOAD_LOG_DAYS = 3; // 上传日志的天数

    private Cipher cipher;

    /**
     * Message codes: WRITE_ALL_LOG carries a String, and WRITE_SPEC_LOG carries a Pair of file
     * name and text.
     */
    private static final int WRITE_ALL_LOG = 0;
    private static final int WRITE_SPEC_LOG = 1;
    private final HandlerThread kWriterThread = new HandlerThread("log-writer") {
        {
            start();// Hmmmm, side effect constructor! Don't do this.
        }
    };
    /**
     * Used by replaceBlank to turn each line break character into a tab.
     */
    private static final Pattern ENTER_PATTERN = Pattern.compile("\n|\r");
    private static final Pattern BLACK_PATTERN = Pattern.compile("\t");
    /**
     * Copied from LogConfig once, when the instance is built; uploadLog and uploadFile call it
     * without a null check.
     */
    private LogConfig.UploadHandler mEvent = LogConfig.sEvent;
    /**
     * Static, and shared by all callers; uploadLog sets it under the class lock and clears it in
     * finally.
     */
    private static boolean sIsUploadingLog = false;// 是否正在上传log

    /**
     * Each thread gets its own SimpleDateFormat, because one instance must not be shared across
     * threads. checkSimpleDataFormat must run before get() on a thread.
     */
    private ThreadLocal<SimpleDateFormat> mSimpleDateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * This field is declared after kWriterThread, so the thread has already been started when
     * getLooper is called; getLooper returns null for a thread that has not been started.
     */
    private final Handler kWriterHandler = new Handler(kWriterThread.getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Writes into today's upload-folder file for the current process. Any exception is
                // swallowed, so a failed write drops that message silently.
                case WRITE_ALL_LOG: {
                    try {
                        // 默认写上传目录下
                        FileUtil.write(getUploadFile(0), encrypt(String.format("", replaceBlank((String) msg.obj))));
                    } catch (Exception e) {
                    }
                    break;
                }
                // Writes to debug folder/<yyyy-MM-dd>/<process file>/<first>.<sCheckVersion>, and
                // only when both the name and the text are non-empty.
                case WRITE_SPEC_LOG: {
                    @SuppressWarnings("unchecked")
                    final Pair<String, String> pair = (Pair<String, String>) msg.obj;
                    // 写到本地的日志才有filename
                    if (!TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
                        FileUtil.write(getDebugFile(0) + File.separator + pair.first + "." + LogConfig.sCheckVersion,
                                String.format("", replaceBlank(pair.second)));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fixed at construction, so every path this instance builds uses the base directory as it was
     * at that time.
     */
    private final String mDir;

    @SuppressLint({"TrulyRandom", "GetInstance"})
    private LogWriter() {
        mDir = LogConfig.sBaseDataDir;
        try {
            cipher = Cipher.getInstance("DES");
            // Failures while setting up the cipher are printed rather than thrown, so constructing
            // the singleton does not fail here.
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ENCRYPT_KEY.getBytes())),
                    new SecureRandom());
        } catch (Exception e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Removes tabs first and then turns each \r or \n into a tab, so a record stays on one line:
     * "a\tb\r\nc" becomes "ab\t\tc".
     */
    public static String replaceBlank(String line) {
        if (TextUtils.isEmpty(line))
            return "";

        final Matcher matcher = BLACK_PATTERN.matcher(line);
        String ret = matcher.replaceAll("");

        return ENTER_PATTERN.matcher(ret).replaceAll("\t");
    }

    /**
     * Encrypts the text's bytes in the platform default charset and passes the cipher output to
     * MD5.toHexString, so the caller gets a String.
     */
    public String encrypt(final String text) throws Exception {
        return MD5.toHexString(cipher.doFinal(text.getBytes()));
    }

    /**
     * Nothing is queued when the base directory is empty. The message is handled later on the
     * writer thread, so this call returns at once.
     */
    public void postWriteRequest(String filename, String msg) {
        if (!TextUtils.isEmpty(mDir)) {
            final Message message = kWriterHandler.obtainMessage(WRITE_SPEC_LOG);
            message.obj = Pair.create(filename, msg);
            kWriterHandler.sendMessage(message);
        }
    }

    /*
     * 默认写入目录为按天生成, filename 默认为当前进程名
     */
    public void postLog(final String msg) {
        // Empty or null messages are dropped before queuing. Unlike postWriteRequest, this method
        // does not check the base directory.
        if (!TextUtils.isEmpty(msg)) {
            kWriterHandler.obtainMessage(WRITE_ALL_LOG, msg).sendToTarget();
        }
    }

    public boolean uploadLog() {
        // 检查是否有正在上传的log，有就返回断开
        synchronized (LogWriter.class) {
            // The check and the set happen under the class lock, so only one caller at a time
            // enters the upload; a concurrent caller gets false immediately.
            if (sIsUploadingLog) {
                return false;
            } else {
                sIsUploadingLog = true;
            }
        }

        try {
            boolean isUpload = true;
            Context app = LogConfig.getApp();
            String path = mEvent.getPath();
            // Each database is uploaded directly under the handler's path. One failure marks the
            // whole result false but does not stop the loop.
            String[] arrays = app.databaseList();
            for (String fileName : arrays) {
                File file = app.getDatabasePath(fileName);
                if (!uploadFile(file, path + "")) {
                    L.i("LogWriter.uploadLog " + path + "/db not found");
                    isUpload = false;
                }
            }
            // 要上传 share_prefs 文件夹下文件
            File datafiles = app.getFilesDir().getParentFile();
            // shared_prefs is resolved as a sibling of the files directory inside the app's data
            // directory. If it is missing, listFiles returns null and this step is skipped.
            File shared_prefs = new File(datafiles, "shared_prefs");
            File[] sharedfiles = shared_prefs.listFiles();
            if (sharedfiles != null) {
                for (File file : sharedfiles) {
                    if (!uploadFile(file, path + "/shared_prefs")) {
                        L.i("LogWriter.uploadLog " + path + "/shared_prefs not found");
                        isUpload = false;
                    }
                }
            }

            // day ago, 当天和前三天
            for (int i = 0; i <= UPLOAD_LOG_DAYS; i++) {
                // getFiles initialises this thread's date format, which the get() call a few lines
                // below relies on.
                String directory = getFiles(i, false);
                File[] files = new File(directory).listFiles();
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -i);
                // Example: with i = 2, the files from the upload folder dated two days ago go to
                // path/<that date>.
                String date = mSimpleDateFormatThreadLocal.get().format(c.getTime());
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.exists()) {
                        if (!uploadFile(file, path + File.separator + date)) {
                            isUpload = false;
                        }
                    }
                }
            }
            // Returns true only if every attempted upload succeeded. Folders that are missing
            // count as success.
            return isUpload;
        } finally {
            // Clears the flag on every exit path, including exceptions, so a failed upload does
            // not block later calls.
            sIsUploadingLog = false;
        }
    }

    /**
     * Uploads a temporary copy named "upload_" plus the original name, kept next to the original:
     * /x/app.db is staged as /x/upload_app.db. Returns false if the copy cannot be created, if it
     * ends up empty, or on IOException.
     */
    private boolean uploadFile(File file, String path) {
        boolean isUpload = false;
        try {
            File backfile = new File(file.getParent(), "upload_" + file.getName() + "");
            boolean deleteUploadFile = false;
            if (backfile.exists()) {
                deleteUploadFile = backfile.delete();
            }
            boolean createUploadFile = false;
            // A leftover copy from an earlier run is removed first, so createNewFile can succeed.
            // If that delete fails, createNewFile is skipped and nothing is uploaded.
            if (deleteUploadFile || !backfile.exists()) {
                createUploadFile = backfile.createNewFile();
            }

            if (createUploadFile) {
                FileUtil.copyAndPressFile(file, backfile);
                // 如果上传的zip文件为空或者创建后等于0则不做上传
                if (FileUtil.getFileSize(backfile) > 0) {
                    // An empty copy is never handed to the handler.
                    isUpload = mEvent.upload(backfile, path);
                } else {
                    L.v("LogWriter.uploadFile file is empty for path " + path);
                }
                // The temporary copy is removed whether or not the upload succeeded. An
                // IOException thrown earlier skips this delete.
                backfile.delete();
            }
        } catch (IOException e) {
            Exceptions.printStackTrace(e);
        }
        return isUpload;
    }

    /**
     * The name is the part after ':' in the process name, or "main" when there is none. Example:
     * "pkg:remote" gives upload folder/<date>/remote.
     */
    private String getUploadFile(final int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -day);
        checkSimpleDataFormat();
        String filename = "main";
        String processName = "";
        processName = Processes.getName(LogConfig.getApp());
        if (!processName.contains(":")) {
            filename = "main";
        } else {
            filename = processName.substring(processName.indexOf(":") + 1);
        }
        String filePath = getUploadFileDir() + File.separator + mSimpleDateFormatThreadLocal.get().format(c.getTime()) + File.separator + filename;
        return filePath;
    }

    private void checkSimpleDataFormat() {
        // 给当前线程初始化dataformat
        if (mSimpleDateFormatThreadLocal.get() == null) {
            // Created lazily per thread with the yyyy-MM-dd pattern, so each day folder name is a
            // date such as the one for day offset 0.
            mSimpleDateFormatThreadLocal.set(new SimpleDateFormat(LOG_BY_DAY));
        }
    }


    /**
     * Returns only the day folder, not a file inside it; debug selects the debug folder rather
     * than the upload folder.
     */
    private String getFiles(final int day, boolean debug) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -day);
        checkSimpleDataFormat();
        String directory = "";

        if (debug) {
            directory = getDebugFileDir() + File.separator + mSimpleDateFormatThreadLocal.get().format(c.getTime());
        } else {
            directory = getUploadFileDir() + File.separator + mSimpleDateFormatThreadLocal.get().format(c.getTime());
        }
        return directory;
    }

    /**
     * Builds the same path as getUploadFile, but under the debug folder. WRITE_SPEC_LOG treats the
     * result as a directory and appends its own file name.
     */
    private String getDebugFile(final int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -day);
        checkSimpleDataFormat();
        String filename = "main";

        String processName = "";
        processName = Processes.getName(LogConfig.getApp());
        if (!processName.contains(":")) {
            filename = "main";
        } else {
            filename = processName.substring(processName.indexOf(":") + 1);
        }
        String filePath = getDebugFileDir() + File.separator + mSimpleDateFormatThreadLocal.get().format(c.getTime()) + File.separator + filename;

        return filePath;
    }

    /**
     * Both folder getters read LogConfig each time, so folder names can change after construction
     * even though mDir cannot.
     */
    private String getUploadFileDir() {
        return mDir + File.separator + LogConfig.sUploadLogFolder;
    }

    private String getDebugFileDir() {
        return mDir + File.separator + LogConfig.sDebugLogFolder;
    }

    /**
     * Reads the static flag without a lock, so the result is only a snapshot.
     */
    public boolean isIsUploadingLog() {
        return sIsUploadingLog;
    }

    // 删除log文件
    public void deleteLogFile() {
        // 保留最近4天的
        File uploadfile = new File(getUploadFileDir());
        // Builds the kept paths with getFiles for today and the three previous days, then deletes
        // every other entry of the upload folder.
        if (uploadfile != null && uploadfile.listFiles() != null && uploadfile.listFiles().length > 0) {
            final ArrayList<String> saveFiles = new ArrayList<String>();
            for (int i = 0; i < LOG_SAVED_MAX_DAY; i++) {
                final String path = getFiles(i, false);
                saveFiles.add(path);
            }
            L.debugV("LogWrite.deleteUploadLogFile saveFiles:%s", saveFiles.toString());
            File[] files = uploadfile.listFiles();
            for (File file : files) {
                String path = file.getPath();
                // The match is an exact string comparison between a child's path and a path built
                // by getFiles.
                if (!saveFiles.contains(path)) {
                    FileUtil.deleteFile(path);
                    L.debugV("LogWriter.deleteUploadLogFile path:%s", path);
                }
            }
        }

        File debugfile = new File(getDebugFileDir());
        // Applies the same four-day retention to the debug folder, using getFiles with debug set
        // to true.
        if (debugfile != null && debugfile.listFiles() != null && debugfile.listFiles().length > 0) {
            final ArrayList<String> saveFiles = new ArrayList<String>();
            for (int i = 0; i < LOG_SAVED_MAX_DAY; i++) {
                final String path = getFiles(i, true);
                saveFiles.add(path);
            }
            L.debugV("LogWrite.deleteDebugLogFile saveFiles:%s", saveFiles.toString());
            File[] files = debugfile.listFiles();
            for (File file : files) {
                String path = file.getPath();
                if (!saveFiles.contains(path)) {
                    FileUtil.deleteFile(path);
                    L.debugV("LogWriter.deleteDebugLogFile path:%s", path);
                }
            }
        }
    }
}
