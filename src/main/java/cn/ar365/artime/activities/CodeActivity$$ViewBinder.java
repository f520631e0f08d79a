/*
 * Copies three views from the layout into CodeActivity's fields and clears them again on unbind.
 */
package cn.ar365.artime.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ar365.artime.R;

public class CodeActivity$$ViewBinder<T extends CodeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView looks up each id in source and fails, quoting the field name, if it is
   * absent; castView converts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'tback'");
    target.tback = finder.castView(view, R.id.back, "field 'tback'");
    view = finder.findRequiredView(source, R.id.code, "field 'editText'");
    target.editText = finder.castView(view, R.id.code, "field 'editText'");
    view = finder.findRequiredView(source, R.id.code_verify, "field 'textView'");
    target.textView = finder.castView(view, R.id.code_verify, "field 'textView'");
  }

  /**
   * Nulling the fields releases the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.tback = null;
    target.editText = null;
    target.textView = null;
  }
}
