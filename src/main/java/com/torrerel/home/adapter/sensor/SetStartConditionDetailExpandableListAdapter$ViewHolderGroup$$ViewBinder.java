/*
 * Connects the icon, label and container views of a SetStartConditionDetailExpandableListAdapter
 * group row holder to their widgets by ID, and clears them again. The group holder's constructor
 * triggers it.
 */
package com.torrerel.home.adapter.sensor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class SetStartConditionDetailExpandableListAdapter$ViewHolderGroup$$ViewBinder<T extends SetStartConditionDetailExpandableListAdapter.ViewHolderGroup> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the group layout lacks an ID, and castView fails when the widget
   * type differs. Both messages name the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_group_icon, "field 'mGroupIcon'");
    target.mGroupIcon = (ImageView) finder.castView(view, R.id.detail_group_icon, "field 'mGroupIcon'");
    view = finder.findRequiredView(source, R.id.detail_group_hite, "field 'mGroupHite'");
    target.mGroupHite = (TextView) finder.castView(view, R.id.detail_group_hite, "field 'mGroupHite'");
    view = finder.findRequiredView(source, R.id.detail_group_rl, "field 'mGroupRl'");
    target.mGroupRl = (RelativeLayout) finder.castView(view, R.id.detail_group_rl, "field 'mGroupRl'");
  }

  /**
   * Setting the three fields to null stops the holder from keeping group-row widgets alive after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mGroupIcon = null;
    target.mGroupHite = null;
    target.mGroupRl = null;
  }
}
