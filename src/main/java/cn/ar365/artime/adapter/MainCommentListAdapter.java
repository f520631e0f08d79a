package cn.ar365.artime.adapter;

import android.content.Context;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.CommentEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * The comments scrolling over the AR screen: avatar, user name and text of the recognized content.
 */
public class MainCommentListAdapter extends CommentListAdapter {

    public MainCommentListAdapter(Context mContext) {
        super(new LinkedList<CommentEntity.ResponsesBean.ResultBean>(), mContext, R.layout.item_main_comment);
    }

    /**
     * Shows the given comments in place of the previous ones.
     */
    @Override
    public void add(List<CommentEntity.ResponsesBean.ResultBean> list) {
        mData.clear();
        super.add(list);
    }
}
