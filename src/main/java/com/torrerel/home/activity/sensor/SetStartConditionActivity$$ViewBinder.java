/*
 * Looks up the title bar and recycler view of the start-condition screen as required views, casts
 * them into the activity's fields, and nulls both fields on unbind.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class SetStartConditionActivity$$ViewBinder<T extends SetStartConditionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout lacks the id, so binding needs
    // both views present.
    view = finder.findRequiredView(source, R.id.set_start_condition_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.set_start_condition_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.mRecyclerView = null;
  }
}
