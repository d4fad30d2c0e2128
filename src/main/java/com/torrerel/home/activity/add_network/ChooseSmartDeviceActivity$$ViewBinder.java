/*
 * Binds the device-choice screen's views to the activity's fields and sends clicks on two of them
 * to its onClick. bind looks up each view by id with findRequiredView, casts it to the field's
 * type and assigns it. It attaches debounced click listeners where needed. unbind clears the three
 * stored fields.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class ChooseSmartDeviceActivity$$ViewBinder<T extends com.torrerel.home.activity.add_network.ChooseSmartDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_smart_titleBar, "field 'mTitleBar'");
    target.mTitleBar = (MyTitleBar) finder.castView(view, R.id.choose_smart_titleBar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.device_list_gv, "field 'deviceList_gridView'");
    target.deviceList_gridView = (GridView) finder.castView(view, R.id.device_list_gv, "field 'deviceList_gridView'");
    // This view is both a field and a click source, so one lookup serves the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.other_model_tv, "field 'mOtherModelTv' and method 'onClick'");
    target.mOtherModelTv = (TextView) finder.castView(view, R.id.other_model_tv, "field 'mOtherModelTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The bottom button only gets a listener and is not kept in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.bottom_pic_bt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.deviceList_gridView = null;
    target.mOtherModelTv = null;
  }
}
