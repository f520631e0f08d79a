/*
 * Copies three views from the layout into AlbumActivity's fields and clears them again on unbind.
 */
package cn.ar365.artime.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ar365.artime.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView looks up each id in source and fails, quoting the field name, if it is
   * absent; castView converts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gview, "field 'mGview'");
    target.mGview = finder.castView(view, R.id.gview, "field 'mGview'");
    view = finder.findRequiredView(source, R.id.back, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.back, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.wraming, "field 'textView'");
    target.textView = finder.castView(view, R.id.wraming, "field 'textView'");
  }

  /**
   * Nulling the fields releases the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.mGview = null;
    target.imageView = null;
    target.textView = null;
  }
}
