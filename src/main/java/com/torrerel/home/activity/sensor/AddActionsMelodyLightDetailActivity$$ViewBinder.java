/*
 * Connects AddActionsMelodyLightDetailActivity to its layout. bind looks up each view by id,
 * failing when one is missing, and casts it into the matching field. The light, sound and delay
 * rows also get a debouncing click listener that forwards to the activity's onClick, which tells
 * the rows apart by view id. unbind clears every field so the views are not held once the activity
 * ends.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class AddActionsMelodyLightDetailActivity$$ViewBinder<T extends AddActionsMelodyLightDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.action_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.action_light_value, "field 'mLightValue'");
    target.mLightValue = finder.castView(view, R.id.action_light_value, "field 'mLightValue'");
    // This row is both stored and clickable, so the same view gets a listener after its cast; the
    // debouncing listener drops rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.action_light_rl, "field 'mLightRl' and method 'onClick'");
    target.mLightRl = finder.castView(view, R.id.action_light_rl, "field 'mLightRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_sound_value, "field 'mSoundValue'");
    target.mSoundValue = finder.castView(view, R.id.action_sound_value, "field 'mSoundValue'");
    view = finder.findRequiredView(source, R.id.action_sound_rl, "field 'mSoundRl' and method 'onClick'");
    target.mSoundRl = finder.castView(view, R.id.action_sound_rl, "field 'mSoundRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_sound_delay_time_choose_value, "field 'mTimeValue'");
    target.mTimeValue = finder.castView(view, R.id.action_sound_delay_time_choose_value, "field 'mTimeValue'");
    // A click on the delay row is what opens the number picker in the activity.
    view = finder.findRequiredView(source, R.id.action_sound_delay_time_choose_rl, "field 'mTimeRl' and method 'onClick'");
    target.mTimeRl = finder.castView(view, R.id.action_sound_delay_time_choose_rl, "field 'mTimeRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_sound_delay_time_choose_hint, "field 'mTimeHint'");
    target.mTimeHint = finder.castView(view, R.id.action_sound_delay_time_choose_hint, "field 'mTimeHint'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mLightValue = null;
    target.mLightRl = null;
    target.mSoundValue = null;
    target.mSoundRl = null;
    target.mTimeValue = null;
    target.mTimeRl = null;
    target.mTimeHint = null;
  }
}
