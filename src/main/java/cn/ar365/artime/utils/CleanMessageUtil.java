/*
 * Measures and empties the internal and external cache directories by walking their trees
 * recursively. A null external directory, as when external storage is unavailable, counts as zero
 * and is skipped.
 */
package cn.ar365.artime.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CleanMessageUtil {

    /**
     * The size of the caches in megabytes, e.g. "0.0M".
     */
    public static String getAllCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        // Bytes are divided by 1048576 and shown with one decimal: 1572864 bytes gives "1.5M".
        // Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024.0));
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            // Only the contents are deleted; the cache directories themselves stay in place.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File f) {
        if (f == null) {
            return 0;
        }
        File[] files = f.listFiles();
        // listFiles gives null for a plain file, and for a directory it cannot read, so the
        // entry's own length is counted instead.
        if (files == null) {
            return f.length();
        }
        long size = 0;
        for (File c : files) {
            size += sizeOf(c);
        }
        return size;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                delete(c);
            }
        }
        // Children are removed first because File.delete fails on a non-empty directory; a failed
        // delete is not reported.
        f.delete();
    }
}
