/*
 * Wires the temperature screen's views into the activity. bind looks up each of ten views by its
 * layout id through the ButterKnife finder, casts it to the field's type and stores it on the
 * target. unbind sets the same ten fields back to null. bind must run after the layout has been
 * set on the source.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.sensor.CustomScrollView;
import com.torrerel.home.view.sensor.TemperatureSensorViewX;
import com.torrerel.home.view.sensor.TemperatureSensorViewY;

public class TemperatureSensorActivity$$ViewBinder<T extends TemperatureSensorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so findRequiredView fails with a message naming the field when the id
   * is absent, and castView fails when the view is not of the field's type; renaming or retyping
   * any of these ids in the layout breaks the screen at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.temperature_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.temperature_titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.temperature_sense_hour_rb, "field 'mHourRb'");
    target.mHourRb = finder.castView(view, R.id.temperature_sense_hour_rb, "field 'mHourRb'");
    view = finder.findRequiredView(source, R.id.temperature_sense_day_rb, "field 'mDayRb'");
    target.mDayRb = finder.castView(view, R.id.temperature_sense_day_rb, "field 'mDayRb'");
    view = finder.findRequiredView(source, R.id.temperature_sense_month_rb, "field 'mMonthRb'");
    target.mMonthRb = finder.castView(view, R.id.temperature_sense_month_rb, "field 'mMonthRb'");
    view = finder.findRequiredView(source, R.id.temperature_sense_unit, "field 'mUnit'");
    target.mUnit = finder.castView(view, R.id.temperature_sense_unit, "field 'mUnit'");
    view = finder.findRequiredView(source, R.id.temperature_sense_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.temperature_sense_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.temperature_chartview, "field 'mChartviewX'");
    target.mChartviewX = finder.castView(view, R.id.temperature_chartview, "field 'mChartviewX'");
    view = finder.findRequiredView(source, R.id.temperature_chartview_sv, "field 'mChartviewSv'");
    target.mChartviewSv = finder.castView(view, R.id.temperature_chartview_sv, "field 'mChartviewSv'");
    view = finder.findRequiredView(source, R.id.temperature_chartview_y, "field 'mChartviewY'");
    target.mChartviewY = finder.castView(view, R.id.temperature_chartview_y, "field 'mChartviewY'");
    view = finder.findRequiredView(source, R.id.temperature_sense_date_rg, "field 'mDateRg'");
    target.mDateRg = finder.castView(view, R.id.temperature_sense_date_rg, "field 'mDateRg'");
  }

  /**
   * Clears every field bind assigned, so the activity keeps no view references after unbinding; a
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mHourRb = null;
    target.mDayRb = null;
    target.mMonthRb = null;
    target.mUnit = null;
    target.mDate = null;
    target.mChartviewX = null;
    target.mChartviewSv = null;
    target.mChartviewY = null;
    target.mDateRg = null;
  }
}
