/*
 * Shows the user's verified entries from UserInfo.privateEntity in a grid of cells, each with a
 * cover image, title and time. onCreate styles the status bar, inflates the layout, binds the
 * views, fills the grid and makes the back view finish the activity. initGrid builds the adapter
 * once and afterwards only swaps its data, hiding the warning text when there is at least one
 * entry. The adapter keeps its own copy of the list and reuses recycled cells through ViewHolder.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ar365.artime.R;
import cn.ar365.artime.entity.PrivateEntity;
import cn.ar365.artime.global.UserInfo;

import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VerifiedActivity extends Activity{
    @Bind(R.id.gview)
    GridView mGview;
    @Bind(R.id.wraming)
    TextView editText;
    @Bind(R.id.back)
    TextView imageView;
    GridViewAdapter gridViewAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        setContentView(R.layout.activity_verified);
        // Must follow setContentView so the views exist, and must precede initGrid and the
        // listener, which use mGview, editText and imageView.
        ButterKnife.bind(this);
        initGrid();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Each column gets half the screen width, e.g. a 1080 px wide screen gives 540 px columns.
        mGview.setColumnWidth(width/2);
    }
    private void initGrid() {
        if (gridViewAdapter == null) {
            gridViewAdapter = new GridViewAdapter(UserInfo.privateEntity.getPrivateBean());
            mGview.setAdapter(gridViewAdapter);
        } else {
            // Later calls replace the adapter's contents rather than creating a second adapter.
            gridViewAdapter.setDatas(UserInfo.privateEntity.getPrivateBean());
        }
        // With zero entries the warning keeps whatever visibility the layout gives it.
        if (gridViewAdapter.getCount() != 0) {
            editText.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Caches a cell's child views in its tag so findViewById runs only when a cell is inflated.
     */
    private class ViewHolder {
        ImageView   imageView;
        TextView   textView;
        TextView    textViewt;
    }
    private  class GridViewAdapter extends BaseAdapter {
        ArrayList<PrivateEntity.PrivateBean> datas = new ArrayList<>();

        public GridViewAdapter(ArrayList<PrivateEntity.PrivateBean> privateBeen) {
            // Copies the entries, so later changes to the source list show only after setDatas; a
            // null list throws NullPointerException.
            datas.addAll(privateBeen);
        }

        public void setDatas(ArrayList<PrivateEntity.PrivateBean> privateBeen) {
            datas.clear();
            datas.addAll(privateBeen);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_verified_view, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.virifiedimg);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.textViewt = (TextView) convertView.findViewById(R.id.vtime);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int p=position;
            // The cover URL is the fixed prefix plus the entry's cover_photo_url; every getter in
            // the chain must return non-null or this throws.
            ImageLoader.getInstance().displayImage("http://cdn.example/"+datas.get(p).getResponses().getResult().getOrder_info().getCover_photo_url(),viewHolder.imageView);
            viewHolder.textView.setText(datas.get(p).getResponses().getResult().getOrder_info().getTitle());
            viewHolder.textViewt.setText(datas.get(p).getTime());
            return convertView;
        }
    }
}
