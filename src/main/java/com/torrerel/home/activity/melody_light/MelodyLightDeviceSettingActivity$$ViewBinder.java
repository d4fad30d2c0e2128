/*
 * Binds MelodyLightDeviceSettingActivity's annotated fields and click handler. ButterKnife.bind in
 * BaseActivity.onCreate reaches bind, which looks up each view by id in the inflated layout and
 * casts it into the target's field. It also sends clicks from four views to the single onClick,
 * which tells them apart by id. unbind, reached from BaseActivity.onDestroy, clears the fields
 * again.
 */
package com.torrerel.home.activity.melody_light;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class MelodyLightDeviceSettingActivity$$ViewBinder<T extends com.torrerel.home.activity.melody_light.MelodyLightDeviceSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.light_setting_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.light_setting_titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.light_device_setting_name, "field 'lightDeviceSettingName'");
    target.lightDeviceSettingName = finder.castView(view, R.id.light_device_setting_name, "field 'lightDeviceSettingName'");
    view = finder.findRequiredView(source, R.id.light_device_setting_version_tv, "field 'lightDeviceSettingVersionTv'");
    target.lightDeviceSettingVersionTv = finder.castView(view, R.id.light_device_setting_version_tv, "field 'lightDeviceSettingVersionTv'");
    view = finder.findRequiredView(source, R.id.light_device_setting_current, "field 'lightDeviceSettingCurrent'");
    target.lightDeviceSettingCurrent = finder.castView(view, R.id.light_device_setting_current, "field 'lightDeviceSettingCurrent'");
    view = finder.findRequiredView(source, R.id.light_device_setting_newVersion_tv, "field 'lightDeviceSettingNewVersionTv'");
    target.lightDeviceSettingNewVersionTv = finder.castView(view, R.id.light_device_setting_newVersion_tv, "field 'lightDeviceSettingNewVersionTv'");
    view = finder.findRequiredView(source, R.id.light_device_setting_save_color, "field 'lightDeviceSettingSaveColor'");
    target.lightDeviceSettingSaveColor = finder.castView(view, R.id.light_device_setting_save_color, "field 'lightDeviceSettingSaveColor'");
    // This view is both a field and a click source, so it gets a cast and a listener.
    view = finder.findRequiredView(source, R.id.light_device_setting_update, "field 'lightUpdateTv' and method 'onClick'");
    target.lightUpdateTv = finder.castView(view, R.id.light_device_setting_update, "field 'lightUpdateTv'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The reset, about and name rows have no field, only the shared listener.
    view = finder.findRequiredView(source, R.id.light_device_setting_reset, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_device_setting_about_rl, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_device_setting_name_rl, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.lightDeviceSettingName = null;
    target.lightDeviceSettingVersionTv = null;
    target.lightDeviceSettingCurrent = null;
    target.lightDeviceSettingNewVersionTv = null;
    target.lightDeviceSettingSaveColor = null;
    target.lightUpdateTv = null;
  }
}
