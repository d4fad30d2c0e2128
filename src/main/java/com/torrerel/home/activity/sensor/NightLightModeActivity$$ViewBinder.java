/*
 * Binds the title bar of a NightLightModeActivity for ButterKnife: bind finds the required view by
 * id and casts it into the target's field, and unbind sets it back to null.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class NightLightModeActivity$$ViewBinder<T extends NightLightModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mode_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.mode_title, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
