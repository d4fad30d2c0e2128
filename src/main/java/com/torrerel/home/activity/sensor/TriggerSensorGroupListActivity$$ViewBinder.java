/*
 * Wires the sensor trigger-history screen to its layout. bind finds the title bar and the list by
 * resource id and stores them in the target's fields, and unbind clears both fields.
 */
package com.torrerel.home.activity.sensor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class TriggerSensorGroupListActivity$$ViewBinder<T extends TriggerSensorGroupListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.group_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.group_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mRecyclerView = null;
  }
}
