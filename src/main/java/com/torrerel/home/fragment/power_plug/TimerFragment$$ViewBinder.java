/*
 * Connects each view in the timer fragment's layout to a field or click handler on the target, and
 * clears those fields again. bind looks up every required view id in the source, casts it to the
 * field's type and stores it on the target. Seven ids also get a debouncing click listener that
 * forwards to target.onClick, which then branches on the view's id. unbind sets the sixteen view
 * fields back to null so the fragment stops holding destroyed views. The listeners stay attached
 * to the views themselves.
 */
package com.torrerel.home.fragment.power_plug;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class TimerFragment$$ViewBinder<T extends TimerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView and then castView. The quoted description only names
   * the field or method for the error ButterKnife raises when an id is missing or the view has the
   * wrong type, so a layout without one of these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below is attached to the view found
    // just before it.
    View view;
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_status_tv, "field 'mTimerStatusTv'");
    target.mTimerStatusTv = finder.castView(view, R.id.six_port_one_port_timer_status_tv, "field 'mTimerStatusTv'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_turn_on_cb, "field 'sixPortOnePortTimerTurnOnCb'");
    target.sixPortOnePortTimerTurnOnCb = finder.castView(view, R.id.six_port_one_port_timer_turn_on_cb, "field 'sixPortOnePortTimerTurnOnCb'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_hour_np, "field 'mHourNp'");
    target.mHourNp = finder.castView(view, R.id.six_port_one_port_timer_hour_np, "field 'mHourNp'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_min_np, "field 'mMinNp'");
    target.mMinNp = finder.castView(view, R.id.six_port_one_port_timer_min_np, "field 'mMinNp'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_numberPicker_rl, "field 'mTimerNumberPickerRl'");
    target.mTimerNumberPickerRl = finder.castView(view, R.id.six_port_one_port_timer_numberPicker_rl, "field 'mTimerNumberPickerRl'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_hour, "field 'mTimerHourTv'");
    target.mTimerHourTv = finder.castView(view, R.id.six_port_one_port_timer_hour, "field 'mTimerHourTv'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_min, "field 'mTimerMinTv'");
    target.mTimerMinTv = finder.castView(view, R.id.six_port_one_port_timer_min, "field 'mTimerMinTv'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_sec, "field 'mTimerSecTv'");
    target.mTimerSecTv = finder.castView(view, R.id.six_port_one_port_timer_sec, "field 'mTimerSecTv'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_tickView_rl, "field 'mTimerTickViewRl'");
    target.mTimerTickViewRl = finder.castView(view, R.id.six_port_one_port_timer_tickView_rl, "field 'mTimerTickViewRl'");
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_key_ly, "field 'mTimerKeyLy'");
    target.mTimerKeyLy = finder.castView(view, R.id.six_port_one_port_timer_key_ly, "field 'mTimerKeyLy'");
    // The start view is both stored in a field and given a click listener, so its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_status_start, "field 'mTimerStatusStartTv' and method 'onClick'");
    target.mTimerStatusStartTv = finder.castView(view, R.id.six_port_one_port_timer_status_start, "field 'mTimerStatusStartTv'");
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onClick only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_status_stop, "field 'mTimerStatusStopTv' and method 'onClick'");
    target.mTimerStatusStopTv = finder.castView(view, R.id.six_port_one_port_timer_status_stop, "field 'mTimerStatusStopTv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.six_port_one_port_ly, "field 'sixPortOnePortLy'");
    target.sixPortOnePortLy = finder.castView(view, R.id.six_port_one_port_ly, "field 'sixPortOnePortLy'");
    view = finder.findRequiredView(source, R.id.time_six_recyclerView, "field 'mTimerSixRecyclerView'");
    target.mTimerSixRecyclerView = finder.castView(view, R.id.time_six_recyclerView, "field 'mTimerSixRecyclerView'");
    view = finder.findRequiredView(source, R.id.plug_timer_SwipeRefresh, "field 'mPlugTimeSwipeRefresh'");
    target.mPlugTimeSwipeRefresh = finder.castView(view, R.id.plug_timer_SwipeRefresh, "field 'mPlugTimeSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.timer_plug_six_pic_ll, "field 'mTimePlugSixPicLl'");
    target.mTimePlugSixPicLl = finder.castView(view, R.id.timer_plug_six_pic_ll, "field 'mTimePlugSixPicLl'");
    // The quick-key views and the title's back view are looked up only for their clicks and get no
    // field. onClick tells them apart by id.
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_30s, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_1m, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_5m, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.six_port_one_port_timer_30m, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plug_timer_title_left, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners are not removed. TimerFragment reaches this
   * through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mTimerStatusTv = null;
    target.sixPortOnePortTimerTurnOnCb = null;
    target.mHourNp = null;
    target.mMinNp = null;
    target.mTimerNumberPickerRl = null;
    target.mTimerHourTv = null;
    target.mTimerMinTv = null;
    target.mTimerSecTv = null;
    target.mTimerTickViewRl = null;
    target.mTimerKeyLy = null;
    target.mTimerStatusStartTv = null;
    target.mTimerStatusStopTv = null;
    target.sixPortOnePortLy = null;
    target.mTimerSixRecyclerView = null;
    target.mPlugTimeSwipeRefresh = null;
    target.mTimePlugSixPicLl = null;
  }
}
