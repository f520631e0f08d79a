/*
 * Looks up HelpActivity's grid and back views by id, casts them to the field types and stores them
 * in the activity; unbind sets both fields back to null. A missing id fails in bind.
 */
package cn.ar365.artime.activities;

import android.view.View;

import butterknife.ButterKnife;

import cn.ar365.artime.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gview, "field 'mGview'");
    target.mGview = finder.castView(view, R.id.gview, "field 'mGview'");
    view = finder.findRequiredView(source, R.id.back, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.back, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.mGview = null;
    target.imageView = null;
  }
}
