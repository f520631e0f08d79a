package cn.ar365.artime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its OnLoadMore for the next page when a scroll stops at the last row. A new
 * request is asked for only after onLoadComplete.
 */
public class MyLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMore {
        void loadMore();
    }

    private OnLoadMore mLoadMore;
    private boolean isLoading = false;

    public MyLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMore loadMore) {
        mLoadMore = loadMore;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void onLoadComplete() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && mLoadMore != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            mLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
