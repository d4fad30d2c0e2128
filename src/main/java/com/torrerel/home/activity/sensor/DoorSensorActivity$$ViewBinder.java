/*
 * Binds the door sensor screen's title bar and drag layout to the activity's fields, throwing if
 * either view is missing or mistyped; unbind nulls both.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class DoorSensorActivity$$ViewBinder<T extends DoorSensorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.door_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.door_titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.door_dray, "field 'mDray'");
    target.mDray = finder.castView(view, R.id.door_dray, "field 'mDray'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    // Clears the drag layout reference along with the title bar.
    target.mDray = null;
  }
}
