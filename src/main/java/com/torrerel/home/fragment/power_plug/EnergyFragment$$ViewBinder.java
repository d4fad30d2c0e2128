/*
 * Connects the energy screen's layout to an EnergyFragment. bind looks up each required view by id
 * from the source and stores it in the matching package-visible field. For clickable views it
 * routes clicks through a DebouncingOnClickListener to the fragment's single onClick(View), which
 * then switches on the view id. unbind clears the same eleven fields, so the fragment holds no
 * views once its view is gone. The description strings passed to findRequiredView and castView
 * name the field or method in the error raised when a view is missing or of the wrong type.
 */
package com.torrerel.home.fragment.power_plug;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class EnergyFragment$$ViewBinder<T extends com.torrerel.home.fragment.power_plug.EnergyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup. Each setOnClickListener call must follow
   * its own findRequiredView, so every listener lands on the view just found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Seven views are both stored in a field and made clickable; all of them call the same
    // onClick, which tells them apart by id.
    view = finder.findRequiredView(source, R.id.energy_energy_rb, "field 'energyEnergyRb' and method 'onClick'");
    target.energyEnergyRb = finder.castView(view, R.id.energy_energy_rb, "field 'energyEnergyRb'");
    // Debouncing keeps a quick second tap from reaching onClick twice before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_title_right, "field 'energyTitleRight' and method 'onClick'");
    target.energyTitleRight = finder.castView(view, R.id.energy_title_right, "field 'energyTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_hour_rb, "field 'energyHourRb' and method 'onClick'");
    target.energyHourRb = finder.castView(view, R.id.energy_hour_rb, "field 'energyHourRb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_day_rb, "field 'energyDayRb' and method 'onClick'");
    target.energyDayRb = finder.castView(view, R.id.energy_day_rb, "field 'energyDayRb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_month_rb, "field 'energyMonthRb' and method 'onClick'");
    target.energyMonthRb = finder.castView(view, R.id.energy_month_rb, "field 'energyMonthRb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_power_strip, "field 'energyPowerStrip' and method 'onClick'");
    target.energyPowerStrip = finder.castView(view, R.id.energy_power_strip, "field 'energyPowerStrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_now, "field 'energyNow' and method 'onClick'");
    target.energyNow = finder.castView(view, R.id.energy_now, "field 'energyNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // These four views only display data, so they are stored in fields but get no click listener.
    view = finder.findRequiredView(source, R.id.energy_kwh, "field 'energyKwh'");
    target.energyKwh = finder.castView(view, R.id.energy_kwh, "field 'energyKwh'");
    view = finder.findRequiredView(source, R.id.energy_date, "field 'energyDate'");
    target.energyDate = finder.castView(view, R.id.energy_date, "field 'energyDate'");
    view = finder.findRequiredView(source, R.id.energy_chart_view, "field 'chartView'");
    target.chartView = finder.castView(view, R.id.energy_chart_view, "field 'chartView'");
    view = finder.findRequiredView(source, R.id.energy_chart_view_sv, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.energy_chart_view_sv, "field 'scrollView'");
    // The back title and the cost radio button only get a listener. No field holds them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.energy_title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.energy_cost_rb, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned. Click listeners set on the views are not touched here.
   */
  @Override public void unbind(T target) {
    target.energyEnergyRb = null;
    target.energyTitleRight = null;
    target.energyHourRb = null;
    target.energyDayRb = null;
    target.energyMonthRb = null;
    target.energyPowerStrip = null;
    target.energyNow = null;
    target.energyKwh = null;
    target.energyDate = null;
    target.chartView = null;
    target.scrollView = null;
  }
}
