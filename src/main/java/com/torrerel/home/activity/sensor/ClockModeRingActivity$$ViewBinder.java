/*
 * Binds the ring screen's title bar and ring list to the activity's fields. ButterKnife throws if
 * either view is missing or has the wrong type, and unbind clears both fields again.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class ClockModeRingActivity$$ViewBinder<T extends ClockModeRingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mode_choose_sensor_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.mode_choose_sensor_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.mode_choose_sensor_lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.mode_choose_sensor_lv, "field 'mLv'");
  }

  /**
   * Nulls both fields so the activity no longer holds the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.mLv = null;
  }
}
