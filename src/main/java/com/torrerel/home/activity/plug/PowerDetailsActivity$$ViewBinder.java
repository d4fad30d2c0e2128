/*
 * Binds the activity's recyclerView field to the power_details_RecyclerView view through
 * ButterKnife, failing if that id is absent from the layout, and clears the field again on unbind.
 */
package com.torrerel.home.activity.plug;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class PowerDetailsActivity$$ViewBinder<T extends PowerDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.power_details_RecyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.power_details_RecyclerView, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
    }
}
