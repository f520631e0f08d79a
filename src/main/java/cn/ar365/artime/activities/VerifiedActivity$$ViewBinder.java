/*
 * Binds VerifiedActivity's three view fields from the inflated layout and clears them again. bind
 * looks up each id as a required view, so a missing id makes ButterKnife throw with the quoted
 * field name, then casts it to the field's type; unbind sets all three fields back to null.
 */
package cn.ar365.artime.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ar365.artime.R;

public class VerifiedActivity$$ViewBinder<T extends cn.ar365.artime.activities.VerifiedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gview, "field 'mGview'");
    target.mGview = (GridView) finder.castView(view, R.id.gview, "field 'mGview'");
    view = finder.findRequiredView(source, R.id.wraming, "field 'editText'");
    target.editText = (TextView) finder.castView(view, R.id.wraming, "field 'editText'");
    view = finder.findRequiredView(source, R.id.back, "field 'imageView'");
    target.imageView = (TextView) finder.castView(view, R.id.back, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.mGview = null;
    target.editText = null;
    target.imageView = null;
  }
}
