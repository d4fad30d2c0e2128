/*
 * Connects ClockModeActivity's title bar, alarm list and pull-to-refresh layout to their views by
 * id in bind, and nulls those three fields in unbind. No click listeners are attached here,
 * because the activity sets up its own title-bar, refresh and adapter callbacks.
 */
package com.torrerel.home.activity.sensor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class ClockModeActivity$$ViewBinder<T extends ClockModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clock_mode_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.clock_mode_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.clock_mode_SwipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.clock_mode_SwipeRefresh, "field 'mSwipeRefresh'");
  }

  /**
   * Only the three field references are cleared; listeners the activity set on these views are
   * left as they are.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
  }
}
