/*
 * Connects AddActionsActivity to its layout: bind finds the title bar and the action list by id in
 * the given source and casts each into the matching target field, failing if either id is absent.
 * unbind clears both fields so the activity stops holding the views.
 */
package com.torrerel.home.activity.sensor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class AddActionsActivity$$ViewBinder<T extends AddActionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_actions_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.add_actions_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.add_actions_lv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.add_actions_lv, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mRecyclerView = null;
  }
}
