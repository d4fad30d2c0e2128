/*
 * Wires the views of an AddNewSensorSceneActivity to its fields and clicks through ButterKnife.
 * bind looks up each view by id in the source, casts it to the field's type and stores it on the
 * target. Four of those views also get a listener that sends taps to the target's single onClick,
 * which tells them apart by view id. unbind clears the same twelve fields that bind sets.
 */
package com.torrerel.home.activity.sensor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class AddNewSensorSceneActivity$$ViewBinder<T extends AddNewSensorSceneActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the described field when the id is absent
        // from the layout, so every id here must exist in the inflated view tree. The description
        // string only feeds that error message.
        view = finder.findRequiredView(source, R.id.scene_title, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.scene_title, "field 'titleBar'");

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_hite, "field 'mConditionHite'");
        target.mConditionHite = finder.castView(view, R.id.add_new_scene_condition_hite, "field 'mConditionHite'");

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_add, "field 'mConditionAdd' and method 'onClick'");
        target.mConditionAdd = finder.castView(view, R.id.add_new_scene_condition_add, "field 'mConditionAdd'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a fast double tap opens only one child screen. doClick passes the tapped
        // view on, so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_data_time_value, "field 'mTimeValue'");
        target.mTimeValue = finder.castView(view, R.id.add_new_scene_condition_data_time_value, "field 'mTimeValue'");

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_data_time, "field 'mTimeIb' and method 'onClick'");
        target.mTimeIb = finder.castView(view, R.id.add_new_scene_condition_data_time, "field 'mTimeIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.add_new_scene_actions_add, "field 'mActionsAdd' and method 'onClick'");
        target.mActionsAdd = finder.castView(view, R.id.add_new_scene_actions_add, "field 'mActionsAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_line, "field 'mConditionLine'");
        // The divider is kept as a plain View, so no cast is needed. The activity only toggles its
        // visibility.
        target.mConditionLine = view;

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_data_rl, "field 'mConditionDataRl' and method 'onClick'");
        target.mConditionDataRl = finder.castView(view, R.id.add_new_scene_condition_data_rl, "field 'mConditionDataRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_data_icon, "field 'mConditionDataIcon'");
        target.mConditionDataIcon = finder.castView(view, R.id.add_new_scene_condition_data_icon, "field 'mConditionDataIcon'");

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_data_key, "field 'mConditionDataKey'");
        target.mConditionDataKey = finder.castView(view, R.id.add_new_scene_condition_data_key, "field 'mConditionDataKey'");

        view = finder.findRequiredView(source, R.id.add_new_scene_condition_data_value, "field 'mConditionDataValue'");
        target.mConditionDataValue = finder.castView(view, R.id.add_new_scene_condition_data_value, "field 'mConditionDataValue'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be collected once the activity is gone. After
        // this, any use of these fields through the target meets null.
        target.titleBar = null;
        target.mConditionHite = null;
        target.mConditionAdd = null;
        target.mTimeValue = null;
        target.mTimeIb = null;
        target.mActionsAdd = null;
        target.mRecyclerView = null;
        target.mConditionLine = null;
        target.mConditionDataRl = null;
        target.mConditionDataIcon = null;
        target.mConditionDataKey = null;
        target.mConditionDataValue = null;
    }
}
