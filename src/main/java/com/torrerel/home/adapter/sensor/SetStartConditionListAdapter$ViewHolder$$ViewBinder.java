/*
 * Looks up each of the six views of a start-condition row by id in the source, stores each in the
 * matching field of the adapter's ViewHolder, and clears those fields again on unbind.
 * findRequiredView runs before castView for every field, and the quoted field name passed with
 * each id is the text the finder uses when it reports a problem with that view.
 */
package com.torrerel.home.adapter.sensor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class SetStartConditionListAdapter$ViewHolder$$ViewBinder<T extends SetStartConditionListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The view local is reused; each lookup overwrites it before castView converts it to the
    // field's declared type, such as ImageView for mIcon or RelativeLayout for mRl.
    View view;
    view = finder.findRequiredView(source, R.id.item_set_start_condition_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.item_set_start_condition_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.item_set_start_condition_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.item_set_start_condition_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.item_set_start_condition_key, "field 'mKey'");
    target.mKey = finder.castView(view, R.id.item_set_start_condition_key, "field 'mKey'");
    view = finder.findRequiredView(source, R.id.item_set_start_condition_value, "field 'mValue'");
    target.mValue = finder.castView(view, R.id.item_set_start_condition_value, "field 'mValue'");
    view = finder.findRequiredView(source, R.id.item_set_start_condition_rl, "field 'mRl'");
    target.mRl = finder.castView(view, R.id.item_set_start_condition_rl, "field 'mRl'");
    view = finder.findRequiredView(source, R.id.item_set_start_condition_arrow, "field 'mArrow'");
    target.mArrow = finder.castView(view, R.id.item_set_start_condition_arrow, "field 'mArrow'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the holder's references to the row's views.
    target.mIcon = null;
    target.mName = null;
    target.mKey = null;
    target.mValue = null;
    target.mRl = null;
    target.mArrow = null;
  }
}
