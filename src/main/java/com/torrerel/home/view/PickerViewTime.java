/*
 * Inflates five numeric wheels (year, month, day, hour, minute) into the base panel and shows
 * either the first three or the last two, depending on the type. The wheels start at the current
 * date and time. setTime and setRange give each wheel a range adapter and select a clamped value.
 * A click on submit or cancel dismisses the panel, then either builds a Date from all five wheel
 * positions or reports the cancel.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.R;
import com.torrerel.home.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom picker for a date (year, month, day) or a time of day (hours, minutes).
 */
public class PickerViewTime extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public interface OnCancelListener {
        void onCancelSelect(boolean flag);
    }

    /**
     * Index order 0..4 is year, month, day, hour, minute everywhere, matching the ids, min/max,
     * value and label arrays.
     */
    private final WheelView[] wheels = new WheelView[5];
    /**
     * The year wheel's item index is an offset from startYear, so startYear must always match the
     * adapter the wheel was built with.
     */
    private int startYear = 1990, endYear = 2100;
    private OnTimeSelectListener timeSelectListener;
    private OnCancelListener cancelListener;

    public PickerViewTime(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = (WheelView) findViewById(ids[i]);
            // A wheel is visible when its index group matches the type: the date type shows
            // indices 0-2 and the time type shows 3-4.
            wheels[i].setVisibility((type == Type.YEAR_MONTH_DAY) == (i < 3) ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, which matches setTime's month parameter.
        setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public void setRange(int startYear, int endYear) {
        // Reads the selected year under the old start before replacing it, then reselects it
        // clamped into the new range; e.g. 2020 with a new range of 2000-2010 selects item 10,
        // i.e. 2010.
        int year = this.startYear + wheels[0].getCurrentItem();
        this.startYear = startYear;
        this.endYear = endYear;
        wheels[0].setAdapter(new NumericWheelAdapter(startYear, endYear));
        wheels[0].setCurrentItem(Math.max(0, Math.min(year, endYear) - startYear));
    }

    /**
     * month is 0-based; fields of the hidden wheels may be 0.
     */
    public void setTime(int year, int month, int day, int hours, int minutes) {
        int[] min = {startYear, 1, 1, 0, 0};
        int[] max = {endYear, 12, 31, 23, 59};
        // The month is shifted to 1-based to match its 1..12 wheel.
        int[] value = {year, month + 1, day, hours, minutes};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setAdapter(new NumericWheelAdapter(min[i], max[i]));
            // Values are clamped into each wheel's range; e.g. day 0 gives item 0 (day 1) and
            // minute 75 gives item 59.
            wheels[i].setCurrentItem(Math.max(0, Math.min(value[i], max[i]) - min[i]));
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setLable(Context context, boolean year, boolean month, boolean day, boolean hours, boolean minutes) {
        int[] labels = {R.string.pickerview_year, R.string.pickerview_month, R.string.pickerview_day,
                R.string.pickerview_hours, R.string.pickerview_minutes};
        boolean[] shown = {year, month, day, hours, minutes};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setLabel(shown[i] ? context.getString(labels[i]) : "");
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void pickerDismiss() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the panel before any listener runs.
        dismiss();
        if (v.getId() == R.id.btnCancel) {
            if (cancelListener != null) {
                cancelListener.onCancelSelect(true);
            }
        } else if (timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            // Clearing drops the seconds and milliseconds that getInstance carried over from now.
            c.clear();
            // The month wheel's item index is already 0-based for Calendar. The hidden wheels
            // still count, so a date picker's result carries the hour and minute it was set to (at
            // construction, the current time). The day is set to 1 first so getActualMaximum sees
            // the chosen month and year.
            c.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1,
                    wheels[3].getCurrentItem(), wheels[4].getCurrentItem());
            // Clamps the day to the month's length; e.g. 31 in February 2021 becomes 28.
            c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            timeSelectListener.onTimeSelect(c.getTime());
        }
    }
}
