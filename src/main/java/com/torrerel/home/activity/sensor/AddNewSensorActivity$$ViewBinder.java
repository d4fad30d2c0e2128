/*
 * Connects the pairing screen's title bar, three pairing images, cancel button, countdown label
 * and second-step label to their fields by id, and clears all seven fields on unbind. Only the
 * cancel button also gets a listener: a debouncing click listener that forwards to the activity's
 * no-argument onClick, so taps in quick succession are ignored.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class AddNewSensorActivity$$ViewBinder<T extends AddNewSensorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sensor_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.sensor_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.add_smart_sense, "field 'mAddSmartSense'");
    target.mAddSmartSense = finder.castView(view, R.id.add_smart_sense, "field 'mAddSmartSense'");
    view = finder.findRequiredView(source, R.id.add_smart_probe, "field 'mAddSmartProbe'");
    target.mAddSmartProbe = finder.castView(view, R.id.add_smart_probe, "field 'mAddSmartProbe'");
    view = finder.findRequiredView(source, R.id.add_smart_finger, "field 'mAddSmartFinger'");
    target.mAddSmartFinger = finder.castView(view, R.id.add_smart_finger, "field 'mAddSmartFinger'");
    // The description names both the field and the method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onClick'");
    target.mCancelButton = finder.castView(view, R.id.cancel_button, "field 'mCancelButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_count_down, "field 'mCountDown'");
    target.mCountDown = finder.castView(view, R.id.add_count_down, "field 'mCountDown'");
    view = finder.findRequiredView(source, R.id.add_second_step, "field 'mAddSecondStep'");
    target.mAddSecondStep = finder.castView(view, R.id.add_second_step, "field 'mAddSecondStep'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mAddSmartSense = null;
    target.mAddSmartProbe = null;
    target.mAddSmartFinger = null;
    target.mCancelButton = null;
    target.mCountDown = null;
    target.mAddSecondStep = null;
  }
}
