/*
 * Binds TimerActivity's annotated view fields and click handler to the views of a layout. Each id
 * is looked up with findRequiredView and cast to the field's type with castView. Six clickable
 * views forward their clicks to target.onClick, which tells them apart by view id. unbind clears
 * the thirteen fields that bind filled.
 */
package com.torrerel.home.activity.plug;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class TimerActivity$$ViewBinder<T extends com.torrerel.home.activity.plug.TimerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here, and the quoted
   * text names the field or method that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timer_status_tv, "field 'mTimerStatusTv'");
    target.mTimerStatusTv = finder.castView(view, R.id.timer_status_tv, "field 'mTimerStatusTv'");
    view = finder.findRequiredView(source, R.id.timer_turn_on_cb, "field 'timerTurnOnCb'");
    target.timerTurnOnCb = finder.castView(view, R.id.timer_turn_on_cb, "field 'timerTurnOnCb'");
    view = finder.findRequiredView(source, R.id.timer_hour_np, "field 'mHourNp'");
    target.mHourNp = finder.castView(view, R.id.timer_hour_np, "field 'mHourNp'");
    view = finder.findRequiredView(source, R.id.timer_min_np, "field 'mMinNp'");
    target.mMinNp = finder.castView(view, R.id.timer_min_np, "field 'mMinNp'");
    view = finder.findRequiredView(source, R.id.timer_numberPicker_rl, "field 'mTimerNumberPickerRl'");
    target.mTimerNumberPickerRl = finder.castView(view, R.id.timer_numberPicker_rl, "field 'mTimerNumberPickerRl'");
    view = finder.findRequiredView(source, R.id.timer_hour, "field 'mTimerHourTv'");
    target.mTimerHourTv = finder.castView(view, R.id.timer_hour, "field 'mTimerHourTv'");
    view = finder.findRequiredView(source, R.id.timer_min, "field 'mTimerMinTv'");
    target.mTimerMinTv = finder.castView(view, R.id.timer_min, "field 'mTimerMinTv'");
    view = finder.findRequiredView(source, R.id.timer_sec, "field 'mTimerSecTv'");
    target.mTimerSecTv = finder.castView(view, R.id.timer_sec, "field 'mTimerSecTv'");
    view = finder.findRequiredView(source, R.id.timer_tickView_rl, "field 'mTimerTickViewRl'");
    target.mTimerTickViewRl = finder.castView(view, R.id.timer_tickView_rl, "field 'mTimerTickViewRl'");
    // The start and stop texts are both stored as fields and made clickable; the same view
    // reference is reused to attach the listener right after the cast.
    view = finder.findRequiredView(source, R.id.timer_status_start, "field 'mTimerStatusStartTv' and method 'onClick'");
    target.mTimerStatusStartTv = finder.castView(view, R.id.timer_status_start, "field 'mTimerStatusStartTv'");
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap on start
    // or stop reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timer_status_stop, "field 'mTimerStatusStopTv' and method 'onClick'");
    target.mTimerStatusStopTv = finder.castView(view, R.id.timer_status_stop, "field 'mTimerStatusStopTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timer_key_ll, "field 'mTimerKeyLy'");
    target.mTimerKeyLy = finder.castView(view, R.id.timer_key_ll, "field 'mTimerKeyLy'");
    view = finder.findRequiredView(source, R.id.timer_pic_ll, "field 'mTimerPicLl'");
    target.mTimerPicLl = finder.castView(view, R.id.timer_pic_ll, "field 'mTimerPicLl'");
    // The four preset buttons (30 s, 1 min, 5 min, 30 min) get no field, only a click listener,
    // because onClick needs just their id.
    view = finder.findRequiredView(source, R.id.timer_30s, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timer_1m, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timer_5m, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timer_30m, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTimerStatusTv = null;
    target.timerTurnOnCb = null;
    target.mHourNp = null;
    target.mMinNp = null;
    target.mTimerNumberPickerRl = null;
    target.mTimerHourTv = null;
    target.mTimerMinTv = null;
    target.mTimerSecTv = null;
    target.mTimerTickViewRl = null;
    target.mTimerStatusStartTv = null;
    target.mTimerStatusStopTv = null;
    target.mTimerKeyLy = null;
    target.mTimerPicLl = null;
  }
}
