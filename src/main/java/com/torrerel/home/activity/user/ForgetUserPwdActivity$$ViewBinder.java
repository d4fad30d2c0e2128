/*
 * Wires the forget-password screen's views into the activity's fields and sends five clickable
 * views to the activity's single onClick, which tells them apart by view id. bind looks up each id
 * as a required view, casts it to the field's declared type and stores it. unbind clears the same
 * eight fields. The getCodePwd_btn and sendPwd_btn views only get a click listener and are never
 * stored in a field.
 */
package com.torrerel.home.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

/**
 * View 绑定器
 */
public class ForgetUserPwdActivity$$ViewBinder<T extends ForgetUserPwdActivity>
		implements ButterKnife.ViewBinder<T> {

	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails if source has no view with this id, and the quoted text names the
		// field in that failure; castView fails if the found view does not fit the field's type.
		view = (View) finder.findRequiredView(source, R.id.email_btn, "field 'emailEt'");
        // The field emailEt is filled from the view with id email_btn, and the activity's @Bind
        // uses the same id, so the two stay consistent.
        target.emailEt = finder.castView(view, R.id.email_btn, "field 'emailEt'");
        view = (View) finder.findRequiredView(source, R.id.email_clean_btn, "field 'emailCleanBtn' and method 'onClick'");
        target.emailCleanBtn = finder.castView(view, R.id.email_clean_btn, "field 'emailCleanBtn'");
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous one
        // has been handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.code_et, "field 'codeEt'");
        target.codeEt = finder.castView(view, R.id.code_et, "field 'codeEt'");
        view = (View) finder.findRequiredView(source, R.id.password_et, "field 'passwordEt'");
        target.passwordEt = finder.castView(view, R.id.password_et, "field 'passwordEt'");
        view = (View) finder.findRequiredView(source, R.id.password_clean_btn, "field 'passwordCleanBtn' and method 'onClick'");
        target.passwordCleanBtn = finder.castView(view, R.id.password_clean_btn, "field 'passwordCleanBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.confirm_password_btn, "field 'confirmPasswordEt'");
        target.confirmPasswordEt = finder.castView(view, R.id.confirm_password_btn, "field 'confirmPasswordEt'");
        view = (View) finder.findRequiredView(source, R.id.confirm_password_clean_btn, "field 'confirmPasswordCleanBtn' and method 'onClick'");
        target.confirmPasswordCleanBtn = finder.castView(view, R.id.confirm_password_clean_btn, "field 'confirmPasswordCleanBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.error_hint_tv, "field 'errorHintTv'");
        target.errorHintTv = finder.castView(view, R.id.error_hint_tv, "field 'errorHintTv'");
        // No field is assigned here, so unbind has nothing to clear for this view.
        view = (View) finder.findRequiredView(source, R.id.getCodePwd_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sendPwd_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
	}

	/**
	 * Only the field references are nulled; the click listeners set in bind stay attached to the
	 * views.
	 */
	public void unbind(T target) {
		target.emailEt = null;
		target.emailCleanBtn = null;
		target.codeEt = null;
		target.passwordEt = null;
		target.passwordCleanBtn = null;
		target.confirmPasswordEt = null;
		target.confirmPasswordCleanBtn = null;
		target.errorHintTv = null;
	}
}
