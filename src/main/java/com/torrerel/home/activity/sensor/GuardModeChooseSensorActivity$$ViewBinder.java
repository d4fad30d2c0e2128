/*
 * Binds the sensor chooser's views: bind finds the required title bar and list view by id and
 * casts them into titleBar and mlist. The finder fails if either view is missing. unbind sets both
 * fields back to null.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class GuardModeChooseSensorActivity$$ViewBinder<T extends com.torrerel.home.activity.sensor.GuardModeChooseSensorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mode_choose_sensor_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.mode_choose_sensor_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.mode_choose_sensor_lv, "field 'mlist'");
    target.mlist = finder.castView(view, R.id.mode_choose_sensor_lv, "field 'mlist'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.mlist = null;
  }
}
