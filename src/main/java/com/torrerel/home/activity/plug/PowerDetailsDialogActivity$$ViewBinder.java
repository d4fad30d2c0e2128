/*
 * Connects the power details dialog's views to its activity's fields and sends clicks on its on,
 * off and delete buttons to the activity's onClick. bind finds each view by id in source, casts it
 * to the field's type and stores it on the target. For the three buttons it also installs a
 * debouncing listener that passes the clicked view along. unbind clears only the six fields, so
 * the click listeners set in bind stay on their views.
 */
package com.torrerel.home.activity.plug;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.PowerPanelView;

public class PowerDetailsDialogActivity$$ViewBinder<T extends PowerDetailsDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description when the id is not in the
    // layout, so every bound id must exist in the dialog's layout.
    view = finder.findRequiredView(source, R.id.dialog_power_name, "field 'dialogPowerName'");
    target.dialogPowerName = (TextView) finder.castView(view, R.id.dialog_power_name, "field 'dialogPowerName'");
    view = finder.findRequiredView(source, R.id.dialog_power_panelView, "field 'panelView'");
    target.panelView = (PowerPanelView) finder.castView(view, R.id.dialog_power_panelView, "field 'panelView'");
    view = finder.findRequiredView(source, R.id.dialog_power_icon, "field 'dialogPowerIcon'");
    target.dialogPowerIcon = (ImageView) finder.castView(view, R.id.dialog_power_icon, "field 'dialogPowerIcon'");
    view = finder.findRequiredView(source, R.id.dialog_power_value, "field 'dialogPowerValue'");
    target.dialogPowerValue = (TextView) finder.castView(view, R.id.dialog_power_value, "field 'dialogPowerValue'");
    // This view is used both as a field and as a click source, so its description names both uses
    // for the error a missing view would raise.
    view = finder.findRequiredView(source, R.id.dialog_power_status_on, "field 'dialogPowerStatusOn' and method 'onClick'");
    target.dialogPowerStatusOn = (Button) finder.castView(view, R.id.dialog_power_status_on, "field 'dialogPowerStatusOn'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled. Fast taps therefore reach onClick once, and the activity adds its own double-click
    // check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_power_status_off, "field 'dialogPowerStatusOff' and method 'onClick'");
    target.dialogPowerStatusOff = (Button) finder.castView(view, R.id.dialog_power_status_off, "field 'dialogPowerStatusOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // The delete button gets a listener but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.dialog_power_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.dialogPowerName = null;
    target.panelView = null;
    target.dialogPowerIcon = null;
    target.dialogPowerValue = null;
    target.dialogPowerStatusOn = null;
    target.dialogPowerStatusOff = null;
  }
}
