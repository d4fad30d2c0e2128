/*
 * Generated ButterKnife binder that looks up the activity's title bar and expandable list in the
 * layout, assigns them to its fields, and clears them again on unbind.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class SetStartConditionDetailActivity$$ViewBinder<T extends com.torrerel.home.activity.sensor.SetStartConditionDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds each view by id in source and casts it into the target field; the quoted description
   * names the field in the error raised when a required view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.condition_detail_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.condition_detail_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.set_start_condition_detail_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.set_start_condition_detail_lv, "field 'mListView'");
  }

  /**
   * Sets both fields back to null so the target no longer keeps references to the views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mListView = null;
  }
}
