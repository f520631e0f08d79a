/*
 * Shows a paged list of articles fetched over the network, with pull-to-refresh and load-more at
 * the bottom. The page counter is shared by every request: onRefresh resets it to 1, the first
 * load and load-more use its current value, and each successful reply advances it by one. One
 * listener, built on the first request and reused, parses the reply, stops whichever loading
 * indicator is running and replaces or appends the adapter's rows. Tapping a row opens its URL in
 * WebViewActivity.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.FirstHomeAdapter;
import cn.ar365.artime.entity.FindEntity;
import cn.ar365.artime.request.HttpListener;
import cn.ar365.artime.request.NetTool;
import cn.ar365.artime.view.MyLoadMoreListView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.nohttp.rest.Response;

public class FindActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.listView)
    MyLoadMoreListView mListView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.back)
    TextView imageView;

    private FirstHomeAdapter mAdapter;
    private HttpListener mHttpListener;
    /**
     * Next page to request; it starts at 1 so the first call fetches the first page and replaces
     * the list.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.find_fragment);
        ButterKnife.bind(this,this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new FirstHomeAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebViewActivity.startActivity(FindActivity.this,mAdapter.getItem(position).getUrl());
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setLoadMoreListen(new MyLoadMoreListView.OnLoadMore() {

            @Override
            public void loadMore() {
                requestData();
            }
        });
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The listener reads page when a reply arrives, not when the request was sent, so it can
        // be built once and shared by refresh and load-more.
        if (mHttpListener == null) {
            mHttpListener = new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {

                    Gson gson = new Gson();

                    FindEntity entity = gson.fromJson(response.get(), FindEntity.class);

                    // Only a zero error_code counts as success; anything else leaves the list and
                    // page untouched.
                    if (entity.getError_code()== 0) {

                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);

                        if (mListView.isLoading())
                            mListView.onLoadComplete();

                        // Page 1 means a first load or a refresh, so the rows replace the old
                        // list, while later pages extend it. For example, after loads of pages 1
                        // and 2, page is 3; a refresh sets it to 1, this reply replaces the list,
                        // and page becomes 2.
                        if (page == 1) {
                            mAdapter.setDatas(entity.getResponses().getArticleList());

                        } else {
                            mAdapter.addDatas(entity.getResponses().getArticleList());
                        }
                        //请求成功，更新页码，下一次加载请求数据时，从下一页加载
                        page++;
                    }
                }

                @Override
                public void onFailed(int what, Response response) {
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);

                    if (mListView.isLoading())
                        mListView.onLoadComplete();
                }
            };
        }
        // Fires the request for the current page, passing 10 and the shared listener; the result
        // arrives in onSucceed or onFailed.
        NetTool.getIns().requestGetStory(this, page, 10, mHttpListener);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestData(); //下拉刷新之后，要从第一页加载
    }

}
