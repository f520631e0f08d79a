/*
 * Shows a two-cell grid of drawables in the help layout, plus a back button that closes the
 * screen. onCreate puts two resource ids into image and calls initGrid, which wraps them in a
 * GridViewAdapter. Only after the adapter is attached does it set the column width to half the
 * screen width. The adapter keeps its own copy of the ids. Cell 0 always shows logo_disply and
 * opens a web page through WebViewActivity; every other cell shows its stored drawable and answers
 * a tap with a centered "open soon" toast.
 */
package cn.ar365.artime.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.MyEntity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class MakeARImgActivity extends AppCompatActivity {
    private TextView back;

    private GridView mGview;
    private static String like = "{\"responses\":{\"liked_list\":[{\"ar_content_id\":\"207\",\"inner_id\":0,\"photo_url\":\"image\\/2017_07_06_14_32_42_photo_ae8e57cb8716817d347b624d4b615c00.jpeg\"},{\"ar_content_id\":\"205\",\"inner_id\":0,\"photo_url\":\"image\\/2017_05_28_00_03_15_photo_4fdcabdc5cf5caadbc53203efb113bb8.jpeg\"},{\"ar_content_id\":\"206\",\"inner_id\":0,\"photo_url\":\"image\\/2017_07_06_14_32_42_photo_ae8e57cb8716817d347b624d4bartime.jpeg\"},{\"ar_content_id\":\"206\",\"inner_id\":0,\"photo_url\":\"image\\/2017_07_22_15_14_23_photo_41ad793e9374b796241ca4d19ebb7647.jpeg\"}],\"user_info\":{\"user_name\":\"示例用户\",\"user_avatar\":\"http:\\/\\/avatar.example\\/0\"}},\"error_code\":\"200\",\"error_msg\":\"success\"}";
    private MyEntity myEntity;
    private ArrayList<Integer> image = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The comparison uses String.equals, so it is exact and case-sensitive: any other brand
        // string gets the dark-font transparent status bar.
        if (!Build.BRAND.equals("Huawei")) {
            ImmersionBar.with(this).statusBarDarkFont(true).transparentBar().init();
        }
        mGview = (GridView) this.findViewById(R.id.gview);
        back = (TextView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeARImgActivity.this.finish();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The list starts empty, so indexes 0 and 1 become the grid positions that getView
        // branches on.
        image.add(0, R.drawable.logo_disply);
        image.add(1, R.drawable.qr_code_img);
        Gson gson = new Gson();
        initGrid();
        // With a 1080-pixel-wide screen each column is 540 pixels, so the two drawables sit side
        // by side.
        mGview.setColumnWidth(screenWidth / 2);
    }

    //-------------------------------------GridView----------------------------------------//
    GridViewAdapter gridViewAdapter;

    /**
     * The first call creates the adapter and attaches it. Any later call keeps the same adapter
     * and only swaps its data.
     */
    private void initGrid() {
        if (gridViewAdapter == null) {
            gridViewAdapter = new GridViewAdapter(image);
            mGview.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setDatas(image);
        }
    }

    private class GridViewAdapter extends BaseAdapter {

        ArrayList<Integer> datas = new ArrayList<>();

        /**
         * The adapter copies the ids, so later changes to the activity's image list appear only
         * after setDatas.
         */
        public GridViewAdapter(ArrayList<Integer> urls) {
            datas.addAll(urls);
        }

        /**
         * It replaces the contents in place and then calls notifyDataSetChanged so the GridView
         * rebinds every visible cell.
         */
        public void setDatas(ArrayList<Integer> urls) {
            datas.clear();
            datas.addAll(urls);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // It returns the position, not the drawable id; code that needs the resource must read
            // datas.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells reuse the ViewHolder stored in the view tag, so the ImageView lookup
            // runs only when a cell is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.help_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.my_like_v);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position 0 ignores datas and always uses logo_disply. Here that is the same id that
            // onCreate stored at index 0.
            if (position == 0) {
                holder.imageView.setImageResource(R.drawable.logo_disply);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.startActivity(MakeARImgActivity.this, "http://vendor.example/");
                    }
                });
            } else {
                // The listener is set on every bind because a recycled view may still hold the
                // web-page listener from position 0.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast toast = Toast.makeText(getBaseContext(), getString(R.string.open_soon), Toast.LENGTH_SHORT);
                        //显示的位置
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
                holder.imageView.setImageResource(datas.get(position));
            }
            return convertView;
        }

    }

    private class ViewHolder {
        ImageView imageView;
    }
}
