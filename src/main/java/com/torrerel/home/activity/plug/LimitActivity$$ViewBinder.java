/*
 * Connects LimitActivity to its layout through ButterKnife. bind finds the four tick ImageViews by
 * id and stores them in the activity's fields, and it wires the four row layouts so that a click
 * on any of them reaches the activity's single onClick handler. unbind clears only the tick
 * fields, and the click listeners stay on the views.
 */
package com.torrerel.home.activity.plug;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class LimitActivity$$ViewBinder<T extends LimitActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.limit_low_tick, "field 'limitLowTick'");
        target.limitLowTick = finder.castView(view, R.id.limit_low_tick, "field 'limitLowTick'");
        view = finder.findRequiredView(source, R.id.limit_medium_tick, "field 'limitMediumTick'");
        target.limitMediumTick = finder.castView(view, R.id.limit_medium_tick, "field 'limitMediumTick'");
        view = finder.findRequiredView(source, R.id.limit_high_tick, "field 'limitHighTick'");
        target.limitHighTick = finder.castView(view, R.id.limit_high_tick, "field 'limitHighTick'");
        view = finder.findRequiredView(source, R.id.limit_peak_tick, "field 'limitPeakTick'");
        target.limitPeakTick = finder.castView(view, R.id.limit_peak_tick, "field 'limitPeakTick'");
        view = finder.findRequiredView(source, R.id.limit_low_rl, "method 'onClick'");
        // DebouncingOnClickListener suppresses a repeat click that arrives before the previous one
        // has been handled, so a fast double tap on a row calls onClick once. The medium, high and
        // peak rows repeat this same pattern.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.limit_medium_rl, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.limit_high_rl, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.limit_peak_rl, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.limitLowTick = null;
        target.limitMediumTick = null;
        target.limitHighTick = null;
        target.limitPeakTick = null;
    }
}
