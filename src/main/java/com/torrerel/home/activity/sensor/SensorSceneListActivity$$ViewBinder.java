/*
 * Binds the four annotated view fields of the sensor scene list screen. Each id is looked up as a
 * required view and cast into its field, and the add-scene row is also wired to call the
 * activity's onClick. unbind nulls the same four fields so the activity no longer holds the views.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class SensorSceneListActivity$$ViewBinder<T extends SensorSceneListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scene_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.scene_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.scene_SwipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.scene_SwipeRefresh, "field 'mSwipeRefresh'");
    // This one lookup serves both the mAddRl field and the click handler, so the description names
    // both and the same view gets the listener.
    view = finder.findRequiredView(source, R.id.sensor_scene_add_scene_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = finder.castView(view, R.id.sensor_scene_add_scene_rl, "field 'mAddRl'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a double tap cannot open the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mAddRl = null;
  }
}
