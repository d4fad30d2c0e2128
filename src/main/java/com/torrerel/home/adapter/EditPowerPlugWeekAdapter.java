/*
 * Lists weekdays as checkboxes for a repeat setting, each checked when its WeekInfo week value is
 * 1. Taps are not written back to weekList; each one is passed to the CallBack as the row position
 * and 1 or 0 for the box's new state, so updating the data is left to the caller.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torrerel.home.R;
import com.torrerel.home.bean.WeekInfo;

import java.util.List;

public class EditPowerPlugWeekAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    private List<WeekInfo> weekList;
    /**
     * Optional; while null, taps change only the checkbox on screen.
     */
    public EditPowerPlugWeekAdapter.CallBack mCallBack;

    public void setCallBackListener(EditPowerPlugWeekAdapter.CallBack callBack) {
        mCallBack = callBack;
    }

    public EditPowerPlugWeekAdapter(Context mContext, List<WeekInfo> weekList) {
        super();
        this.weekList = weekList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekDayViewHolder(mLayoutInflater.inflate(R.layout.item_edit_rule_week, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeekDayViewHolder viewHolder = (WeekDayViewHolder) holder;
        // The bound position is kept in the holder so the click listener, created once per holder,
        // reports the row it currently shows.
        viewHolder.position = viewHolder.getAdapterPosition();
        WeekInfo weekInfo = weekList.get(position);
        viewHolder.checkBox.setText(weekInfo.getWeekName());
        viewHolder.checkBox.setChecked(weekInfo.getWeek() == 1);
    }

    @Override
    public int getItemCount() {
        return weekList.size();
    }

    class WeekDayViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private int position;

        public WeekDayViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.edit_rules_repeat);
            // The listener runs after the CheckBox has toggled itself, so isChecked() already
            // gives the new state: a tap that ticks the box sends 1, and one that clears it sends
            // 0.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallBack != null) {
                        mCallBack.onClickEditWeek(position, checkBox.isChecked() ? 1 : 0);
                    }
                }
            });
        }
    }

    public interface CallBack {
        void onClickEditWeek(int position, int week);
    }
}
