/*
 * Downloads media and AR target images through the NetTool singleton and reacts to each download's
 * callbacks. Files land in one of two folders fixed once by the private constructor: the app's
 * data directory for AR targets, content videos and banners, and an artime folder on external
 * storage for images and videos the user keeps. Progress and state go out through static calls
 * into MainActivity and PlayVideoActivity and through flags on Constant. Finished AR targets are
 * recorded through SPUtils and, for downLoadArImage, loaded into the HelloAR tracker. Existence
 * checks and deletions look files up by name under a fixed data path.
 */
package cn.ar365.artime.function_util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.ar365.artime.activities.MainActivity;
import cn.ar365.artime.activities.PlayVideoActivity;
import cn.ar365.artime.arengine.HelloAR;
import cn.ar365.artime.base.MagicMirrorApplication;
import android.util.Log;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.static_variable.Constant;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class ARManagerTool {

    /**
     * Reassigned on every downLikedVideo call, so it only ever refers to the most recent
     * liked-video request.
     */
    public static DownloadRequest downloadRequest1;//下载喜欢的视频的请求
    /**
     * Prefixed to the relative url given to downLoadVideo, both AR image downloads and
     * downLoadCollectionImg; downLikedImg, downLikedVideo and downloadBanner use the url exactly
     * as passed.
     */
    public final String DOWNLOAD_HTTP = "http://data.media.example/";

    /**
     * Created lazily by getInstance on first use and reused after that.
     */
    private static ARManagerTool instance = null;
    /**
     * Static progress text shared by downLoadVideo, downLoadArImage and downLoadNewArImage, so a
     * later download overwrites the value an earlier one left; it starts empty and is reset to
     * empty on their errors.
     */
    private static String mprogress = "";

    private String video_and_img_save_path = "";//用于保存视频及靶向图
    private String img_save_path = "";//用于保存用户喜欢的图片
    /**
     * Turns an integer percent into two decimals, so a progress of 37 becomes "37.00" before it is
     * sent to MainActivity.
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0.00");//格式化下载进度


    /**
     * Resolves both save folders once, because getInstance builds only one instance; every
     * download method reads these two fields.
     */
    private ARManagerTool()
    {
        PackageManager pm = MagicMirrorApplication.getGlobalContext().getPackageManager();//拿包管理工具
        String pkName = MagicMirrorApplication.getGlobalContext().getPackageName();//获取包名
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = pm.getPackageInfo(pkName, 0);//获取包信息
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        video_and_img_save_path = packageInfo.applicationInfo.dataDir;//包名路径
        // The trailing slash matters because later code builds full paths by plain concatenation,
        // for example img_save_path + Imgname + ".jpeg".
        img_save_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/artime/";
    }

    public static ARManagerTool getInstance()
    {
        if (instance == null)
        {
            instance = new ARManagerTool();
        }
        return instance;
    }

    /**
     * 下载喜欢的图像
     *
     * @param url
     * @param Imgname
     * @param context
     */
    public void downLikedImg(String url, final String Imgname, final Context context)
    {
        // Saves into the external artime folder as Imgname plus ".jpeg"; every download in this
        // class is queued with what set to 0.
        final DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, img_save_path, Imgname + ".jpeg", true, true);
        NetTool.getIns().
                downLoadFile(0, downloadRequest, new DownloadListener()
                {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
                    {
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed)
                    {
                        // A toast is raised on each progress callback; speed is divided by 1024
                        // with integer division, so 2560 becomes 2 kb/s.
                        Toast.makeText(context, "正在下载图片" + progress + "%" + "当前网速" + speed / 1024 + "kb/s", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onFinish(int what, String filePath)
                    {
                        // Rebuilds the same path the request was given, folder plus name plus
                        // ".jpeg", instead of using the filePath argument.
                        File file = new File(img_save_path + Imgname + ".jpeg");
                        // Makes sure a file exists at that path before the media scan broadcast
                        // points at it.
                        if (!file.exists())
                        {
                            try
                            {
                                file.createNewFile();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//通知媒体库扫描该文件
                        intent.setData(Uri.fromFile(file));
                        // The broadcast goes through the caller's context, so that context must
                        // still be usable when the download finishes.
                        context.sendBroadcast(intent);

                        cn.ar365.artime.utils.Toast.show(context, "已保存到本地相册");

                    }

                    // Errors and cancels are ignored here, so the user gets no message when a
                    // liked image fails to download.
                    @Override
                    public void onDownloadError(int what, Exception exception)
                    {
                    }

                    @Override
                    public void onCancel(int what)
                    {
                    }
                });
    }

    /**
     * 下载喜欢的视频
     *
     * @param url
     * @param Imgname
     * @param context
     */
    public void downLikedVideo(String url, final String Imgname, final Context context)
    {
        // The liked video goes into the same external folder as liked images, as Imgname plus
        // ".mp4".
        downloadRequest1 = NoHttp.createDownloadRequest(url, img_save_path, Imgname + ".mp4", true, false);
        NetTool.getIns().
                downLoadFile(0, downloadRequest1, new DownloadListener()
                {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
                    {
                        // The flag is set only once the download actually starts, and it is
                        // cleared again in onFinish, onDownloadError and onCancel.
                        Constant.isLikedVieeoDownloading = true;
                        PlayVideoActivity.downloadProgress(4, 0, 0);//下载开始监听
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed)
                    {
                        // Code 1 carries the percent and the raw speed value, which is passed on
                        // unscaled, unlike the kb/s toast in downLikedImg.
                        PlayVideoActivity.downloadProgress(1, progress, speed);//下载进度监听
                        Log.e("dbg===>download==>", progress + "");
                    }

                    @Override
                    public void onFinish(int what, String filePath)
                    {
                        // The flag is cleared before PlayVideoActivity is told of completion with
                        // code 3.
                        Constant.isLikedVieeoDownloading = false;
                        Log.e("dbg===>download==>", "finish");
                        PlayVideoActivity.downloadProgress(3, 0, 0);//下载完成
                        // Same as the image case: if no file exists at the expected .mp4 path, an
                        // empty one is created, and then the media scanner is notified.
                        File file = new File(img_save_path + Imgname + ".mp4");
                        if (!file.exists())
                        {
                            try
                            {
                                file.createNewFile();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//通知媒体库扫描该文件
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception)
                    {
                        Constant.isLikedVieeoDownloading = false;
                        PlayVideoActivity.downloadProgress(2, 0, 0);//下载出错
                    }

                    // A cancel only clears the flag; PlayVideoActivity receives no code for it.
                    @Override
                    public void onCancel(int what)
                    {
                        Constant.isLikedVieeoDownloading = false;
                    }
                });
    }


    //检测到新的内容的时候进行下载视频
    public synchronized void downLoadVideo(String url, String videoName)
    {
        // The lock covers only building the request and handing it to NetTool; the listener
        // callbacks run whenever NetTool delivers them. The video is saved to the app data
        // directory as videoName plus ".mp4".
        DownloadRequest request = new DownloadRequest(DOWNLOAD_HTTP + url, RequestMethod.GET, video_and_img_save_path, videoName + ".mp4", true, true);

        NetTool.getIns().downLoadFile(0, request, new DownloadListener()
        {

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
            {
                // Code 1 here sends whatever mprogress already holds: empty at first use or after
                // an error, otherwise a value left by an earlier download.
                MainActivity.progress(1, mprogress);
                Constant.isVideoDownloading = true;
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed)
            {
                // For example, progress 37 is stored as "37.00" and then pushed to MainActivity
                // with code 1.
                mprogress = "" + showFloatFormat.format(progress);
                MainActivity.progress(1, mprogress);
            }

            @Override
            public void onFinish(int what, String savedPath)
            {
                Constant.isVideoDownloading = false;
                // Code 2 marks the end and carries the last progress text, such as "100.00".
                MainActivity.progress(2, mprogress);
            }

            @Override
            public void onDownloadError(int what, Exception exception)
            {
                Constant.isVideoDownloading = false;
                // mprogress is emptied so the failure reaches MainActivity as code 2 with an empty
                // string.
                mprogress = "";
                MainActivity.progress(2, mprogress);
            }

            @Override
            public void onCancel(int what)
            {
                // A cancel clears the flag but sends nothing to MainActivity.
                Constant.isVideoDownloading = false;
            }
        });
    }

    public void downloadBanner(String url, String bannername)
    {
        // Banners are stored in the app data directory as bannername plus ".png"; all of their
        // callbacks only write log lines.
        final DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, video_and_img_save_path, bannername + ".png", true, false);
        NetTool.getIns().
                downLoadFile(0, downloadRequest, new DownloadListener()
                {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
                    {
                        Log.e("dbg", "start------------------");
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed)
                    {
                    }

                    @Override
                    public void onFinish(int what, String filePath)
                    {
                        Log.e("dbg =======png==========>", "下好了");
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception)
                    {
                        Log.e("dbg", "error--------------------------");
                    }

                    @Override
                    public void onCancel(int what)
                    {
                        Log.e("dbg", "=======================cancel");


                    }
                });
    }

    /**
     * 下载新的内容的靶向图
     */
    public void downLoadArImage(String url, final String target_name) throws IOException
    {

        // Nothing is downloaded when isImgExist already finds a file with this name.
        if (isImgExist(target_name) == false)
        {
            DownloadRequest request = NoHttp.createDownloadRequest(DOWNLOAD_HTTP + url, video_and_img_save_path, target_name + ".jpeg", true, false);//用nohttp开始下载

            NetTool.getIns().downLoadFile(0, request, new DownloadListener()
            {


                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
                {

                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed)
                {
                    // The raw integer is stored without the 0.00 formatting, in the same field
                    // downLoadVideo reports from.
                    mprogress = "" + progress;
                }

                @Override
                public void onFinish(int what, String filePath)
                {

                    // Names containing Constant.Pre_C are recorded in the cloud list and all other
                    // names in the target name list; both branches then load the image into
                    // Constant.tracker.
                    if (target_name.contains(Constant.Pre_C))
                    {
                        SPUtils.setCloudList(target_name);
                        // HelloAR is given only the file name, not the full save path.
                        HelloAR.loadFromImage(Constant.tracker, target_name + ".jpeg");
                    } else
                    {
                        SPUtils.setTargetNameList(target_name);
                        HelloAR.loadFromImage(Constant.tracker, target_name + ".jpeg");
                    }


                }

                @Override
                public void onDownloadError(int what, Exception exception)
                {

                    mprogress = "";
                }

                @Override
                public void onCancel(int what)
                {

                }
            });
        }
    }

    /**
     * 下载新的内容的靶向图
     */
    public void downLoadNewArImage(String url, final String target_name) throws IOException
    {
        // The same existence check and download as downLoadArImage.
        if (isImgExist(target_name) == false)
        {
            DownloadRequest request = NoHttp.createDownloadRequest(DOWNLOAD_HTTP + url, video_and_img_save_path, target_name + ".jpeg", true, false);

            NetTool.getIns().downLoadFile(0, request, new DownloadListener()
            {


                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
                {
                    Log.e("dbg==start==>", "start");
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed)
                {
                    mprogress = "" + progress;
                    Log.e("dbg===mprogress==>", mprogress);
                }

                @Override
                public void onFinish(int what, String filePath)
                {
                    Log.e("dbg===download ok==>", "ok");

                    // On finish this method only records the name and never loads the image into
                    // the tracker.
                    SPUtils.setTargetNameList(target_name);
                    Log.e("dbg===filePath=>", filePath);
                }

                @Override
                public void onDownloadError(int what, Exception exception)
                {
                    Log.e("dbg===error==>", "error");
                    mprogress = "";
                }

                @Override
                public void onCancel(int what)
                {
                    Log.e("dbg===download cancle==>", "ancel");
                }
            });
        }
    }

    /**
     * 下载收藏的图片并通知相册更新
     */
    public void downLoadCollectionImg(String url, final Context context)
    {
        // The saved file name is the url with its first six characters dropped, so "files/x.jpg"
        // is saved as "x.jpg"; a url shorter than six characters makes substring throw before any
        // request is made.
        DownloadRequest request = new DownloadRequest(DOWNLOAD_HTTP + url, RequestMethod.GET, img_save_path, url.substring(6, url.length()), true, false);
        NetTool.getIns().
                downLoadFile(0, request, new DownloadListener()
                {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
                    {
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed)
                    {
                    }

                    @Override
                    public void onFinish(int what, String filePath)
                    {
                        // The path is rebuilt with the same substring so the media scan points at
                        // the file that was just saved.
                        File file = new File(img_save_path + url.substring(6, url.length()));
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//通知媒体库扫描该文件
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                    }

                    // Errors and cancels are ignored, so a failed collection download gives no
                    // feedback.
                    @Override
                    public void onDownloadError(int what, Exception exception)
                    {

                    }

                    @Override
                    public void onCancel(int what)
                    {

                    }
                });
    }

    public boolean isImgExist(String target_name)
    {
        try
        {
            // Looks under a fixed data path rather than video_and_img_save_path; any exception is
            // treated as not found.
            File file = new File("/data/user/0/cn.ar365.artime/" + target_name + ".jpeg");
            if (file.exists() == false) return false;
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public boolean isVideoExist(String targetName)
    {
        try
        {
            File file = new File("/data/user/0/cn.ar365.artime/" + targetName + ".mp4");
            if (file.exists() == false) return false;
        } catch (Exception e)
        {
            return false;
        }
        Log.e("dbg==exist=>", "exist");
        // A successful check also clears Constant.isVideoDownloading, so calling this changes
        // download state as well as answering.
        Constant.isVideoDownloading = false;
        return true;
    }

    /**
     * Static, so it can be called without getInstance; it removes targetname plus ".jpeg" from the
     * fixed data path.
     */
    public static void deletefile(String targetname)
    {
        try
        {
            File file = new File("/data/user/0/cn.ar365.artime/" + targetname + ".jpeg");
            // Only an existing file is deleted and logged; a missing file is silently skipped.
            if (file.exists() == true)
            {
                file.delete();
                Log.e("dbg===delete==>", "删了" + file.getName());
            }
        } catch (Exception e)
        {
            // Exceptions are caught here and never reach the caller.
            e.getStackTrace();
        }

    }

    /**
     * The .mp4 counterpart of deletefile; it uses the same fixed path and handles exceptions the
     * same way.
     */
    public static void deleteVideoFile(String targetname)
    {
        try
        {
            File file = new File("/data/user/0/cn.ar365.artime/" + targetname + ".mp4");
            if (file.exists() == true)
            {
                file.delete();
                Log.e("dbg===delete==>", "删了" + file.getName());
            }
        } catch (Exception e)
        {
            e.getStackTrace();
        }

    }
}
