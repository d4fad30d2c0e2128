/*
 * Connects a ScheduleFragment to its inflated layout: bind finds three views by id and stores them
 * in the fragment's fields, and wires the two title views so that a click is passed on to the
 * fragment's onClick. unbind clears the stored fields again.
 */
package com.torrerel.home.fragment.power_plug;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class ScheduleFragment$$ViewBinder<T extends ScheduleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails, naming the quoted field or method, if the id is not found in source, so the
   * layout must contain all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prompt_add_schedule_tv, "field 'promptAddScheduleTv'");
    target.promptAddScheduleTv = finder.castView(view, R.id.prompt_add_schedule_tv, "field 'promptAddScheduleTv'");
    view = finder.findRequiredView(source, R.id.plug_schedule_recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.plug_schedule_recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.plug_schedule_SwipeRefresh, "field 'plugScheduleSwipeRefresh'");
    target.plugScheduleSwipeRefresh = finder.castView(view, R.id.plug_schedule_SwipeRefresh, "field 'plugScheduleSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.plug_schedule_title_left, "method 'onClick'");
    // The debouncing listener keeps rapid repeat clicks from reaching onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plug_schedule_title_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three fields are cleared; the title views are never stored, so their listeners stay
   * attached.
   */
  @Override public void unbind(T target) {
    target.promptAddScheduleTv = null;
    target.recyclerView = null;
    target.plugScheduleSwipeRefresh = null;
  }
}
