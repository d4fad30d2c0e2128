/*
 * Copies the title bar and the sound list from the inflated layout into
 * MelodyLightSettingAlertActivity's fields, and clears both fields again on unbind.
 */
package com.torrerel.home.activity.melody_light;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class MelodyLightSettingAlertActivity$$ViewBinder<T extends MelodyLightSettingAlertActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, so a layout without this view
    // fails at bind time rather than on first use.
    view = finder.findRequiredView(source, R.id.light_alert_titleBal, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.light_alert_titleBal, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.alert_sound_lv, "field 'alertSoundLv'");
    target.alertSoundLv = finder.castView(view, R.id.alert_sound_lv, "field 'alertSoundLv'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.alertSoundLv = null;
  }
}
