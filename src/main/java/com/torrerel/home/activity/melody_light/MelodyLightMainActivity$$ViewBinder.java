/*
 * Connects the activity's views to its fields and click handling. bind finds each required view by
 * resource id in the source, casts it into the matching activity field, and gives seven of the
 * views a listener that forwards the click to the activity's single onClick, which then switches
 * on the view id. The title name view gets a field but no listener, and the home view gets a
 * listener but no field. unbind clears the seven fields that bind filled.
 */
package com.torrerel.home.activity.melody_light;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class MelodyLightMainActivity$$ViewBinder<T extends MelodyLightMainActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string names the field and method that need the view, so a missing id is
		// reported against them.
		view = finder.findRequiredView(source, R.id.light_color_fragment_rb, "field 'mColorFragmentRb' and method 'onClick'");
		target.mColorFragmentRb = finder.castView(view, R.id.light_color_fragment_rb, "field 'mColorFragmentRb'");
		// The debouncing listener drops a click that arrives while an earlier one is still being
		// handled, so one quick double tap cannot switch tabs twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.light_music_fragment_rb, "field 'mMusicFragmentRb' and method 'onClick'");
		target.mMusicFragmentRb = finder.castView(view, R.id.light_music_fragment_rb, "field 'mMusicFragmentRb'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.light_timer_fragment_rb, "field 'mTimerFragmentRb' and method 'onClick'");
		target.mTimerFragmentRb = finder.castView(view, R.id.light_timer_fragment_rb, "field 'mTimerFragmentRb'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.light_schedule_fragment_rb, "field 'mScheduleFragmentRb' and method 'onClick'");
		target.mScheduleFragmentRb = finder.castView(view, R.id.light_schedule_fragment_rb, "field 'mScheduleFragmentRb'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The title name is only stored in a field, because it is not among the ids handled by
		// onClick.
		view = finder.findRequiredView(source, R.id.light_title_name_tv, "field 'lightTitleNameTv'");
		target.lightTitleNameTv = finder.castView(view, R.id.light_title_name_tv, "field 'lightTitleNameTv'");
		view = finder.findRequiredView(source, R.id.light_playing_tv, "field 'lightPlayingTv' and method 'onClick'");
		target.lightPlayingTv = finder.castView(view, R.id.light_playing_tv, "field 'lightPlayingTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.light_title_right_tv, "field 'lightTitleRightTv' and method 'onClick'");
		target.lightTitleRightTv = finder.castView(view, R.id.light_title_right_tv, "field 'lightTitleRightTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The home view is only wired for clicks, which onClick turns into defaultFinish, so no
		// field is kept for it.
		view = finder.findRequiredView(source, R.id.light_title_home_tv, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mColorFragmentRb = null;
		target.mMusicFragmentRb = null;
		target.mTimerFragmentRb = null;
		target.mScheduleFragmentRb = null;
		target.lightTitleNameTv = null;
		target.lightPlayingTv = null;
		target.lightTitleRightTv = null;
	}
}
