/*
 * Downloads AR assets from one fixed HTTP host, either into the app's private data directory
 * (videos and feature photos) or into an external "artime" folder (liked images). Video progress
 * reaches MainActivity through a Handler. The singleton returned by getIns holds both folder
 * paths. downLoadImage deduplicates the home content list, fills the UserInfo parallel URL arrays,
 * queues one photo download per entry and rewrites targets.json. Local names join generateID and
 * generateInnnerID, which decodeID and decodeInnerID split apart again. downLoadVideo and
 * downLikedImg refuse any name that resolves outside its folder.
 */
package cn.ar365.artime;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.ar365.artime.activities.MainActivity;
import cn.ar365.artime.base.MagicMirrorApplication;
import cn.ar365.artime.entity.HomeEntity;
import cn.ar365.artime.entity.VideoEntity;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.request.NetTool;
import cn.ar365.artime.util.IOUtils;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.utils.Toast;

import android.util.Log;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

/**
 * Fuction:下载、验证图片
 */

public class ArImgManager {

    /**
     * Created lazily by getIns; nothing else in this class assigns it.
     */
    static ArImgManager instance;
    /**
     * Last percentage from onProgress, read by the handler when it posts to MainActivity; reset to
     * 0 on error.
     */
    private static int mprogress = 0;
    /**
     * Set true in onStart of a video download and false again on finish, error or cancel.
     */
    public static boolean isDownloading = false;
    /**
     * Prefix put before every relative path the server supplies.
     */
    public final String DOWNLOAD_HTTP = "http://data.artime365.com/";
    /**
     * The app's private data directory, set in the constructor; videos, feature photos and
     * targets.json are written here.
     */
    private String filePath = "";
    /**
     * External storage folder ending in "/artime/"; downLikedImg saves into it.
     */
    private String ImgPath = "";

    private ArImgManager() {
        PackageManager packageManager = MagicMirrorApplication.getGlobalContext().getPackageManager();
        String packageName = MagicMirrorApplication.getGlobalContext().getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        filePath = packageInfo.applicationInfo.dataDir;
        ImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/artime/";

    }


    /**
     * The first call builds the instance, and with it the Handler, which attaches to the Looper of
     * the calling thread.
     */
    public static ArImgManager getIns() {
        if (instance == null)
            instance = new ArImgManager();
        return instance;
    }

