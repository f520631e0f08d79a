/*
 * Connects FindActivity's list, refresh layout and back view fields to the views with matching
 * ids, and clears them again on unbind. Each lookup is required, so a layout lacking one of the
 * ids fails in bind rather than leaving a null field.
 */
package cn.ar365.artime.activities;

import android.view.View;

import butterknife.ButterKnife;

import cn.ar365.artime.R;

public class FindActivity$$ViewBinder<T extends FindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.back, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.back, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mRefreshLayout = null;
    target.imageView = null;
  }
}
