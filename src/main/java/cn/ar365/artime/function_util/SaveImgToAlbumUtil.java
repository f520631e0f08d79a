/*
 * Saves a video or image into an "artime" folder at the root of external storage, naming the copy
 * with the given name plus a yyyyMMddHHmmss timestamp. A value containing "http" is passed to the
 * ARManagerTool download methods. Anything else is treated as a local file path and copied byte
 * for byte by copyFile. The copy is then confirmed with a toast and announced to the media scanner
 * so galleries list it. Toasts and broadcasts use the passed Context, and the local copy runs on
 * the calling thread.
 */
package cn.ar365.artime.function_util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.ar365.artime.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImgToAlbumUtil {

    // 下载短视频
    public static void SaveAppVideoToPhone(final String videoUrl, final Context mcontext, final String videoName){
        // The timestamp is taken once before branching, so it is the suffix in both branches; two
        // saves of one name within the same second target the same file.
        String mtme = getModifyTime();

        // The test is a substring match anywhere in the string, so a local path containing "http"
        // takes the download branch.
        if (!videoUrl.contains("http")) {
            // The anonymous Runnable is called through run(), not started on a new thread, so the
            // copy finishes before this method returns.
            new Runnable() {
                @Override
                public void run() {

                    File srcFile = new File(videoUrl);
                    // 目标文件
                    File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/artime/" +videoName + mtme + ".mp4");

                    try {
                        // The result of mkdirs is not checked; a missing folder then surfaces as
                        // an IOException from createNewFile.
                        destFile.getParentFile().mkdirs();
                        if(!destFile.exists()) {
                            destFile.createNewFile();
                        }
                        // An existing file of that name is overwritten, because FileOutputStream
                        // truncates it.
                        copyFile(srcFile, destFile);
                        Toast.makeText(mcontext, mcontext.getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure the method returns before the success toast and the scan
                        // broadcast, so nothing is announced.
                        return;
                    }

                    Log.e("============+++++", ""+  Environment.getExternalStorageDirectory().getAbsolutePath());
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(destFile);
                    scanIntent.setData(contentUri);
                    mcontext.sendBroadcast(scanIntent);

                }
            }.run();


        }else {
            // This branch shows no toast here, unlike the remote image branch.
            ARManagerTool.getInstance().downLikedVideo(videoUrl, videoName + mtme, mcontext);
        }

    }

    // 下载图片保存
    public static void SaveAppImgToPhone(final String imageUrl, final Context mcontext, final String imageName) {
            // Same timestamp and branching as the video method, with a .jpeg extension.
            String mtme = getModifyTime();

            // Only values lacking "http" are copied as local paths here.
            if (!imageUrl.contains("http")) {

                new Runnable() {
                    @Override
                    public void run() {

                        // 源文件路径
                        File srcFile = new File(imageUrl);
                        // 目标文件
                        File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/artime/" +imageName + mtme + ".jpeg");

                        try {
                            destFile.getParentFile().mkdirs();
                            if(!destFile.exists()) {
                                destFile.createNewFile();
                            }
                            copyFile(srcFile, destFile);
                            Toast.makeText(mcontext, mcontext.getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        Log.e("============+++++", ""+  Environment.getExternalStorageDirectory().getAbsolutePath());
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(destFile);
                        scanIntent.setData(contentUri);
                        mcontext.sendBroadcast(scanIntent);

                    }
                }.run();


            }else {

                // The centered toast below appears as soon as downLikedImg returns.
                ARManagerTool.getInstance().downLikedImg(imageUrl, imageName + mtme, mcontext);

                Toast toast;
                toast = Toast.makeText(mcontext, mcontext.getString(R.string.save_sucess), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();


            }



    }


    /**
     * Reads in 1024-byte chunks and writes only count bytes each time, so a 2500-byte file is
     * written as 1024 + 1024 + 452.
     */
    private static void copyFile(File srcFile, File destFile) throws IOException {
        FileInputStream fi = new FileInputStream(srcFile);
        FileOutputStream fo = new FileOutputStream(destFile);
        int count = 0;
        byte[] buffer = new byte[1024];
        // 每次读取到的数据的长度
        while ((count = fi.read(buffer)) != -1) {
            // 向文件输出流中写入数据
            fo.write(buffer, 0, count);
        }
        // 关闭文件流
        fi.close();
        fo.close();
    }

    // 获取当前的时间
    private static String getModifyTime() {
        // Uses the device's default time zone and produces 14 digits with no separators, which is
        // usable in file names.
        Long modALarmdate = System.currentTimeMillis();
        Date xdatetimenow = new Date(modALarmdate);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(xdatetimenow);
    }

}
