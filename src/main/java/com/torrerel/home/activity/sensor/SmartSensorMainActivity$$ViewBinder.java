/*
 * Connects the activity's annotated fields to the views of its layout and wires click handling.
 * bind looks up each view by id in the source and casts it into the matching field on the target.
 * For the three clickable rows it also installs a listener that forwards the click to
 * target.onClick. unbind nulls the same ten fields, so bind must run before the views are used.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class SmartSensorMainActivity$$ViewBinder<T extends com.torrerel.home.activity.sensor.SmartSensorMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.smartSensorRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.smartSensorRecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.smart_sensor_sr, "field 'smartSensorSr'");
    target.smartSensorSr = finder.castView(view, R.id.smart_sensor_sr, "field 'smartSensorSr'");
    view = finder.findRequiredView(source, R.id.smart_sensor_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.smart_sensor_titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.add_new_sensor_rl, "field 'mAddNewSensorRl' and method 'onClick'");
    target.mAddNewSensorRl = finder.castView(view, R.id.add_new_sensor_rl, "field 'mAddNewSensorRl'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once. All three rows share one handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.smart_sensor_security_status, "field 'mSecurityStatus'");
    target.mSecurityStatus = finder.castView(view, R.id.smart_sensor_security_status, "field 'mSecurityStatus'");
    view = finder.findRequiredView(source, R.id.smart_sensor_security_set_rl, "field 'mSecuritySetRl' and method 'onClick'");
    target.mSecuritySetRl = finder.castView(view, R.id.smart_sensor_security_set_rl, "field 'mSecuritySetRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.smart_sensor_light_status, "field 'mLightStatus'");
    target.mLightStatus = finder.castView(view, R.id.smart_sensor_light_status, "field 'mLightStatus'");
    view = finder.findRequiredView(source, R.id.smart_sensor_light_set_rl, "field 'mLightSetRl' and method 'onClick'");
    target.mLightSetRl = finder.castView(view, R.id.smart_sensor_light_set_rl, "field 'mLightSetRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.smart_sensor_security_ly, "field 'mSecurityLy'");
    target.mSecurityLy = finder.castView(view, R.id.smart_sensor_security_ly, "field 'mSecurityLy'");
    view = finder.findRequiredView(source, R.id.smart_sensor_text, "field 'mSensorText'");
    target.mSensorText = finder.castView(view, R.id.smart_sensor_text, "field 'mSensorText'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the fields bind filled, so the activity keeps no view references after
    // unbinding. A field left out here would keep its view alive.
    target.recyclerView = null;
    target.smartSensorSr = null;
    target.titleBar = null;
    target.mAddNewSensorRl = null;
    target.mSecurityStatus = null;
    target.mSecuritySetRl = null;
    target.mLightStatus = null;
    target.mLightSetRl = null;
    target.mSecurityLy = null;
    target.mSensorText = null;
  }
}
