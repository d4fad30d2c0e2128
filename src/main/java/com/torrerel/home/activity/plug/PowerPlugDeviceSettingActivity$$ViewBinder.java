/*
 * Connects the settings screen's layout to its activity. `bind` looks up fifteen views by resource
 * id and stores each one in a field of the target. It also attaches click handlers to eight views,
 * and every handler forwards to the target's single `onClick(View)`. The views that only carry a
 * click handler (name, about and reset) are looked up but not stored. `unbind` clears the fifteen
 * fields. It does not remove the click listeners, which stay on the views.
 */
package com.torrerel.home.activity.plug;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

/**
 * The type bound `T extends PowerPlugDeviceSettingActivity` is what lets this class write the
 * activity's package-private view fields and call its `onClick`.
 */
public class PowerPlugDeviceSettingActivity$$ViewBinder<T extends com.torrerel.home.activity.plug.PowerPlugDeviceSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * `source` is the object that the views are searched in, and `target` is the activity whose
   * fields are filled. The steps run in a fixed order: find each view, cast it into its field, and
   * then attach its listener if it has one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails at once if the id is missing from `source`. The description string
    // only appears in that failure message, naming the field or method that needed the view.
    view = finder.findRequiredView(source, R.id.device_setting_icon, "field 'mSettingIconIv'");
    // `castView` converts the found view to the declared type of the field. A layout element of a
    // different type makes binding fail here instead of failing later at first use.
    target.mSettingIconIv = finder.castView(view, R.id.device_setting_icon, "field 'mSettingIconIv'");
    // This id feeds both a field and the click method, which is why the description names both of
    // them.
    view = finder.findRequiredView(source, R.id.device_setting_icon_rl, "field 'mSettingIconRl' and method 'onClick'");
    target.mSettingIconRl = finder.castView(view, R.id.device_setting_icon_rl, "field 'mSettingIconRl'");
    // `DebouncingOnClickListener` filters out repeated clicks that arrive in quick succession
    // before it calls `doClick`. Every handler in this method passes the clicked view on, so the
    // activity tells the rows apart with `getId()`.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All eight handlers call the same method. Adding a clickable row therefore means adding
          // its id both here and to the switch in the activity's `onClick`.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_setting_name, "field 'mSettingNameTv'");
    target.mSettingNameTv = finder.castView(view, R.id.device_setting_name, "field 'mSettingNameTv'");
    view = finder.findRequiredView(source, R.id.device_setting_edit_sockets_rl, "field 'mSettingEditSocketsRl' and method 'onClick'");
    target.mSettingEditSocketsRl = finder.castView(view, R.id.device_setting_edit_sockets_rl, "field 'mSettingEditSocketsRl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_setting_master_slave, "field 'mSettingMasterSlaveTv'");
    target.mSettingMasterSlaveTv = finder.castView(view, R.id.device_setting_master_slave, "field 'mSettingMasterSlaveTv'");
    view = finder.findRequiredView(source, R.id.device_setting_master_slave_rl, "field 'mSettingMasterSlaveRl' and method 'onClick'");
    target.mSettingMasterSlaveRl = finder.castView(view, R.id.device_setting_master_slave_rl, "field 'mSettingMasterSlaveRl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_setting_version_tv, "field 'mSettingVersionTv'");
    target.mSettingVersionTv = finder.castView(view, R.id.device_setting_version_tv, "field 'mSettingVersionTv'");
    view = finder.findRequiredView(source, R.id.device_setting_current, "field 'mSettingCurrent'");
    target.mSettingCurrent = finder.castView(view, R.id.device_setting_current, "field 'mSettingCurrent'");
    view = finder.findRequiredView(source, R.id.device_setting_newVersion_tv, "field 'mSettingNewVersionTv'");
    target.mSettingNewVersionTv = finder.castView(view, R.id.device_setting_newVersion_tv, "field 'mSettingNewVersionTv'");
    view = finder.findRequiredView(source, R.id.device_setting_update, "field 'mUpdateDeviceTv' and method 'onClick'");
    target.mUpdateDeviceTv = finder.castView(view, R.id.device_setting_update, "field 'mUpdateDeviceTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_setting_reboot_tv, "field 'mSettingRebootTv'");
    target.mSettingRebootTv = finder.castView(view, R.id.device_setting_reboot_tv, "field 'mSettingRebootTv'");
    view = finder.findRequiredView(source, R.id.device_setting_reboot_switch, "field 'mSettingRebootTb'");
    target.mSettingRebootTb = finder.castView(view, R.id.device_setting_reboot_switch, "field 'mSettingRebootTb'");
    view = finder.findRequiredView(source, R.id.device_setting_reboot, "field 'mSettingReboot'");
    target.mSettingReboot = finder.castView(view, R.id.device_setting_reboot, "field 'mSettingReboot'");
    view = finder.findRequiredView(source, R.id.device_setting_reboot_rl, "field 'mSettingRebootRl' and method 'onClick'");
    target.mSettingRebootRl = finder.castView(view, R.id.device_setting_reboot_rl, "field 'mSettingRebootRl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_setting_reboot_arrow, "field 'mSettingRebootArrowIv'");
    target.mSettingRebootArrowIv = finder.castView(view, R.id.device_setting_reboot_arrow, "field 'mSettingRebootArrowIv'");
    // This view has no field, so it is looked up only to attach the handler, and `unbind` has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.device_setting_name_rl, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_setting_about_rl, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // This is the last required view. If it is missing, the fields set earlier in this method stay
    // assigned even though the bind fails.
    view = finder.findRequiredView(source, R.id.device_setting_reset, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * `unbind` nulls each field so the activity stops holding its views. After this call, any code
   * that reads these fields must expect null.
   */
  @Override public void unbind(T target) {
    target.mSettingIconIv = null;
    target.mSettingIconRl = null;
    target.mSettingNameTv = null;
    target.mSettingEditSocketsRl = null;
    target.mSettingMasterSlaveTv = null;
    target.mSettingMasterSlaveRl = null;
    target.mSettingVersionTv = null;
    target.mSettingCurrent = null;
    target.mSettingNewVersionTv = null;
    target.mUpdateDeviceTv = null;
    target.mSettingRebootTv = null;
    target.mSettingRebootTb = null;
    target.mSettingReboot = null;
    target.mSettingRebootRl = null;
    target.mSettingRebootArrowIv = null;
  }
}
