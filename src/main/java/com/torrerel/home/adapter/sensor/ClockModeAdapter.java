/*
 * Shows each alarm of the clock mode as a time, its repeat days, a colour swatch and a switch. The
 * parent supplies the alarms through setDataList. Taps, long presses and switch changes go to the
 * registered CallBack with the row's current adapter position, and the caller then changes the
 * data.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.RecyclerListBaseAdapter;
import com.torrerel.home.bean.ClockModeBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.toggleButton.ToggleButton;

/**
 * Alarm list of the clock mode: time, repeat days, light colour and an on/off switch per alarm.
 */
public class ClockModeAdapter extends RecyclerListBaseAdapter<ClockModeBean.AlarmBean> {

    private LayoutInflater mLayoutInflater;
    /**
     * Optional; every event is dropped while no callback is set.
     */
    private CallBack mCallBack;

    public ClockModeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setCallBackListener(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_sensor_clock_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        ClockModeBean.AlarmBean alarmBean = mDataList.get(position);
        // Time is minutes since midnight, e.g. 450 gives 450 / 60 = 7 and 450 % 60 = 30, shown as
        // "07:30".
        mHolder.mTime.setText(StaticUtils.stringFormat("%02d:%02d", alarmBean.getTime() / 60, alarmBean.getTime() % 60));
        // week index 0 is Sunday, as in weekDay_array
        String[] weekArray = mContext.getResources().getStringArray(R.array.weekDay_array);
        StringBuilder builder = new StringBuilder();
        // A flag of 1 marks a repeat day; the loop stops at the shorter of the two lists. Example:
        // [0,1,0,0,0,1,0] gives names 1 and 5 joined by one space.
        for (int i = 0; i < alarmBean.getWeek().size() && i < weekArray.length; i++) {
            if (alarmBean.getWeek().get(i) == 1) {
                builder.append(builder.length() > 0 ? " " : "").append(weekArray[i]);
            }
        }
        mHolder.mWeek.setText(builder.toString());
        // The colour is used directly as a colour int.
        mHolder.mColor.setBackgroundColor(alarmBean.getColor());
        // Only en == 1 shows the switch as on.
        mHolder.mSwitch.setToggle(alarmBean.getEn() == 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ToggleButton.OnToggleChanged {
        TextView mTime;
        TextView mWeek;
        View mColor;
        ToggleButton mSwitch;

        /**
         * Listeners are attached once per holder and read the position at event time, so recycled
         * holders report the right row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView) itemView.findViewById(R.id.item_clock_mode_time);
            mWeek = (TextView) itemView.findViewById(R.id.item_clock_mode_week);
            mColor = itemView.findViewById(R.id.item_clock_mode_color);
            mSwitch = (ToggleButton) itemView.findViewById(R.id.item_clock_mode_switch);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mSwitch.setOnToggleChanged(this);
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed.
                mCallBack.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mCallBack != null) {
                mCallBack.onItemLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        @Override
        public void onToggle(boolean on) {
            if (mCallBack != null) {
                mCallBack.onToggleButton(getAdapterPosition(), on);
            }
        }
    }

    /**
     * Implemented by the screen that owns the alarms; positions index the list given to
     * setDataList.
     */
    public interface CallBack {
        void onToggleButton(int position, boolean isChecked);

        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
