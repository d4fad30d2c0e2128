/*
 * Finds the five views of a trigger-history row by id in the source and assigns them to the
 * TriggerSceneListAdapter ViewHolder fields, then clears them again on unbind. Each view is looked
 * up as required, and the field name is passed along for the finder's error text.
 */
package com.torrerel.home.adapter.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class TriggerSceneListAdapter$ViewHolder$$ViewBinder<T extends TriggerSceneListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_sensor_trigger_group_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.item_sensor_trigger_group_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.item_sensor_trigger_group_line, "field 'mLine'");
    // mLine is declared as a plain View, so the found view is assigned without castView.
    target.mLine = view;
    view = finder.findRequiredView(source, R.id.item_sensor_trigger_group_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.item_sensor_trigger_group_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.item_sensor_trigger_group_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_sensor_trigger_group_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.item_sensor_trigger_group_status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.item_sensor_trigger_group_status, "field 'mStatus'");
  }

  @Override
  public void unbind(T target) {
    target.mDate = null;
    target.mLine = null;
    target.mIcon = null;
    target.mTime = null;
    target.mStatus = null;
  }
}
