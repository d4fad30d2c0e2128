/*
 * Generated ButterKnife binder that assigns DoorSensorGroupFragment's mRecyclerView and mRefresh
 * from the inflated view and sets them back to null on unbind.
 */
package com.torrerel.home.fragment.smart_sensor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.sensor.DragRecyclerView;

public class DoorSensorGroupFragment$$ViewBinder<T extends DoorSensorGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is absent, using the field name in its error
    // text.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.group_SwipeRefresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.group_SwipeRefresh, "field 'mRefresh'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefresh = null;
  }
}
