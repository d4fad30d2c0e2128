/*
 * Looks up the title bar by id and stores it in the activity's titleBar field on bind; unbind sets
 * the field back to null.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class AddNewSceneTimeActivity$$ViewBinder<T extends AddNewSceneTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails, naming this field, if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.add_new_scene_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.add_new_scene_title, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
