/*
 * Adapts a linked list of comments for a list view, one row per comment. The list passed in is
 * kept and changed in place: add(List) appends a page at the end, add(bean) inserts one comment
 * first, and both refresh the view. Subclasses can supply another row layout through the protected
 * constructor, provided it has the same three view ids.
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
import cn.ar365.artime.entities.CommentEntity;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

/**
 * Comment rows: avatar, user name and text. A comment the user sends goes to the top.
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * Protected so that subclasses can reset the contents before adding.
     */
    protected LinkedList<CommentEntity.ResponsesBean.ResultBean> mData;
    private Context mContext;
    private int mLayout;

    public CommentListAdapter(LinkedList<CommentEntity.ResponsesBean.ResultBean> mData, Context mContext) {
        this(mData, mContext, R.layout.comment_list_item);
    }

    protected CommentListAdapter(LinkedList<CommentEntity.ResponsesBean.ResultBean> mData, Context mContext, int layout) {
        this.mData = mData;
        this.mContext = mContext;
        this.mLayout = layout;
    }

    public void add(List<CommentEntity.ResponsesBean.ResultBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void add(CommentEntity.ResponsesBean.ResultBean bean) {
        mData.addFirst(bean);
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
        // The row position doubles as the id, so ids shift when a comment is inserted at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; recycled rows reuse the holder
        // stored in their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.comment_head);
            holder.name = (TextView) convertView.findViewById(R.id.comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentEntity.ResponsesBean.ResultBean bean = mData.get(position);
        // An avatar holding "http" is loaded as is, any other is a key on the media host.
        String avatar = bean.getUser_avatar();
        // For example, an avatar "u1.jpg" gets the host prefix, while a value beginning with
        // "https" still contains "http" and is loaded unchanged.
        Glide.with(mContext).load(avatar.contains("http") ? avatar : "http://data.media-host.example/" + avatar).into(holder.head);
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
