/*
 * Connects the five view fields of a SensorSceneListAdapter row holder to their widgets by
 * resource ID, and clears those references again. SensorSceneListAdapter.ViewHolder triggers it
 * through ButterKnife.bind in its constructor.
 */
package com.torrerel.home.adapter.sensor;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.toggleButton.ToggleButton;

public class SensorSceneListAdapter$ViewHolder$$ViewBinder<T extends SensorSceneListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field goes through findRequiredView and then castView. A layout without the ID, or a
   * widget of a different type, fails at bind time, and the quoted field name in the message shows
   * which one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_sensor_scene_name, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.item_sensor_scene_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.sensor_scene_item_switch, "field 'mSwitch'");
    target.mSwitch = (ToggleButton) finder.castView(view, R.id.sensor_scene_item_switch, "field 'mSwitch'");
    view = finder.findRequiredView(source, R.id.sensor_scene_item_enable, "field 'mEnable'");
    target.mEnable = (Button) finder.castView(view, R.id.sensor_scene_item_enable, "field 'mEnable'");
    view = finder.findRequiredView(source, R.id.item_sensor_scene_ly, "field 'mSceneLy'");
    target.mSceneLy = (LinearLayout) finder.castView(view, R.id.item_sensor_scene_ly, "field 'mSceneLy'");
    view = finder.findRequiredView(source, R.id.item_sensor_scene_hite, "field 'mHite'");
    target.mHite = (TextView) finder.castView(view, R.id.item_sensor_scene_hite, "field 'mHite'");
  }

  /**
   * Setting the fields to null stops the holder from keeping row widgets alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mSwitch = null;
    target.mEnable = null;
    target.mSceneLy = null;
    target.mHite = null;
  }
}
