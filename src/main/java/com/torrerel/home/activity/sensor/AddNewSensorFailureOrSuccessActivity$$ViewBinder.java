/*
 * Finds the four views the sensor result screen uses by resource id, casts each one and stores it
 * in the matching field of the target activity. It also routes taps on the OK button to the
 * activity's onClick. unbind clears the same four fields.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class AddNewSensorFailureOrSuccessActivity$$ViewBinder<T extends AddNewSensorFailureOrSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error if the id is absent from the layout, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.add_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.add_titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.add_failed, "field 'mFailed'");
    target.mFailed = finder.castView(view, R.id.add_failed, "field 'mFailed'");
    view = finder.findRequiredView(source, R.id.add_success, "field 'mSuccess'");
    target.mSuccess = finder.castView(view, R.id.add_success, "field 'mSuccess'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'mOkButton' and method 'onClick'");
    target.mOkButton = finder.castView(view, R.id.ok_button, "field 'mOkButton'");
    // The debouncing listener drops rapid repeat taps, so one burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
  }

  /**
   * Nulling the fields stops the activity from holding on to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mFailed = null;
    target.mSuccess = null;
    target.mOkButton = null;
  }
}
