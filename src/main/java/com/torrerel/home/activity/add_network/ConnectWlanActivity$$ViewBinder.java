/*
 * Generated binding for ConnectWlanActivity. bind looks up nine required views in the source by
 * resource ID and stores each in the matching package-visible field of the target. Five of those
 * views get a debouncing click listener that forwards to the target's single onClick method, which
 * tells them apart by view ID. unbind clears the same nine fields so the target stops holding
 * references to the views.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class ConnectWlanActivity$$ViewBinder<T extends ConnectWlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is absent from the layout, so
    // every one of these views must exist. castView then converts the view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.wifi_name_ed, "field 'mSSidEditText'");
    target.mSSidEditText = finder.castView(view, R.id.wifi_name_ed, "field 'mSSidEditText'");
    view = finder.findRequiredView(source, R.id.select_wifi_ib, "field 'selectWifiIb' and method 'onClick'");
    target.selectWifiIb = finder.castView(view, R.id.select_wifi_ib, "field 'selectWifiIb'");
    // DebouncingOnClickListener drops repeated clicks that arrive too close together before
    // calling doClick. All five listeners route to the same onClick method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wifi_pwd_ed, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.wifi_pwd_ed, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.wlan_display_ib, "field 'wlanDisplayIb' and method 'onClick'");
    target.wlanDisplayIb = finder.castView(view, R.id.wlan_display_ib, "field 'wlanDisplayIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next_record_pwd_rb, "field 'nextRecordPwdRb' and method 'onClick'");
    target.nextRecordPwdRb = finder.castView(view, R.id.next_record_pwd_rb, "field 'nextRecordPwdRb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttom_pic_bt, "field 'mStartButton' and method 'onClick'");
    target.mStartButton = finder.castView(view, R.id.buttom_pic_bt, "field 'mStartButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wifi_name_rl, "field 'mWifiName_Rl' and method 'onClick'");
    target.mWifiName_Rl = finder.castView(view, R.id.wifi_name_rl, "field 'mWifiName_Rl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_titlebar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.connect_titlebar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.parent_view, "field 'mParentView'");
    // No cast is needed because the field is declared as a plain View.
    target.mParentView = view;
  }

  /**
   * Only the fields are cleared; the click listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mSSidEditText = null;
    target.selectWifiIb = null;
    target.mPasswordEditText = null;
    target.wlanDisplayIb = null;
    target.nextRecordPwdRb = null;
    target.mStartButton = null;
    target.mWifiName_Rl = null;
    target.myTitleBar = null;
    target.mParentView = null;
  }
}
