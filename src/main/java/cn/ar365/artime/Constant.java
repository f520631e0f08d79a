/*
 * Path string for a screenshot image folder on external storage.
 */
package cn.ar365.artime;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final String ScreenPath = Environment.getExternalStorageDirectory() + File.separator + "ARTimeScreenShort" + File.separator + "Images";

}
