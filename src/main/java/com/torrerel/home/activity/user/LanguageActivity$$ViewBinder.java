/*
 * Looks up the language list view as a required view, stores it in the activity's mLanguageLv
 * field, and clears that field in unbind.
 */
package com.torrerel.home.activity.user;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class LanguageActivity$$ViewBinder<T extends LanguageActivity>
		implements ButterKnife.ViewBinder<T> {

	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.language_lv, "field 'mLanguageLv'");
        target.mLanguageLv = finder.castView(view, R.id.language_lv, "field 'mLanguageLv'");
	}

	public void unbind(T target) {
		target.mLanguageLv = null;
	}
}
