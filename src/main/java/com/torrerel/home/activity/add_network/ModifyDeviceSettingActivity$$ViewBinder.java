/*
 * Connects the activity's layout to its fields. bind looks up four views by id and casts them into
 * the target's fields. It gives the icon row, name row and next button debounced click listeners
 * that all forward to target.onClick, which tells them apart by view id. unbind clears the same
 * four fields.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class ModifyDeviceSettingActivity$$ViewBinder<T extends ModifyDeviceSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids stops binding with an error
   * that quotes the given field or method description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_titleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.modify_titleBar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.add_device_setting_icon, "field 'deviceSettingIcon'");
    target.deviceSettingIcon = finder.castView(view, R.id.add_device_setting_icon, "field 'deviceSettingIcon'");
    view = finder.findRequiredView(source, R.id.device_setting_icon_rl, "field 'deviceSettingIconRl' and method 'onClick'");
    target.deviceSettingIconRl = finder.castView(view, R.id.device_setting_icon_rl, "field 'deviceSettingIconRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_device_setting_name, "field 'deviceSettingName'");
    target.deviceSettingName = finder.castView(view, R.id.add_device_setting_name, "field 'deviceSettingName'");
    // The name row and the next button get only a click listener; neither is stored in a field.
    view = finder.findRequiredView(source, R.id.device_setting_name_rl, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.modify_next_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.myTitleBar = null;
    target.deviceSettingIcon = null;
    target.deviceSettingIconRl = null;
    target.deviceSettingName = null;
  }
}
