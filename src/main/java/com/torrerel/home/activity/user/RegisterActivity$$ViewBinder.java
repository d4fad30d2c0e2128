/*
 * Connects the register screen's views to RegisterActivity. bind looks up each required view by id
 * in the given source and casts it into the activity's matching field. It gives the three clear
 * buttons, plus the sign-up and have-account buttons, a click listener that forwards to the
 * activity's single onClick. unbind only makes sense after bind and clears just the seven fields.
 */
package com.torrerel.home.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

/**
 * T is bounded by RegisterActivity so the binder can write its package-visible fields and call its
 * onClick directly.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, so an error about a missing view points at it;
        // the same view local is reused for every lookup.
        view = finder.findRequiredView(source, R.id.signUp_email, "field 'signUpEmail'");
        target.signUpEmail = finder.castView(view, R.id.signUp_email, "field 'signUpEmail'");
        view = finder.findRequiredView(source, R.id.signUp_email_clean, "field 'signUpEmailClean' and method 'onClick'");
        target.signUpEmailClean = finder.castView(view, R.id.signUp_email_clean, "field 'signUpEmailClean'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a double tap fires onClick once; onClick then tells the buttons apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.signUp_password, "field 'signUpPassword'");
        target.signUpPassword = finder.castView(view, R.id.signUp_password, "field 'signUpPassword'");
        view = finder.findRequiredView(source, R.id.signUp_password_clean, "field 'signUpPasswordClean' and method 'onClick'");
        target.signUpPasswordClean = finder.castView(view, R.id.signUp_password_clean, "field 'signUpPasswordClean'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.signUp_confirm_password, "field 'signUpConfirmPassword'");
        target.signUpConfirmPassword = finder.castView(view, R.id.signUp_confirm_password, "field 'signUpConfirmPassword'");
        view = finder.findRequiredView(source, R.id.signUp_confirm_password_clean, "field 'signUpConfirmPasswordClean' and method 'onClick'");
        target.signUpConfirmPasswordClean = finder.castView(view, R.id.signUp_confirm_password_clean, "field 'signUpConfirmPasswordClean'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.signUp_error_hint, "field 'signUpErrorHint'");
        target.signUpErrorHint = finder.castView(view, R.id.signUp_error_hint, "field 'signUpErrorHint'");
        // The sign-up and have-account buttons have no field, only a listener, so they are looked
        // up but never stored.
        view = finder.findRequiredView(source, R.id.signUp_signUp, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.signUp_have_account, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are nulled; the click listeners stay attached to their views, and the two
        // field-less buttons need nothing here.
        target.signUpEmail = null;
        target.signUpEmailClean = null;
        target.signUpPassword = null;
        target.signUpPasswordClean = null;
        target.signUpConfirmPassword = null;
        target.signUpConfirmPasswordClean = null;
        target.signUpErrorHint = null;
    }
}
