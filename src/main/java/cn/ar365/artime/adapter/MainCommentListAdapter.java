package cn.ar365.artime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.CommentEntity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments scrolling over the AR screen: avatar, user name and text of the recognized content.
 */
public class MainCommentListAdapter extends BaseAdapter {
    private List<CommentEntity.ResponsesBean.ResultBean> mData = new ArrayList<>();
    private Context mContext;

    public MainCommentListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows the given comments in place of the previous ones.
     */
    public void add(List<CommentEntity.ResponsesBean.ResultBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_comment, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.main_comment_head);
            holder.name = (TextView) convertView.findViewById(R.id.main_comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.main_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentEntity.ResponsesBean.ResultBean bean = mData.get(position);
        Glide.with(mContext).load(bean.getUser_avatar()).into(holder.head);
        holder.name.setText(bean.getUser_name());
        holder.content.setText(bean.getContent());
        return convertView;
    }

    private class ViewHolder {
        ImageView head;
        TextView name;
        TextView content;
    }
}