    /**
     * synchronized only serializes queuing the request; the transfer itself runs through NetTool
     * and reports back to the listener.
     */
    public synchronized void downLoadVideo(String videoUrl, String videoName) {
        // A videoName of "../x" gives "../x.mp4", whose canonical path leaves filePath, so the
        // method returns without downloading.
        if (!isInsideFolder(filePath, videoName + ".mp4")) {
            return;
        }

        DownloadRequest downloadRequestMp4 = NoHttp.createDownloadRequest(DOWNLOAD_HTTP + videoUrl, filePath, videoName + ".mp4", true, false);

        NetTool.getIns().downLoadFile(0, downloadRequestMp4, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                isDownloading = false;
                mprogress = 0;
                // mprogress was just reset to 0, so message 2 reports "0" to MainActivity after a
                // failure.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                handler.sendEmptyMessage(1);
                isDownloading = true;
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                mprogress = progress;
                // Each progress event schedules an update 200 ms later, so several messages may be
                // queued and the UI trails the real value.
                handler.sendEmptyMessageDelayed(1, 200);
            }

            @Override
            public void onFinish(int what, String filePath) {
                isDownloading = false;
                // Reports the last value onProgress stored.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(int what) {
                // Cancel posts no message, so MainActivity keeps showing the last value.
                isDownloading = false;
            }
        });
    }

    /**
     * Messages 1 and 2 both send status 1 with mprogress; message 3 sends status 2. This class
     * never posts message 3.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainActivity.progress(1, String.valueOf(mprogress));
                    break;
                case 2:
                    MainActivity.progress(1, String.valueOf(mprogress));
                    break;
                case 3:
                    MainActivity.progress(2, String.valueOf(mprogress));
                    break;
                default:
                    break;
            }
        }
    };

    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Adding the separator stops a sibling such as "/base2" from matching "/base"; a name
            // that resolves to the folder itself also fails.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // If either path cannot be canonicalized, the name counts as outside.
            return false;
        }
    }

    public void downLikedImg(String image, final Context context) {
        // The local file name is image without its first six characters; an image string shorter
        // than six throws StringIndexOutOfBoundsException.
        if (!isInsideFolder(ImgPath, image.substring(6, image.length()))) {
            return;
        }
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(DOWNLOAD_HTTP + image, ImgPath, image.substring(6, image.length()), true, false);
        final String img = image;
        NetTool.getIns().downLoadFile(0, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                //保存
                File file_pic = new File(ImgPath + img.substring(6, img.length()));
                // The media-scan broadcast lets the gallery index the saved file. Only onFinish
                // acts, so a failed download shows no message.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file_pic);
                intent.setData(uri);
                context.sendBroadcast(intent);
                Toast.show(context, "已保存到本地相册");

            }

            @Override
            public void onCancel(int what) {

            }
        });
    }

    /*
    * 去重
    * */
    public static List<HomeEntity.ResponsesEntity.ARContentListEntity> removeDuplicate(List list) {
        // Duplicates are judged by the entity's equals and hashCode, and the result follows
        // HashSet order, not input order. The same list object is cleared, refilled and returned,
        // so the caller's list changes too.
        HashSet<HomeEntity.ResponsesEntity.ARContentListEntity> h = new HashSet<>(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    //下载远程图片
    public void downLoadImage(final HomeEntity myEntity) throws IOException {
        VideoEntity videoEntity = new VideoEntity();
        List<HomeEntity.ResponsesEntity.ARContentListEntity> lists = removeDuplicate(myEntity.getResponses().getARContentList());
        // The three UserInfo arrays are replaced with new ones sized to the deduplicated count and
        // filled in step at index i.
        UserInfo.ImageUrl = new String[lists.size()];
        UserInfo.ImgUrl = new String[lists.size()];
        UserInfo.VideoUrl = new String[lists.size()];
        Log.e("========", new Gson().toJson(lists));
        int i = 0;
        for (HomeEntity.ResponsesEntity.ARContentListEntity entity : lists) {
            // Id 123 and inner id 7 give "000000123" + "00007" = "00000012300007".
            String imgName = generateID("" + entity.getId()) + generateInnnerID("" + entity.getInner_id());
            VideoEntity.ImagesEntity imagesEntity = new VideoEntity.ImagesEntity();
            imagesEntity.setImage(imgName + ".jpeg");
            imagesEntity.setName(imgName);
            videoEntity.getImages().add(imagesEntity);

            UserInfo.ImageUrl[i] = myEntity.getResponses().getARContentList().get(i).getPhoto_url();
            UserInfo.ImgUrl[i] = imgName;
            UserInfo.VideoUrl[i] = entity.getVideo_url();
            // Maps each image name to its video URL in preferences, so a recognized image name
            // leads to its video.
            SPUtils.put(imgName, entity.getVideo_url());

            DownloadRequest downloadRequest = NoHttp.createDownloadRequest(DOWNLOAD_HTTP + entity.getFeature_photo_url(), filePath, imgName + ".jpeg", true, false);
            // what is set to i, so each download is tagged with its list index; the listener only
            // logs.
            NetTool.getIns().downLoadFile(i, downloadRequest, new DownloadListener() {
                @Override
                public void onDownloadError(int what, Exception exception) {
                    Log.d("yu", "");
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    Log.d("yu", "");
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    Log.d("yu", "");
                }

                @Override
                public void onFinish(int what, String filePath) {
                    Log.d("yu", "");
                }

                @Override
                public void onCancel(int what) {
                    Log.d("yu", "");
                }
            });
            i++;
        }
        // targets.json is written as soon as every download is queued, without waiting for any to
        // finish.
        Gson gson = new Gson();
        String targets_json = gson.toJson(videoEntity);
        File file = new File(filePath + File.separator + "targets.json");
        // Deleting and recreating the file gives IOUtils an empty file to write into.
        if (file.exists()) {
            file.delete();
            file.createNewFile();
        } else {
            file.createNewFile();
        }
        IOUtils.inputFile(targets_json, filePath + File.separator + "targets.json");

    }


    /**
     * Left-pads with zeros until the length is at least 9; longer input is returned unchanged,
     * e.g. "42" becomes "000000042".
     */
    public static String generateID(String uin) {
        while (uin.length() <= 8) {
            uin = "0" + uin;
        }
        return uin;
    }

    /**
     * Expects at least 9 characters: "00000012300007" gives "000000123", stripped to "123".
     */
    public String decodeID(String id) {
        String temp_str = id.substring(0, 9);
        temp_str = delCharfronFirst(temp_str);
        return temp_str;
    }

    /**
     * Everything from index 9 on: "00007" becomes "7"; an inner id of 0 becomes "" because every
     * zero is stripped.
     */
    public String decodeInnerID(String id) {
        String temp_str = id.substring(9, id.length());
        temp_str = delCharfronFirst(temp_str);
        return temp_str;

    }

    /**
     * Recursively drops leading '0' characters, so "000" becomes "".
     */
    private String delCharfronFirst(String temp_str) {
        String key = "0";
        if (temp_str.startsWith(key)) {
            temp_str = delCharfronFirst(temp_str.substring(1));
            return temp_str;
        }

        return temp_str;

    }

    /**
     * Pads to at least 5 characters: "7" becomes "00007".
     */
    public static String generateInnnerID(String uin) {
        while (uin.length() <= 4) {
            uin = "0" + uin;
        }
        return uin;
    }


    /*
    * 判断某个Uin类型的图片是否存在
    * */
    public boolean fileIsExists(String uin) {
        try {
            // Checks a fixed absolute path, not filePath; any exception is reported as not found.
            File f = new File("/data/user/0/cn.ar365.artime/" + uin + ".jpeg");
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    //查找视频编码
    public boolean fileIsExisVideo(String uin) {
        try {

            // Same check as fileIsExists, for the ".mp4" file.
            File f = new File("/data/user/0/cn.ar365.artime/" + uin + ".mp4");
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
