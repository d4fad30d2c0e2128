/*
 * Connects the three views of a SwitchConnectActivity to its fields by resource id and sends taps
 * on the connect button to the activity's onClick through a debouncing listener, which ignores a
 * second tap that comes right after the first. findRequiredView fails with the quoted field
 * description when the layout lacks a view. unbind nulls the same three fields.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class SwitchConnectActivity$$ViewBinder<T extends SwitchConnectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_tv, "field 'searchTv'");
    target.searchTv = finder.castView(view, R.id.search_tv, "field 'searchTv'");
    view = finder.findRequiredView(source, R.id.ap_not_connected_bg, "field 'apNotConnectedBg'");
    target.apNotConnectedBg = finder.castView(view, R.id.ap_not_connected_bg, "field 'apNotConnectedBg'");
    // One view is both stored and given the click listener, so the description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.bottom_switch_connect_bt, "field 'bottomConnectBt' and method 'onClick'");
    target.bottomConnectBt = finder.castView(view, R.id.bottom_switch_connect_bt, "field 'bottomConnectBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clearing the fields drops the activity's references to views of a layout it no longer uses.
   */
  @Override public void unbind(T target) {
    target.searchTv = null;
    target.apNotConnectedBg = null;
    target.bottomConnectBt = null;
  }
}
