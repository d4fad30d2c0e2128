/*
 * Attaches the power-plug screen's views to a PowerFragment's fields and routes its clicks. bind
 * looks up nine views by id in source, casts each one to its field type and stores it in the
 * target. It gives five of those views a debouncing click listener that calls target.onClick with
 * the clicked view. unbind sets the same nine fields back to null, so it belongs after the view
 * hierarchy is gone.
 */
package com.torrerel.home.fragment.power_plug;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.PowerPanelView;

public class PowerFragment$$ViewBinder<T extends PowerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source. The description string is used only
    // to name the missing field or method in that failure.
    view = finder.findRequiredView(source, R.id.power_title_name, "field 'powerTitleName'");
    target.powerTitleName = finder.castView(view, R.id.power_title_name, "field 'powerTitleName'");
    view = finder.findRequiredView(source, R.id.power_title_left, "field 'powerTitleLeft' and method 'onClick'");
    target.powerTitleLeft = finder.castView(view, R.id.power_title_left, "field 'powerTitleLeft'");
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs. The fragment's
    // onClick switches on the view id, so all five listeners can share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.power_title_right, "field 'powerTitleRight' and method 'onClick'");
    target.powerTitleRight = finder.castView(view, R.id.power_title_right, "field 'powerTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.power_details, "field 'powerDetails' and method 'onClick'");
    target.powerDetails = finder.castView(view, R.id.power_details, "field 'powerDetails'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    // The panel, icon and value views are display-only, so they are bound without a listener.
    view = finder.findRequiredView(source, R.id.power_panelView, "field 'powerPanelView'");
    target.powerPanelView = finder.castView(view, R.id.power_panelView, "field 'powerPanelView'");
    view = finder.findRequiredView(source, R.id.power_icon, "field 'powerIcon'");
    target.powerIcon = finder.castView(view, R.id.power_icon, "field 'powerIcon'");
    view = finder.findRequiredView(source, R.id.power_value, "field 'powerValue'");
    target.powerValue = finder.castView(view, R.id.power_value, "field 'powerValue'");
    view = finder.findRequiredView(source, R.id.power_status_on, "field 'powerStatusOn' and method 'onClick'");
    target.powerStatusOn = finder.castView(view, R.id.power_status_on, "field 'powerStatusOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.power_status_off, "field 'powerStatusOff' and method 'onClick'");
    target.powerStatusOff = finder.castView(view, R.id.power_status_off, "field 'powerStatusOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners set in bind stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.powerTitleName = null;
    target.powerTitleLeft = null;
    target.powerTitleRight = null;
    target.powerDetails = null;
    target.powerPanelView = null;
    target.powerIcon = null;
    target.powerValue = null;
    target.powerStatusOn = null;
    target.powerStatusOff = null;
  }
}
