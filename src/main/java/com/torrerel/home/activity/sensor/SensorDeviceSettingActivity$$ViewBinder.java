/*
 * Connects SensorDeviceSettingActivity's view fields to the views of its layout and sends taps on
 * seven of them to the activity's single onClick method. bind looks up fourteen views by id in the
 * source and stores each one in the matching package-visible field of the target. It gives the
 * seven tappable rows and buttons a debouncing listener, and onClick tells them apart by view id.
 * unbind sets the same fourteen fields back to null but leaves the listeners on the views.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;

public class SensorDeviceSettingActivity$$ViewBinder<T extends SensorDeviceSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails, with the quoted field description in its message, if the id
   * is absent from the source, so every id here must exist in the layout. castView then casts the
   * view to the declared field type, so a layout change to a different widget class breaks binding
   * here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_setting_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.device_setting_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.device_setting_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.device_setting_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.device_setting_name_rl, "field 'mNameRl' and method 'onClick'");
    target.mNameRl = finder.castView(view, R.id.device_setting_name_rl, "field 'mNameRl'");
    // DebouncingOnClickListener filters rapid repeat taps before forwarding to target.onClick. The
    // view is passed on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_setting_version_tv, "field 'mVersionTv'");
    target.mVersionTv = finder.castView(view, R.id.device_setting_version_tv, "field 'mVersionTv'");
    view = finder.findRequiredView(source, R.id.device_setting_update, "field 'mUpdate' and method 'onClick'");
    target.mUpdate = finder.castView(view, R.id.device_setting_update, "field 'mUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_setting_current, "field 'mCurrentVersionTv'");
    target.mCurrentVersionTv = finder.castView(view, R.id.device_setting_current, "field 'mCurrentVersionTv'");
    view = finder.findRequiredView(source, R.id.device_setting_newversion_tv, "field 'mNewVersionTv'");
    target.mNewVersionTv = finder.castView(view, R.id.device_setting_newversion_tv, "field 'mNewVersionTv'");
    view = finder.findRequiredView(source, R.id.device_setting_about_rl, "field 'mAboutRl' and method 'onClick'");
    target.mAboutRl = finder.castView(view, R.id.device_setting_about_rl, "field 'mAboutRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sensor_device_setting_guard_mode_switch, "field 'mGuardModeSwitch'");
    target.mGuardModeSwitch = finder.castView(view, R.id.sensor_device_setting_guard_mode_switch, "field 'mGuardModeSwitch'");
    // Unlike the guard mode switch above it, the row gets a click listener, so tapping the row
    // opens the guard mode page while the switch handles toggling.
    view = finder.findRequiredView(source, R.id.sensor_device_setting_guard_mode_rl, "field 'mGuardModeRl' and method 'onClick'");
    target.mGuardModeRl = finder.castView(view, R.id.sensor_device_setting_guard_mode_rl, "field 'mGuardModeRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sensor_device_setting_night_light_switch, "field 'mNightLightSwitch'");
    target.mNightLightSwitch = finder.castView(view, R.id.sensor_device_setting_night_light_switch, "field 'mNightLightSwitch'");
    view = finder.findRequiredView(source, R.id.sensor_device_setting_night_light_rl, "field 'mNightLightRl' and method 'onClick'");
    target.mNightLightRl = finder.castView(view, R.id.sensor_device_setting_night_light_rl, "field 'mNightLightRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_setting_clock_mode_rl, "field 'mClockModeRl' and method 'onClick'");
    target.mClockModeRl = finder.castView(view, R.id.device_setting_clock_mode_rl, "field 'mClockModeRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mReset is bound as a Button, so the layout view with this id must be a Button or a subclass
    // of it.
    view = finder.findRequiredView(source, R.id.device_setting_reset, "field 'mReset' and method 'onClick'");
    target.mReset = finder.castView(view, R.id.device_setting_reset, "field 'mReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay attached and still reference target, so
   * views that outlive this call can still invoke onClick.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mName = null;
    target.mNameRl = null;
    target.mVersionTv = null;
    target.mUpdate = null;
    target.mCurrentVersionTv = null;
    target.mNewVersionTv = null;
    target.mAboutRl = null;
    target.mGuardModeSwitch = null;
    target.mGuardModeRl = null;
    target.mNightLightSwitch = null;
    target.mNightLightRl = null;
    target.mClockModeRl = null;
    target.mReset = null;
  }
}
