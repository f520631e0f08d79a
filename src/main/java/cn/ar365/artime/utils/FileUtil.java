/*
 * Turns a Uri into a filesystem path: file Uris give their path directly, content Uris are queried
 * for the DATA column, and any other scheme gives null.
 */
package cn.ar365.artime.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * The file path behind a file or content Uri, or null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // A Uri with no scheme fails both tests, since equalsIgnoreCase(null) is false, and ends
        // with null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A provider without a DATA column makes getColumnIndexOrThrow throw
            // IllegalArgumentException out of this method; the finally still closes the cursor. An
            // empty result gives null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
