/*
 * Shows the images named in UserInfo.myalbum in a grid whose columns are half the screen wide.
 * Each file is read from the app's data directory and rotated 90 degrees for display. A cell can
 * save a copy to the external "artime" folder under a timestamp name, followed by a media scan, or
 * delete the entry with its .jpeg and matching .mp4. initGrid deduplicates myalbum in place before
 * giving it to the adapter, so both lists start in the same order, which the delete handler relies
 * on.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ar365.artime.R;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.utils.Toast;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class AlbumActivity extends Activity {
    @Bind(R.id.gview)
    GridView mGview;
    @Bind(R.id.back)
    TextView imageView;
    @Bind(R.id.wraming)
    TextView textView;
    GridViewAdapter gridViewAdapter;

    /**
     * Folder for saved copies; the save handler creates it when missing.
     */
    private String ImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/artime/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);
        // The warning text stays visible only when the album is empty.
        if (UserInfo.myalbum.size() > 0) {
            textView.setVisibility(View.INVISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initGrid();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        mGview.setColumnWidth(width / 2);

    }

    /*
   * 去重
   * */
    public static ArrayList<String> removeDuplicate(ArrayList list) {
        // The HashSet drops repeats but also loses order; the list is cleared and refilled in
        // place, so UserInfo.myalbum itself changes.
        HashSet<String> h = new HashSet<String>(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * 初始化网格视图
     */
    private void initGrid() {
        // The first call creates and attaches the adapter; any later call replaces its data and
        // notifies the grid.
        if (gridViewAdapter == null) {
            gridViewAdapter = new GridViewAdapter(removeDuplicate(UserInfo.myalbum));
            mGview.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setDatas(removeDuplicate(UserInfo.myalbum));
        }
    }

    /**
     * 网格view适配器
     */
    private class GridViewAdapter extends BaseAdapter {

        /**
         * The adapter's own copy; delete removes the same index from this list and from myalbum.
         */
        ArrayList<String> datas = new ArrayList<>();

        public GridViewAdapter(ArrayList<String> datas) {
            this.datas.addAll(datas);
        }

        public void setDatas(ArrayList<String> datas) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the file name.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates only for a new view and caches its children in a ViewHolder through setTag.
            if (view == null) {
                view = LayoutInflater.from(getBaseContext()).inflate(R.layout.album_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.my_like_v);
                viewHolder.textView = (LinearLayout) view.findViewById(R.id.delete);
                viewHolder.textView2 = (LinearLayout) view.findViewById(R.id.download);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Listeners are set again on every getView, so a recycled view always acts on its
            // current position.
            final int p = i;
            try {
                if (datas.size() > 0) {
                    // Entries are file names relative to the app's data directory.
                    FileInputStream fis2 = new FileInputStream("/data/user/0/cn.ar365.artime/" + datas.get(i));
                    Bitmap bitmap = BitmapFactory.decodeStream(fis2);
                    // decodeStream yields null for unreadable data; the cell then shows no image
                    // instead of rotating.
                    Bitmap myBitmap = bitmap == null ? null : rotaingImageView(90, bitmap);
                    fis2.close();
                    viewHolder.imageView.setImageBitmap(myBitmap);
                    viewHolder.textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The name is the current time to the second plus ".jpeg", so two
                            // saves within one second write the same file.
                            File file_pic = new File(ImgPath +
                                    getModifyTime() + ".jpeg");
                            File file_like = new File("/data/user/0/cn.ar365.artime", datas.get(p));
                            try {
                                // A new phone has no album folder until something is saved.
                                file_pic.getParentFile().mkdirs();
                                copyPic(file_like, file_pic);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file_pic);
                                intent.setData(uri);
                                AlbumActivity.this.sendBroadcast(intent);

                                Toast.show(AlbumActivity.this, "保存成功");
                            } catch (IOException e) {
                                // On failure the user sees no message.
                                e.getStackTrace();
                            }
                        }
                    });
                    viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String mImageName = datas.get(p);
                            // Removing index p from both lists stays correct only while they keep
                            // the same order.
                            UserInfo.myalbum.remove(p);
                            datas.remove(p);
                            notifyDataSetChanged();
                            Toast.show(AlbumActivity.this, "删除成功");
                            // Files are deleted off the UI thread after the list has already
                            // updated; the .mp4 name comes from replacing ".jpeg".
                            new Thread() {
                                @Override
                                public void run() {
                                    File file1 = new File("/data/user/0/cn.ar365.artime", mImageName);
                                    file1.delete();
                                    String replace = mImageName.replace(".jpeg", ".mp4");
                                    File file = new File("/data/user/0/cn.ar365.artime", replace);
                                    file.delete();
                                }
                            }.start();
                        }
                    });//删除

                }
            } catch (IOException e) {
                e.getStackTrace();
            }
            return view;
        }


    }

    /*
      * 图片旋转
      */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // With filtering on, a 640x480 bitmap rotated 90 degrees comes out 480x640.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the same object, for example at angle 0; recycling only a
        // distinct source keeps the returned bitmap usable.
        if (resizedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    private class ViewHolder {
        ImageView imageView;
        LinearLayout textView2;
        LinearLayout textView;
    }

    private String getModifyTime() {
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(timestamp);
        String time = simpleDateFormat.format(date);
        return time;
    }

    /*
   * 复制图片
   * */
    private static void copyPic(File f1, File f2) throws IOException {
        FileInputStream fi = new FileInputStream(f1);
        FileOutputStream fo = new FileOutputStream(f2);
        // Copies in 1 KB chunks until read returns -1, writing only len bytes because the last
        // chunk can be partial; an existing f2 is overwritten.
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = fi.read(buf)) != -1) {
            fo.write(buf, 0, len);
        }
        fo.close();
        fi.close();
    }
}
