/*
 * Binds the clock editor's title bar and the delete-area view to the activity. The second view is
 * stored as a plain View without a cast; unbind clears both fields.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class EditClockModeActivity$$ViewBinder<T extends EditClockModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_clock_title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.edit_clock_title, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.edit_clock_mode_delete_view, "field 'mView'");
    target.mView = view;
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    // Drops the delete-area view reference together with the title bar.
    target.mView = null;
  }
}
