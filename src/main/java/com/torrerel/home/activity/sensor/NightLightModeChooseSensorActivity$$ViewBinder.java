/*
 * Binds the title bar and the sensor ListView of a NightLightModeChooseSensorActivity for
 * ButterKnife. bind looks each view up by id as required and casts it into the target's field.
 * unbind sets both fields back to null, so the activity no longer holds the views.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class NightLightModeChooseSensorActivity$$ViewBinder<T extends NightLightModeChooseSensorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mode_choose_sensor_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.mode_choose_sensor_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.mode_choose_sensor_lv, "field 'mlist'");
    target.mlist = finder.castView(view, R.id.mode_choose_sensor_lv, "field 'mlist'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mlist = null;
  }
}
