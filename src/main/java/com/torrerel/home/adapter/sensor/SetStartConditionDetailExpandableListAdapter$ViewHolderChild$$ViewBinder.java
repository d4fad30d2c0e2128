/*
 * Connects the tick, name and value views of a SetStartConditionDetailExpandableListAdapter child
 * row holder to their widgets by ID, and clears them again. The holder's constructor triggers it.
 */
package com.torrerel.home.adapter.sensor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class SetStartConditionDetailExpandableListAdapter$ViewHolderChild$$ViewBinder<T extends SetStartConditionDetailExpandableListAdapter.ViewHolderChild> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing ID or a widget of the wrong type fails here, and the message carries the quoted
   * field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_child_tick, "field 'mChildTick'");
    target.mChildTick = (ImageView) finder.castView(view, R.id.detail_child_tick, "field 'mChildTick'");
    view = finder.findRequiredView(source, R.id.detail_child_name, "field 'mChildName'");
    target.mChildName = (TextView) finder.castView(view, R.id.detail_child_name, "field 'mChildName'");
    view = finder.findRequiredView(source, R.id.detail_child_value, "field 'mChildValue'");
    target.mChildValue = (TextView) finder.castView(view, R.id.detail_child_value, "field 'mChildValue'");
  }

  /**
   * Setting the fields to null stops the holder from keeping child-row widgets alive after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mChildTick = null;
    target.mChildName = null;
    target.mChildValue = null;
  }
}
