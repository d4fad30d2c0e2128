/*
 * Lists one countdown timer per port of a device, pairing each TimerInfo with the port name at the
 * same index in the DeviceInfo's name list. A row whose remaining time is zero hides its status
 * and clock. Otherwise it shows the on/off action and the time as hh:mm:ss. Tapping a row reports
 * the position it was last bound to through the CallBack.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.TimerInfo;
import com.torrerel.home.tool.StaticUtils;

import java.util.List;

public class SixTimerListAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<TimerInfo> timerInfoList;

    private DeviceInfo mInfo;

    private LayoutInflater inflater;

    /**
     * May be null; the row listener checks it before calling.
     */
    public CallBack mCallBack;

    public interface CallBack {
        void onClickEditTimer (int position);
    }

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public SixTimerListAdapter(Context context, List<TimerInfo> timerInfoList, DeviceInfo info) {
      this.mContext = context;
      this.timerInfoList = timerInfoList;
      this.mInfo = info;
      this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<TimerInfo> newTimerList) {
        this.timerInfoList = newTimerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new SixTimerListViewHolder(inflater.inflate(R.layout.item_six_port_timer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SixTimerListViewHolder viewHolder = (SixTimerListViewHolder) holder;
        int tmpPosition = holder.getAdapterPosition();
        TimerInfo timerInfo = timerInfoList.get(tmpPosition);
        viewHolder.position = tmpPosition;

        // The DeviceInfo name list must have at least as many entries as the timer list, since the
        // same index reads both.
        viewHolder.portNameTv.setText(mInfo.getPname().get(tmpPosition));

        // Zero remaining time hides the action and clock with INVISIBLE, which keeps their space
        // so the row layout does not shift.
        if (timerInfo.getSurplusTime() == 0) {
            viewHolder.portTimerStatus.setVisibility(View.INVISIBLE);
            viewHolder.portTimer.setVisibility(View.INVISIBLE);
            viewHolder.portTimerRl.setBackgroundResource(R.color.background);
        } else {
            viewHolder.portTimerRl.setBackgroundResource(R.drawable.main_item_select);
            viewHolder.portTimerStatus.setVisibility(View.VISIBLE);
            viewHolder.portTimer.setVisibility(View.VISIBLE);
            // switchX 1 shows the on text; any other value shows off.
            viewHolder.portTimerStatus.setText(timerInfo.getSwitchX() == 1 ? mContext.getString(R.string.on) : mContext.getString(R.string.off));
            // Each field is padded to two digits, e.g. hour 1, minutes 5, seconds 9 gives
            // "01:05:09".
            viewHolder.portTimer.setText(StaticUtils.stringFormat("%02d:%02d:%02d", timerInfo.getHour(), timerInfo.getMinutes(), timerInfo.getSeconds()));
        }
    }

    @Override
    public int getItemCount() {
        return timerInfoList.size();
    }

    public class SixTimerListViewHolder extends RecyclerView.ViewHolder {
        private TextView portNameTv;
        private TextView portTimerStatus;
        private TextView portTimer;
        private RelativeLayout portTimerRl;

        /**
         * Written by onBindViewHolder and read by the click listener.
         */
        private int position;

        public SixTimerListViewHolder(View itemView) {
            super(itemView);
            portNameTv = itemView.findViewById(R.id.timer_port_name);
            portTimerStatus =  itemView.findViewById(R.id.timer_port_status);
            portTimer = itemView.findViewById(R.id.timer_port_time);
            portTimerRl = itemView.findViewById(R.id.item_timer_ly);

            portTimerRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (mCallBack!= null) {
                       mCallBack.onClickEditTimer(position);
                   }
                }
            });
        }
    }
}
