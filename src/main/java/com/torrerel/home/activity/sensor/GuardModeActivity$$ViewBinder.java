/*
 * Binds the guard-mode screen's title bar: bind finds the required view with id mode_title and
 * casts it into titleBar, and unbind sets that field back to null.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class GuardModeActivity$$ViewBinder<T extends com.torrerel.home.activity.sensor.GuardModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mode_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.mode_title, "field 'titleBar'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
  }
}
