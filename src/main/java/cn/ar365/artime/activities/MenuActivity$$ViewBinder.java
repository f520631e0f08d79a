/*
 * Fills MenuActivity's seven view fields from the view tree passed as source and clears them
 * again. For each field, bind finds the view with the field's id, failing with the field name in
 * the message if it is absent. It then casts the view to the field's declared type, such as
 * ListView, FrameLayout or RoundImageView. unbind sets every field to null so the activity no
 * longer holds its views.
 */
package cn.ar365.artime.activities;

import android.view.View;

import butterknife.ButterKnife;

import cn.ar365.artime.R;

public class MenuActivity$$ViewBinder<T extends MenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menulist, "field 'listView'");
    target.listView = finder.castView(view, R.id.menulist, "field 'listView'");
    view = finder.findRequiredView(source, R.id.avator_fragment, "field 'avatorfl'");
    target.avatorfl = finder.castView(view, R.id.avator_fragment, "field 'avatorfl'");
    view = finder.findRequiredView(source, R.id.avator_f, "field 'avatorimg'");
    target.avatorimg = finder.castView(view, R.id.avator_f, "field 'avatorimg'");
    view = finder.findRequiredView(source, R.id.username_f, "field 'usernametv'");
    target.usernametv = finder.castView(view, R.id.username_f, "field 'usernametv'");
    view = finder.findRequiredView(source, R.id.setting, "field 'settingtv'");
    target.settingtv = finder.castView(view, R.id.setting, "field 'settingtv'");
    view = finder.findRequiredView(source, R.id.help, "field 'helptv'");
    target.helptv = finder.castView(view, R.id.help, "field 'helptv'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'lefttv'");
    target.lefttv = finder.castView(view, R.id.iv_left, "field 'lefttv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.avatorfl = null;
    target.avatorimg = null;
    target.usernametv = null;
    target.settingtv = null;
    target.helptv = null;
    target.lefttv = null;
  }
}
