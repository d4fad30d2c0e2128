/*
 * Connects EditPowerPlugRuleActivity's annotated fields to views in its layout and sends clicks on
 * four of them to the activity's onClick. bind looks up each id in source, casts the view to the
 * field's type and stores it on target. unbind clears those same seven fields so the activity
 * stops holding the views. bind has to run after the layout is set, because a required view that
 * cannot be found makes the lookup fail.
 */
package com.torrerel.home.activity.plug;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class EditPowerPlugRuleActivity$$ViewBinder<T extends EditPowerPlugRuleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only in error messages that name the field and method
        // when the id cannot be found or cast.
        view = finder.findRequiredView(source, R.id.edit_rules_time, "field 'editRulesTime' and method 'onClick'");
        target.editRulesTime = finder.castView(view, R.id.edit_rules_time, "field 'editRulesTime'");
        // DebouncingOnClickListener suppresses a second click that arrives in quick succession, so
        // a fast double tap opens one picker instead of two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_rules_date, "field 'editRulesDate' and method 'onClick'");
        target.editRulesDate = finder.castView(view, R.id.edit_rules_date, "field 'editRulesDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two lists and the radio group get no listeners here; their input reaches the
        // activity through adapter callbacks and the radio buttons' own clicks.
        view = finder.findRequiredView(source, R.id.week_recyclerView, "field 'weekRecyclerView'");
        target.weekRecyclerView = finder.castView(view, R.id.week_recyclerView, "field 'weekRecyclerView'");
        view = finder.findRequiredView(source, R.id.six_port_RecyclerView, "field 'sixPortRecyclerView'");
        target.sixPortRecyclerView = finder.castView(view, R.id.six_port_RecyclerView, "field 'sixPortRecyclerView'");
        view = finder.findRequiredView(source, R.id.edit_rules_one_port_on_rb, "field 'editRulesOnePortOnRb' and method 'onClick'");
        target.editRulesOnePortOnRb = finder.castView(view, R.id.edit_rules_one_port_on_rb, "field 'editRulesOnePortOnRb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_rules_one_port_off_rb, "field 'editRulesOnePortOffRb' and method 'onClick'");
        target.editRulesOnePortOffRb = finder.castView(view, R.id.edit_rules_one_port_off_rb, "field 'editRulesOnePortOffRb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_rules_one_port_rg, "field 'editRulesOnePortRg'");
        target.editRulesOnePortRg = finder.castView(view, R.id.edit_rules_one_port_rg, "field 'editRulesOnePortRg'");
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay attached to the
     * views.
     */
    @Override
    public void unbind(T target) {
        target.editRulesTime = null;
        target.editRulesDate = null;
        target.weekRecyclerView = null;
        target.sixPortRecyclerView = null;
        target.editRulesOnePortOnRb = null;
        target.editRulesOnePortOffRb = null;
        target.editRulesOnePortRg = null;
    }
}
