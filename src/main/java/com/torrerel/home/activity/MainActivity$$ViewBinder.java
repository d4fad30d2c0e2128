/*
 * Connects MainActivity's annotated view fields and its click handler to the views of an inflated
 * layout, for the ButterKnife library. bind looks up each id in the source through the finder,
 * casts the view to the field's type and stores it on the target. Four of the views also send
 * their clicks to the target's single onClick method. unbind later clears the eleven stored fields
 * so the activity no longer holds those views.
 */
package com.torrerel.home.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.RoundImageView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup here is required. findRequiredView throws, quoting the field or method
        // text, if the id is missing from the layout, so removing any of these ids breaks bind.
        // castView reports the same text when a view's type does not match the field.
        view = finder.findRequiredView(source, R.id.display_account_tv, "field 'mAccountTv'");
        target.mAccountTv = (TextView) finder.castView(view, R.id.display_account_tv, "field 'mAccountTv'");
        view = finder.findRequiredView(source, R.id.head_portrait_iv, "field 'mHeadPortrait' and method 'onClick'");
        target.mHeadPortrait = (RoundImageView) finder.castView(view, R.id.head_portrait_iv, "field 'mHeadPortrait'");
        // DebouncingOnClickListener drops a click that comes right after another one and then
        // calls doClick. All four clickable views lead to target.onClick, which tells them apart
        // by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.main_SwipeRefresh, "field 'mSwipeRefresh'");
        target.mSwipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.main_SwipeRefresh, "field 'mSwipeRefresh'");
        view = finder.findRequiredView(source, R.id.photo_angel_iv, "field 'mPhotoAngle'");
        target.mPhotoAngle = (ImageView) finder.castView(view, R.id.photo_angel_iv, "field 'mPhotoAngle'");
        view = finder.findRequiredView(source, R.id.main_find_device_rl, "field 'findDevicesRl' and method 'onClick'");
        target.findDevicesRl = (RelativeLayout) finder.castView(view, R.id.main_find_device_rl, "field 'findDevicesRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.red_dot_iv, "field 'mRedDot'");
        target.mRedDot = (ImageView) finder.castView(view, R.id.red_dot_iv, "field 'mRedDot'");
        view = finder.findRequiredView(source, R.id.main_goout, "field 'mGoout' and method 'onClick'");
        target.mGoout = (ImageView) finder.castView(view, R.id.main_goout, "field 'mGoout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_pressure, "field 'mPressure'");
        target.mPressure = (TextView) finder.castView(view, R.id.main_pressure, "field 'mPressure'");
        view = finder.findRequiredView(source, R.id.main_humidity, "field 'mHumidity'");
        target.mHumidity = (TextView) finder.castView(view, R.id.main_humidity, "field 'mHumidity'");
        view = finder.findRequiredView(source, R.id.main_temperature, "field 'mTemperature'");
        target.mTemperature = (TextView) finder.castView(view, R.id.main_temperature, "field 'mTemperature'");
        // This id is bound only for its click. No field on the target holds it, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.systemSetting_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay attached to their
        // views.
        target.mAccountTv = null;
        target.mHeadPortrait = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.mPhotoAngle = null;
        target.findDevicesRl = null;
        target.mRedDot = null;
        target.mGoout = null;
        target.mPressure = null;
        target.mHumidity = null;
        target.mTemperature = null;
    }
}
