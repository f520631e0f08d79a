/*
 * Reads an InputStream to its end into a byte array, leaving the stream open.
 */
package cn.belbefen.android.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {
    public static byte[] readByteStream(InputStream is, int length) throws IOException {
        if (is != null) {
            // length is the read buffer size, not a cap: zero or negative becomes 1024, and the
            // whole stream is always read.
            if (length <= 0) length = 1024;
            ByteArrayOutputStream oBos = new ByteArrayOutputStream();
            byte[] bzBuf = new byte[length];
            while (true) {
                int wMid = is.read(bzBuf, 0, length);
                if (wMid == -1) {
                    break;
                }
                oBos.write(bzBuf, 0, wMid);
            }
            oBos.flush();
            return oBos.toByteArray();
        } else {
            return null;
        }
    }
}
