/*
 * Connects AddNetWorkActivity's bound fields to views in its inflated layout and routes clicks on
 * the show-me text and the bottom button to target.onClick. bind looks up each required view by id
 * and casts it to the field's type. unbind nulls the fields again but leaves the click listeners
 * on the views.
 */
package com.torrerel.home.activity.add_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class AddNetWorkActivity$$ViewBinder<T extends AddNetWorkActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from the layout; the quoted text only names
		// the field in that error.
		view = finder.findRequiredView(source, R.id.add_net_titleBar, "field 'mMyTitleBar'");
		target.mMyTitleBar = finder.castView(view, R.id.add_net_titleBar, "field 'mMyTitleBar'");
		view = finder.findRequiredView(source, R.id.add_plc_title, "field 'addPlcTitle'");
		target.addPlcTitle = finder.castView(view, R.id.add_plc_title, "field 'addPlcTitle'");
		view = finder.findRequiredView(source, R.id.add_network_prompt, "field 'addNetworkPrompt'");
		target.addNetworkPrompt = finder.castView(view, R.id.add_network_prompt, "field 'addNetworkPrompt'");
		view = finder.findRequiredView(source, R.id.device_icon_iv, "field 'deviceIconIv'");
		target.deviceIconIv = finder.castView(view, R.id.device_icon_iv, "field 'deviceIconIv'");
		view = finder.findRequiredView(source, R.id.show_me_tv, "field 'showMeTv' and method 'onClick'");
		target.showMeTv = finder.castView(view, R.id.show_me_tv, "field 'showMeTv'");
		// DebouncingOnClickListener drops a click that comes right after another one, so a fast
		// double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onClick(view);
			}
		});
		// This button has a click handler but no field, so unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.bottom_add_net_bt, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onClick(view);
			}
		});
	}

	@Override public void unbind(T target) {
		target.mMyTitleBar = null;
		target.addPlcTitle = null;
		target.addNetworkPrompt = null;
		target.deviceIconIv = null;
		target.showMeTv = null;
	}
}
