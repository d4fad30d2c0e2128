/*
 * Looks up the feedback screen's title and content inputs as required views and stores them in the
 * activity, and unbind clears both. No click listeners are attached here, because submission goes
 * through the title bar.
 */
package com.torrerel.home.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class HelpAndFeedBackActivity$$ViewBinder<T extends HelpAndFeedBackActivity>
		implements ButterKnife.ViewBinder<T> {

	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.help_title, "field 'helpTitle'");
        target.helpTitle = finder.castView(view, R.id.help_title, "field 'helpTitle'");
        view = (View) finder.findRequiredView(source, R.id.help_content, "field 'helpContent'");
        target.helpContent = finder.castView(view, R.id.help_content, "field 'helpContent'");
	}

	public void unbind(T target) {
		target.helpTitle = null;
		target.helpContent = null;
	}
}
