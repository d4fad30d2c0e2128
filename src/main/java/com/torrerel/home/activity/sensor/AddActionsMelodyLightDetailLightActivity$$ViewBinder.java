/*
 * Looks up the seven widgets of the melody light action screen by resource id in source and stores
 * them in the matching fields of target, and unbind sets the same fields back to null. Every
 * lookup is required, and the quoted field name only labels the error ButterKnife raises when a
 * view is missing or has the wrong type. bind has to run before the activity reads any of these
 * fields.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.ColorBar;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;

public class AddActionsMelodyLightDetailLightActivity$$ViewBinder<T extends AddActionsMelodyLightDetailLightActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root that the ids are searched in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_light_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.action_light_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.radio_group_edit_rules_name, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.radio_group_edit_rules_name, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.radio_group_edit_rules_rg, "field 'mGroupRg'");
    target.mGroupRg = finder.castView(view, R.id.radio_group_edit_rules_rg, "field 'mGroupRg'");
    view = finder.findRequiredView(source, R.id.action_light_colorBar, "field 'mColorBar'");
    target.mColorBar = finder.castView(view, R.id.action_light_colorBar, "field 'mColorBar'");
    view = finder.findRequiredView(source, R.id.action_light_bright_seek_bar, "field 'mBrightBar'");
    target.mBrightBar = finder.castView(view, R.id.action_light_bright_seek_bar, "field 'mBrightBar'");
    view = finder.findRequiredView(source, R.id.action_light_flashing_switch, "field 'mFlashingSwitch'");
    target.mFlashingSwitch = finder.castView(view, R.id.action_light_flashing_switch, "field 'mFlashingSwitch'");
    view = finder.findRequiredView(source, R.id.action_light_ly, "field 'mLightLy'");
    target.mLightLy = finder.castView(view, R.id.action_light_ly, "field 'mLightLy'");
  }

  /**
   * Clears exactly the fields that bind assigned, so a field added to bind must be added here too.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mGroupName = null;
    target.mGroupRg = null;
    target.mColorBar = null;
    target.mBrightBar = null;
    target.mFlashingSwitch = null;
    target.mLightLy = null;
  }
}
