/*
 * Connects the view fields of ChooseAddNewSensorDeviceActivity to their views in the layout, and
 * sends clicks on the six sensor rows to the activity's single onClick method. bind looks up each
 * view by id, casts it into the matching field and attaches a click listener to every row, while
 * unbind clears the same seven fields. Each row's listener calls the same onClick, which tells the
 * rows apart by view id.
 */
package com.torrerel.home.activity.sensor;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.MyTitleBar;

public class ChooseAddNewSensorDeviceActivity$$ViewBinder<T extends ChooseAddNewSensorDeviceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is missing from the layout, using the description string
   * in its message. A layout without any one of these ids therefore fails here instead of leaving
   * a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_sensor_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.choose_sensor_titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.choose_motion, "field 'mMotion' and method 'onClick'");
    target.mMotion = finder.castView(view, R.id.choose_motion, "field 'mMotion'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap on a row reaches
    // onClick once instead of sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_door, "field 'mDoor' and method 'onClick'");
    target.mDoor = finder.castView(view, R.id.choose_door, "field 'mDoor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_smoke, "field 'mSmoke' and method 'onClick'");
    target.mSmoke = finder.castView(view, R.id.choose_smoke, "field 'mSmoke'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_door_bell, "field 'mDoorBell' and method 'onClick'");
    target.mDoorBell = finder.castView(view, R.id.choose_door_bell, "field 'mDoorBell'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_humid, "field 'mHumid' and method 'onClick'");
    target.mHumid = finder.castView(view, R.id.choose_humid, "field 'mHumid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_flood, "field 'mFlood' and method 'onClick'");
    target.mFlood = finder.castView(view, R.id.choose_flood, "field 'mFlood'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views, which are released
   * along with the layout.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mMotion = null;
    target.mDoor = null;
    target.mSmoke = null;
    target.mDoorBell = null;
    target.mHumid = null;
    target.mFlood = null;
  }
}
