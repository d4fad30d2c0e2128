/*
 * Connects the search screen's three views to the activity for ButterKnife. bind looks up the
 * centre image, the progress view and the ripple background by id in the source, casts each one
 * and stores it in the activity's field; unbind sets the same three fields back to null.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.view.RippleBackgroundView;
import com.torrerel.home.view.SearchProgressView;

public class SearchDeviceActivity$$ViewBinder<T extends SearchDeviceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView makes a missing id fail during bind, and the quoted field name is used
        // in that error message.
        view = finder.findRequiredView(source, R.id.centerImage, "field 'mCenterImage'");
        target.mCenterImage = finder.castView(view, R.id.centerImage, "field 'mCenterImage'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mSearchView'");
        target.mSearchView = finder.castView(view, R.id.progress, "field 'mSearchView'");
        view = finder.findRequiredView(source, R.id.content, "field 'mPippleBackgroundView'");
        target.mPippleBackgroundView = finder.castView(view, R.id.content, "field 'mPippleBackgroundView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null, which is why SearchDeviceActivity null-checks
        // mSearchView and mPippleBackgroundView before using them.
        target.mCenterImage = null;
        target.mSearchView = null;
        target.mPippleBackgroundView = null;
    }
}
