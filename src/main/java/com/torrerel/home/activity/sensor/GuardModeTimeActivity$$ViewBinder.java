/*
 * Binds the title bar view of a GuardModeTimeActivity for ButterKnife: bind looks up the required
 * view by id and casts it into the target's field, and unbind clears that field again.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class GuardModeTimeActivity$$ViewBinder<T extends GuardModeTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_new_scene_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.add_new_scene_title, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
