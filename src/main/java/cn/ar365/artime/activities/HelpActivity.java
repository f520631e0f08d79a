/*
 * Shows a two-column grid whose first cell is a fixed banner and whose other cells are pictures,
 * each with a download control. The pictures come from a JSON string held in the class, which Gson
 * parses into a MyEntity in onCreate. Its liked list feeds GridViewAdapter, which offsets
 * positions by one to leave room for the banner. Tapping the banner opens a web page, and tapping
 * a picture's download control hands that picture's path to ArImgManager.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.os.Bundle;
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

import cn.ar365.artime.ArImgManager;
import cn.ar365.artime.R;
import cn.ar365.artime.entities.MyEntity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HelpActivity extends Activity {
    @Bind(R.id.gview)
    GridView mGview;
    GridViewAdapter gridViewAdapter;
    /**
     * Built-in reply in the shape MyEntity expects; it is the only data source the grid uses.
     */
    private static String like = "{\"responses\":{\"liked_list\":[{\"ar_content_id\":\"207\",\"inner_id\":0,\"photo_url\":\"image\\/2017_07_06_14_32_42_photo_ae8e57cb8716817d347b624d4b615c00.jpeg\"},{\"ar_content_id\":\"205\",\"inner_id\":0,\"photo_url\":\"image\\/2017_07_06_14_34_44_photo_e346fb1bdcebeaf691497097cc8e7a21.jpeg\"},{\"ar_content_id\":\"205\",\"inner_id\":0,\"photo_url\":\"image\\/2017_05_28_00_03_15_photo_4fdcabdc5cf5caadbc53203efb113bb8.jpeg\"},{\"ar_content_id\":\"205\",\"inner_id\":0,\"photo_url\":\"image\\/7e4d30c0628281cf0173c669252632ad.jpeg\"},{\"ar_content_id\":\"206\",\"inner_id\":0,\"photo_url\":\"image\\/94898a4718943e6d6c26ec4024e12256.jpeg\"},{\"ar_content_id\":\"208\",\"inner_id\":0,\"photo_url\":\"image\\/2017_05_28_03_57_38_photo_2866a95b12dc21ce3449100baba8f65f.jpeg\"}],\"user_info\":{\"user_name\":\"测试用户\",\"user_avatar\":\"http:\\/\\/wx.qlogo.cn\\/mmopen\\/sampleavatar\\/0\"}},\"error_code\":\"200\",\"error_msg\":\"success\"}";
    private MyEntity myEntity;
    @Bind(R.id.back)
    TextView imageView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Gson gson = new Gson();
        myEntity = gson.fromJson(like, MyEntity.class);
        // initGrid builds the adapter the first time and only swaps its data on later calls, so
        // calling it again does not replace the grid's adapter.
        initGrid();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Each column gets half the screen width; for example, a 1080-pixel-wide display gives
        // 540-pixel columns.
        mGview.setColumnWidth(width/2);

    }

    private void initGrid() {
        if (gridViewAdapter==null) {
            gridViewAdapter = new GridViewAdapter(myEntity.getResponses().getLiked_list());
            mGview.setAdapter(gridViewAdapter);
        }else {
            gridViewAdapter.setDatas(myEntity.getResponses().getLiked_list());
        }
    }

    /**
     * Caches the two child views of a grid cell so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
        LinearLayout textView;
    }

    private class GridViewAdapter extends BaseAdapter{

        /**
         * The adapter keeps its own list, filled by copying on construction and on setDatas, so
         * later changes to the entity's list are not seen until setDatas is called.
         */
        ArrayList<MyEntity.ResponsesBean.LikedListBean> datas = new ArrayList<MyEntity.ResponsesBean.LikedListBean>();
        public GridViewAdapter(ArrayList<MyEntity.ResponsesBean.LikedListBean> list){
            datas.addAll(list);
        }

        public void setDatas(ArrayList<MyEntity.ResponsesBean.LikedListBean> list){
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // the banner cell and one cell per picture
            return datas.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a list entry; nothing here reads items
            // through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if(convertView==null)
            {
                convertView= LayoutInflater.from(getBaseContext()).inflate(R.layout.help_item,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.my_like_v);
                viewHolder.textView = (LinearLayout) convertView.findViewById(R.id.download);
                convertView.setTag(viewHolder);
            }else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final int pos = position;
            // the first cell is a fixed banner linking to the website
            if (pos==0){
                viewHolder.imageView.setImageResource(R.drawable.top);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startActivity(HelpActivity.this, "http://www.company.example/");
                    }
                });
                // INVISIBLE keeps the control's space, so the banner cell's layout matches a
                // picture cell.
                viewHolder.textView.setVisibility(View.INVISIBLE);
            }else {
                // Picture cells map position p to datas[p-1]. With three entries, getCount is 4
                // and position 3 shows datas[2]. The path is appended to a fixed image host.
                ImageLoader.getInstance().displayImage("http://images.company.example/" +datas.get(position-1).getPhoto_url(), viewHolder.imageView);
                // A recycled cell may have been the banner, so its click listener and hidden
                // download control are reset here.
                viewHolder.imageView.setOnClickListener(null);
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pos-1 is read at click time from the adapter's current list.
                        ArImgManager.getIns().downLikedImg(datas.get(pos-1).getPhoto_url(), getBaseContext());
                    }
                });
            }
            return convertView;
        }
    }


}
