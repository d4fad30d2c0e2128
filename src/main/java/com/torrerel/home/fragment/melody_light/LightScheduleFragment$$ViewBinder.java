/*
 * Connects the three view fields of LightScheduleFragment to views found by id in its inflated
 * layout, then clears them again. bind looks up each required view in source and casts it to the
 * field's type. unbind sets the same fields to null, so the fragment keeps no view references
 * after teardown.
 */
package com.torrerel.home.fragment.melody_light;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class LightScheduleFragment$$ViewBinder<T extends LightScheduleFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source; the quoted text names the
        // field in that failure message.
        view = finder.findRequiredView(source, R.id.light_schedule_recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.light_schedule_recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.light_schedule_SwipeRefresh, "field 'lightScheduleSwipeRefresh'");
        target.lightScheduleSwipeRefresh = finder.castView(view, R.id.light_schedule_SwipeRefresh, "field 'lightScheduleSwipeRefresh'");
        view = finder.findRequiredView(source, R.id.light_prompt_add_schedule_tv, "field 'lightPromptAddScheduleTv'");
        target.lightPromptAddScheduleTv = finder.castView(view, R.id.light_prompt_add_schedule_tv, "field 'lightPromptAddScheduleTv'");
    }

    @Override
    public void unbind(T target) {
        // Must clear every field that bind sets, or a view would outlive the fragment's view
        // hierarchy.
        target.recyclerView = null;
        target.lightScheduleSwipeRefresh = null;
        target.lightPromptAddScheduleTv = null;
    }
}
