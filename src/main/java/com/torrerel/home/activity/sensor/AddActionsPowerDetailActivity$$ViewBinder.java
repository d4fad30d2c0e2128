/*
 * Binds the title bar with id actions_detail_title to the titleBar field and clears it on unbind.
 * The activity finds its other widgets itself with findViewById.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class AddActionsPowerDetailActivity$$ViewBinder<T extends AddActionsPowerDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actions_detail_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.actions_detail_title, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
