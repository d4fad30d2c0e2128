/*
 * Binds LightTimerFragment's annotated views and its click handler. bind looks up each required
 * view by id and casts it into the matching fragment field. For the start and stop labels and the
 * four quick-delay keys, it also attaches a debouncing listener that forwards the click to
 * target.onClick. bind runs when the fragment calls ButterKnife.bind, and unbind runs from
 * ButterKnife.unbind and clears every field, so callbacks arriving afterwards see null fields.
 */
package com.torrerel.home.fragment.melody_light;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

/**
 * The generic bound lets this binder serve LightTimerFragment and any of its subclasses.
 */
public class LightTimerFragment$$ViewBinder<T extends LightTimerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.light_timer_key_ly, "field 'mTimerKeyLy'");
    // castView checks the view against the field's type and fails with the same description on a
    // mismatch.
    target.mTimerKeyLy = finder.castView(view, R.id.light_timer_key_ly, "field 'mTimerKeyLy'");
    view = finder.findRequiredView(source, R.id.light_timer_status_tv, "field 'mTimerStatusTv'");
    target.mTimerStatusTv = finder.castView(view, R.id.light_timer_status_tv, "field 'mTimerStatusTv'");
    view = finder.findRequiredView(source, R.id.light_timer_turn_on_cb, "field 'mTurnOnCb'");
    target.mTurnOnCb = finder.castView(view, R.id.light_timer_turn_on_cb, "field 'mTurnOnCb'");
    view = finder.findRequiredView(source, R.id.light_timer_hour_np, "field 'mHourNp'");
    target.mHourNp = finder.castView(view, R.id.light_timer_hour_np, "field 'mHourNp'");
    view = finder.findRequiredView(source, R.id.light_timer_min_np, "field 'mMinNp'");
    target.mMinNp = finder.castView(view, R.id.light_timer_min_np, "field 'mMinNp'");
    view = finder.findRequiredView(source, R.id.light_timer_numberPicker_rl, "field 'mTimerNumberPickerRl'");
    target.mTimerNumberPickerRl = finder.castView(view, R.id.light_timer_numberPicker_rl, "field 'mTimerNumberPickerRl'");
    view = finder.findRequiredView(source, R.id.light_timer_hour, "field 'mTimerHourTv'");
    target.mTimerHourTv = finder.castView(view, R.id.light_timer_hour, "field 'mTimerHourTv'");
    view = finder.findRequiredView(source, R.id.light_timer_min, "field 'mTimerMinTv'");
    target.mTimerMinTv = finder.castView(view, R.id.light_timer_min, "field 'mTimerMinTv'");
    view = finder.findRequiredView(source, R.id.light_timer_sec, "field 'mTimerSecTv'");
    target.mTimerSecTv = finder.castView(view, R.id.light_timer_sec, "field 'mTimerSecTv'");
    view = finder.findRequiredView(source, R.id.light_timer_tickView_rl, "field 'mTimerTickViewRl'");
    target.mTimerTickViewRl = finder.castView(view, R.id.light_timer_tickView_rl, "field 'mTimerTickViewRl'");
    // The start label is stored in a field and also given a click listener, which is why its
    // description names both.
    view = finder.findRequiredView(source, R.id.light_timer_status_start, "field 'mTimerStatusStartTv' and method 'onClick'");
    target.mTimerStatusStartTv = finder.castView(view, R.id.light_timer_status_start, "field 'mTimerStatusStartTv'");
    // DebouncingOnClickListener drops further clicks on any debounced view until its reset has
    // been posted on the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_timer_status_stop, "field 'mTimerStatusStopTv' and method 'onClick'");
    target.mTimerStatusStopTv = finder.castView(view, R.id.light_timer_status_stop, "field 'mTimerStatusStopTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The quick-delay keys have no field; only their clicks are bound, and onClick tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.light_timer_30s, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_timer_1m, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_timer_5m, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_timer_30m, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls only the fields and leaves the listeners on views that are discarded with the fragment's
   * view. The fragment's null checks on mTurnOnCb and mTimerHourTv rely on this.
   */
  @Override public void unbind(T target) {
    target.mTimerKeyLy = null;
    target.mTimerStatusTv = null;
    target.mTurnOnCb = null;
    target.mHourNp = null;
    target.mMinNp = null;
    target.mTimerNumberPickerRl = null;
    target.mTimerHourTv = null;
    target.mTimerMinTv = null;
    target.mTimerSecTv = null;
    target.mTimerTickViewRl = null;
    target.mTimerStatusStartTv = null;
    target.mTimerStatusStopTv = null;
  }
}
