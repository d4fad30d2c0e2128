/*
 * Binds the change-password screen's views. bind finds each required view by id and casts it into
 * the matching field of the target. It also attaches click handlers to the three clear buttons and
 * the OK button, all forwarding to the target's onClick. unbind nulls the seven stored fields; the
 * OK button has no field, so only its listener is set.
 */
package com.torrerel.home.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.change_password_current_password, "field 'mCurrentPwdTv'");
    target.mCurrentPwdTv = finder.castView(view, R.id.change_password_current_password, "field 'mCurrentPwdTv'");
    // The description names both the field and the onClick method, so a missing view reports both
    // bindings in its failure message.
    view = finder.findRequiredView(source, R.id.change_password_current_password_clean, "field 'mdCurrentPwdCleanTv' and method 'onClick'");
    target.mdCurrentPwdCleanTv = finder.castView(view, R.id.change_password_current_password_clean, "field 'mdCurrentPwdCleanTv'");
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, which passes the
    // clicked view on so onClick can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_password_new_password, "field 'mNewPwdTv'");
    target.mNewPwdTv = finder.castView(view, R.id.change_password_new_password, "field 'mNewPwdTv'");
    view = finder.findRequiredView(source, R.id.change_password_new_password_clean, "field 'mNewPwdCleanTv' and method 'onClick'");
    target.mNewPwdCleanTv = finder.castView(view, R.id.change_password_new_password_clean, "field 'mNewPwdCleanTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_password_confirm_new_password, "field 'mConfirmNewPwdTv'");
    target.mConfirmNewPwdTv = finder.castView(view, R.id.change_password_confirm_new_password, "field 'mConfirmNewPwdTv'");
    view = finder.findRequiredView(source, R.id.change_password_confirm_new_password_clean, "field 'mConfirmNewPwdCleanTv' and method 'onClick'");
    target.mConfirmNewPwdCleanTv = finder.castView(view, R.id.change_password_confirm_new_password_clean, "field 'mConfirmNewPwdCleanTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.error_hint, "field 'error_hint'");
    target.error_hint = finder.castView(view, R.id.error_hint, "field 'error_hint'");
    // Only a listener is attached here and the view is not stored, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.change_password_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mCurrentPwdTv = null;
    target.mdCurrentPwdCleanTv = null;
    target.mNewPwdTv = null;
    target.mNewPwdCleanTv = null;
    target.mConfirmNewPwdTv = null;
    target.mConfirmNewPwdCleanTv = null;
    target.error_hint = null;
  }
}
