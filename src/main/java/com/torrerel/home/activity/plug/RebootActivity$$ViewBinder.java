/*
 * Binds the reboot screen's toggle and list view to RebootActivity's fields and sends debounced
 * clicks on the save button to its onClick. bind fails for any missing id; unbind clears the two
 * fields but leaves the save listener in place.
 */
package com.torrerel.home.activity.plug;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.toggleButton.ToggleButton;

public class RebootActivity$$ViewBinder<T extends RebootActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_reboot_switch, "field 'mRebootSwitchTb'");
    target.mRebootSwitchTb = (ToggleButton) finder.castView(view, R.id.device_reboot_switch, "field 'mRebootSwitchTb'");
    view = finder.findRequiredView(source, R.id.device_reboot_lv, "field 'deviceRebootLv'");
    target.deviceRebootLv = (ListView) finder.castView(view, R.id.device_reboot_lv, "field 'deviceRebootLv'");
    view = finder.findRequiredView(source, R.id.device_reboot_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        // The clicked view is discarded because the activity's onClick takes no argument.
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRebootSwitchTb = null;
    target.deviceRebootLv = null;
  }
}
