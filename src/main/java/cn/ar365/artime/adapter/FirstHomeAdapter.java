/*
 * Feeds a list view with article rows, each made of a cover picture and a title, from an internal
 * list that the adapter owns. setDatas replaces all rows and addDatas appends to them, and both
 * refresh the view. Pictures are loaded through the shared ImageLoaderUtils instance, with a fixed
 * host prefix placed in front of each article's photo path.
 */
package cn.ar365.artime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.entity.FindEntity;
import cn.ar365.artime.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Article rows: cover picture and title.
 */
public class FirstHomeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter: setDatas copies entries in instead of keeping the caller's list, so
     * later changes to that list do not show here.
     */
    private List<FindEntity.ResponsesEntity.ArticleListEntity> datas = new ArrayList<>();

    public FirstHomeAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<FindEntity.ResponsesEntity.ArticleListEntity> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<FindEntity.ResponsesEntity.ArticleListEntity> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FindEntity.ResponsesEntity.ArticleListEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered, and its holder is kept in
        // the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.find_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.find_img);
            holder.title = (TextView) convertView.findViewById(R.id.find_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindEntity.ResponsesEntity.ArticleListEntity entity = datas.get(position);
        ImageLoaderUtils.getInstance().displayImage("http://data.artime365.com/" + entity.getPhoto_url(), holder.image);
        holder.title.setText(entity.getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
    }
}
