/*
 * Connects the edit-rule screen's layout to the fields of the activity. bind looks up sixteen
 * views by resource id in the given source and casts each into the matching field of the target.
 * It also attaches click handlers to three of those views, and each handler forwards to the
 * activity's single onClick. unbind clears the same sixteen fields, so the fields can only be read
 * between a bind call and the next unbind.
 */
package com.torrerel.home.activity.melody_light;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

/**
 * The type bound lets one binder fill the fields of the activity or of any subclass of it.
 */
public class EditMelodyLightRuleActivity$$ViewBinder<T extends com.torrerel.home.activity.melody_light.EditMelodyLightRuleActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view here is required: ButterKnife's findRequiredView throws when the id is absent
     * from the source, and the description string names the field in that error. So a layout
     * missing any of these ids stops binding at that view. castView converts the found view to the
     * field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method because this one view feeds both the
        // field and a click handler.
        view = finder.findRequiredView(source, R.id.light_edit_rules_time, "field 'lightEditRulesTime' and method 'onClick'");
        target.lightEditRulesTime = finder.castView(view, R.id.light_edit_rules_time, "field 'lightEditRulesTime'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a fast double tap does not open two pickers. All three handlers call the
        // same onClick, which tells the sources apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.light_edit_rules_date, "field 'lightEditRulesDate' and method 'onClick'");
        target.lightEditRulesDate = finder.castView(view, R.id.light_edit_rules_date, "field 'lightEditRulesDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on most views are only stored and get no listener. The activity attaches its
        // own seek bar, checkbox and color listeners after binding.
        view = finder.findRequiredView(source, R.id.light_week_recyclerView, "field 'lightWeekRecyclerView'");
        target.lightWeekRecyclerView = finder.castView(view, R.id.light_week_recyclerView, "field 'lightWeekRecyclerView'");
        view = finder.findRequiredView(source, R.id.light_edit_rues_cb, "field 'lightEditRulesOnCb'");
        target.lightEditRulesOnCb = finder.castView(view, R.id.light_edit_rues_cb, "field 'lightEditRulesOnCb'");
        view = finder.findRequiredView(source, R.id.bright_seek_bar, "field 'brightSeekBar'");
        target.brightSeekBar = finder.castView(view, R.id.bright_seek_bar, "field 'brightSeekBar'");
        view = finder.findRequiredView(source, R.id.light_dark_time_tv, "field 'lightDarkTimeTv'");
        target.lightDarkTimeTv = finder.castView(view, R.id.light_dark_time_tv, "field 'lightDarkTimeTv'");
        view = finder.findRequiredView(source, R.id.light_dar_seek_bar, "field 'lightDarSeekBar'");
        target.lightDarSeekBar = finder.castView(view, R.id.light_dar_seek_bar, "field 'lightDarSeekBar'");
        // The alarm row is the third and last clickable view, and its click also goes to onClick.
        view = finder.findRequiredView(source, R.id.light_alarm_rl, "field 'lightAlarmRl' and method 'onClick'");
        target.lightAlarmRl = finder.castView(view, R.id.light_alarm_rl, "field 'lightAlarmRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.light_dark_complete_time_tv, "field 'lightCompleteTimeTv'");
        target.lightCompleteTimeTv = finder.castView(view, R.id.light_dark_complete_time_tv, "field 'lightCompleteTimeTv'");
        view = finder.findRequiredView(source, R.id.light_edit_rule_colorBar, "field 'lightColorBar'");
        target.lightColorBar = finder.castView(view, R.id.light_edit_rule_colorBar, "field 'lightColorBar'");
        view = finder.findRequiredView(source, R.id.light_brightness_tv, "field 'lightBrightTv'");
        target.lightBrightTv = finder.castView(view, R.id.light_brightness_tv, "field 'lightBrightTv'");
        view = finder.findRequiredView(source, R.id.light_color_tv, "field 'lightColorTv'");
        target.lightColorTv = finder.castView(view, R.id.light_color_tv, "field 'lightColorTv'");
        view = finder.findRequiredView(source, R.id.light_dark_zero_min_tv, "field 'lightDarkZeroMinTv'");
        target.lightDarkZeroMinTv = finder.castView(view, R.id.light_dark_zero_min_tv, "field 'lightDarkZeroMinTv'");
        view = finder.findRequiredView(source, R.id.light_dark_30_min_tv, "field 'lightDar30MinTv'");
        target.lightDar30MinTv = finder.castView(view, R.id.light_dark_30_min_tv, "field 'lightDar30MinTv'");
        view = finder.findRequiredView(source, R.id.light_dark_complete_tv, "field 'lightDarkCompleteTimeTv'");
        target.lightDarkCompleteTimeTv = finder.castView(view, R.id.light_dark_complete_tv, "field 'lightDarkCompleteTimeTv'");
        view = finder.findRequiredView(source, R.id.alarmSound_tv, "field 'alarmSoundTv'");
        target.alarmSoundTv = finder.castView(view, R.id.alarmSound_tv, "field 'alarmSoundTv'");
    }

    /**
     * Nulls each bound field so the activity stops holding the views. Afterwards the fields must
     * not be used until bind runs again.
     */
    @Override public void unbind(T target) {
        target.lightEditRulesTime = null;
        target.lightEditRulesDate = null;
        target.lightWeekRecyclerView = null;
        target.lightEditRulesOnCb = null;
        target.brightSeekBar = null;
        target.lightDarkTimeTv = null;
        target.lightDarSeekBar = null;
        target.lightAlarmRl = null;
        target.lightCompleteTimeTv = null;
        target.lightColorBar = null;
        target.lightBrightTv = null;
        target.lightColorTv = null;
        target.lightDarkZeroMinTv = null;
        target.lightDar30MinTv = null;
        target.lightDarkCompleteTimeTv = null;
        target.alarmSoundTv = null;
    }
}
