/*
 * Looks up four required text views by id in the inflated layout and stores them in
 * DevicesAboutActivity's fields, then nulls those fields on unbind so the activity no longer holds
 * the views.
 */
package com.torrerel.home.activity.plug;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class DevicesAboutActivity$$ViewBinder<T extends DevicesAboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call throws if its id is absent, and the description string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.about_sn_msg_tv, "field 'aboutSnMsgTv'");
    target.aboutSnMsgTv = finder.castView(view, R.id.about_sn_msg_tv, "field 'aboutSnMsgTv'");
    view = finder.findRequiredView(source, R.id.about_sak_msg_tv, "field 'aboutSakMsgTv'");
    target.aboutSakMsgTv = finder.castView(view, R.id.about_sak_msg_tv, "field 'aboutSakMsgTv'");
    view = finder.findRequiredView(source, R.id.about_mac_msg_tv, "field 'aboutMacMsgTv'");
    target.aboutMacMsgTv = finder.castView(view, R.id.about_mac_msg_tv, "field 'aboutMacMsgTv'");
    view = finder.findRequiredView(source, R.id.about_ip_msg_tv, "field 'aboutIpMsgTv'");
    target.aboutIpMsgTv = finder.castView(view, R.id.about_ip_msg_tv, "field 'aboutIpMsgTv'");
  }

  @Override
  public void unbind(T target) {
    target.aboutSnMsgTv = null;
    target.aboutSakMsgTv = null;
    target.aboutMacMsgTv = null;
    target.aboutIpMsgTv = null;
  }
}
