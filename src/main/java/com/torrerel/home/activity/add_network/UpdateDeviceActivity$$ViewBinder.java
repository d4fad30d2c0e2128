/*
 * Connects UpdateDeviceActivity's progress ring, device name label and action button to its fields
 * by resource id. It also sends taps on the button to the activity's onClick through a debouncing
 * listener, which ignores a tap that follows right after another. findRequiredView fails with the
 * quoted description when a view is missing, and unbind nulls the three fields.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.RoundProgressBar;

public class UpdateDeviceActivity$$ViewBinder<T extends UpdateDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.round_progressbar, "field 'roundProgressbar'");
    target.roundProgressbar = finder.castView(view, R.id.round_progressbar, "field 'roundProgressbar'");
    view = finder.findRequiredView(source, R.id.device_Name_tv, "field 'deviceNameTv'");
    target.deviceNameTv = finder.castView(view, R.id.device_Name_tv, "field 'deviceNameTv'");
    // The button is both stored and given the listener, so its description names both the field
    // and the method.
    view = finder.findRequiredView(source, R.id.updateDevice_next_btn, "field 'updateDeviceNextBtn' and method 'onClick'");
    target.updateDeviceNextBtn = finder.castView(view, R.id.updateDevice_next_btn, "field 'updateDeviceNextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clearing the fields lets the activity drop views of a layout it no longer shows.
   */
  @Override public void unbind(T target) {
    target.roundProgressbar = null;
    target.deviceNameTv = null;
    target.updateDeviceNextBtn = null;
  }
}
