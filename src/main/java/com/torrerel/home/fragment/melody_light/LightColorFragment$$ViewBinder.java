/*
 * Wires LightColorFragment's annotated fields and click handler to views found under a given
 * source. bind looks up three required views by ID and casts them into the target's fields. It
 * then hooks the lighting and collect images to target.onClick through a debouncing click
 * listener. unbind nulls the three fields again, and the fragment relies on that to tell when its
 * views are gone.
 */
package com.torrerel.home.fragment.melody_light;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;
import com.torrerel.home.view.ColorView;

public class LightColorFragment$$ViewBinder<T extends com.torrerel.home.fragment.melody_light.LightColorFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent; the text names the field or method that needed
    // the view and is used in that error.
    view = finder.findRequiredView(source, R.id.color_view, "field 'colorView'");
    target.colorView = finder.castView(view, R.id.color_view, "field 'colorView'");
    view = finder.findRequiredView(source, R.id.colorView_rl, "field 'colorViewRl'");
    target.colorViewRl = finder.castView(view, R.id.colorView_rl, "field 'colorViewRl'");
    view = finder.findRequiredView(source, R.id.bright_seek_bar, "field 'brightSeekBar'");
    target.brightSeekBar = finder.castView(view, R.id.bright_seek_bar, "field 'brightSeekBar'");
    view = finder.findRequiredView(source, R.id.lighting_iv, "method 'onClick'");
    // DebouncingOnClickListener drops a second click that comes right after the first, so quick
    // double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.color_collect_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views themselves.
    target.colorView = null;
    target.colorViewRl = null;
    target.brightSeekBar = null;
  }
}
