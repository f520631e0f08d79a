/*
 * Covers FindActivity's article list: the first page of ten, a second page loaded when a scroll
 * stops on the last row, a refresh back to page one, a tap opening an article in WebViewActivity,
 * and, with the network down, a refresh and a load-more that both end. Each scroll is simulated by
 * selecting row 9, running the main looper so the list lays out, and sending the idle scroll state
 * by hand.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.entity.FindEntity;
import cn.ar365.artime.view.MyLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
    }

    @Test
    public void pagesLoadOnScrollRefreshFromPageOneAndOpenArticles() {
        FindActivity a = Robolectric.buildActivity(FindActivity.class).setup().get();
        MyLoadMoreListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10);

        // A scroll that stops on the last row loads page 2 (12 articles in all).
        list.setSelection(9);
        // The looper must run so the selection takes effect before the scroll state is sent.
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Twelve articles in all means page two holds two; isLoading must also clear.
        waitFor(() -> list.getCount() == 12 && !list.isLoading());
        assertEquals("时光故事 12", ((FindEntity.ResponsesEntity.ArticleListEntity) list.getAdapter().getItem(11)).getTitle());

        a.onRefresh();
        // A refresh drops the second page and leaves the ten articles of page one.
        waitFor(() -> list.getCount() == 10);

        // Position 2 is the third article, whose link is the one expected.
        list.performItemClick(null, 2, 2);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.company.example/story/3", web.getStringExtra("url"));

        // With the network down, a pull to refresh and a load-more both end.
        TestHost.offline();
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        // The indicator is set by hand so the test can see the failed refresh turn it off.
        refresh.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The load-more starts at once even offline and must end after the request fails.
        assertTrue(list.isLoading());
        waitFor(() -> !list.isLoading());
    }
}
