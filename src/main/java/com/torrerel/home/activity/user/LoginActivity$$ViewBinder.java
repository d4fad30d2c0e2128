/*
 * Looks up each login-screen view by id from source through the Finder, stores it in the matching
 * field of the target LoginActivity, and gives the clickable ones debounced listeners that all
 * forward to target.onClick, which then tells the views apart by id. findRequiredView fails when
 * an id is absent from the layout, and the quoted text names the field or method that needed it.
 * unbind only nulls the fields that bind filled, so the activity stops holding those views.
 */
package com.torrerel.home.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Writes straight into the target's package-visible fields, so those fields in LoginActivity
   * must not become private.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_account, "field 'mAccountEt'");
    target.mAccountEt = finder.castView(view, R.id.login_account, "field 'mAccountEt'");
    view = finder.findRequiredView(source, R.id.login_account_clean, "field 'loginAccountClean' and method 'onClick'");
    target.loginAccountClean = finder.castView(view, R.id.login_account_clean, "field 'loginAccountClean'");
    // The debouncing listener drops repeated taps that arrive before the previous one has been
    // handled, so a double tap doesn't run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_account_select, "field 'loginAccountSelect' and method 'onClick'");
    target.loginAccountSelect = finder.castView(view, R.id.login_account_select, "field 'loginAccountSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_password, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.login_password, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.login_password_clean, "field 'loginPasswordClean' and method 'onClick'");
    target.loginPasswordClean = finder.castView(view, R.id.login_password_clean, "field 'loginPasswordClean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.automaticLogin_cb, "field 'automaticLoginCb'");
    target.automaticLoginCb = finder.castView(view, R.id.automaticLogin_cb, "field 'automaticLoginCb'");
    // Kept as a plain View with no cast, because the activity uses it only as the anchor under
    // which the saved-account popup opens.
    view = finder.findRequiredView(source, R.id.login_line, "field 'lineVw'");
    target.lineVw = view;
    // The login and forgot-password buttons have no field, so only their click listeners are
    // attached.
    view = finder.findRequiredView(source, R.id.login_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_forget_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mAccountEt = null;
    target.loginAccountClean = null;
    target.loginAccountSelect = null;
    target.mPwdEt = null;
    target.loginPasswordClean = null;
    target.automaticLoginCb = null;
    target.lineVw = null;
  }
}
