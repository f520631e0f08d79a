/*
 * Stores objects as JSON text in private app files named by key and reads them back into a given
 * class. cacheObj, getObj and delCacheFile all reach the same file through the key. Most failures
 * end as a printed stack trace or a null result rather than an exception.
 */
package cn.ar365.artime.function_util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 对象缓存：每个key一个文件，存于应用的files目录，内容为对象的JSON
 */
public class SerializeTools {

    /**
     * MODE_PRIVATE replaces the whole file, so the last call for a key wins. A key containing a
     * path separator makes openFileOutput throw IllegalArgumentException, which this IOException
     * catch does not stop.
     */
    public static void cacheObj(Context context, String key, Object obj) {
        try (FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write(new Gson().toJson(obj).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存、读取失败或未给出类型时返回null
     */
    public static <T> T getObj(Context context, String key, Class<T> cls) {
        // getFileStreamPath resolves the same files-directory name that openFileOutput wrote,
        // which is what pairs the read with cacheObj.
        File file = context.getFileStreamPath(key);
        if (cls == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // A read error or JSON of another shape throws, lands in the catch below and gives
            // null.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void delCacheFile(Context context, String key) {
        // The boolean result is dropped, so deleting a key that has no file passes silently.
        context.deleteFile(key);
    }
}
