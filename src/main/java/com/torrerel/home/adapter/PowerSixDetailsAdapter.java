/*
 * Shows one card per PowerPlugDetailsInfo entry, with a name, an icon, a port image, on and off
 * labels, a wattage value and a PowerDetailsPanelView gauge. Binding picks which label is visible
 * from the entry's status and colors the labels from resource ids offset by row position. Taps on
 * the card or on either label go through the holder's single onClick to the registered CallBack.
 * Switch taps also update the card right away, before any new data arrives through setData.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.PowerPlugDetailsInfo;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.PowerDetailsPanelView;

import java.util.List;

public class PowerSixDetailsAdapter extends RecyclerView.Adapter {

    private List<PowerPlugDetailsInfo> mList;
    private Context mContext;
    /**
     * Checked on every tap; while it is unset, label taps change nothing, not even the label
     * visibility.
     */
    public CallBack mCallBack;

    public void setCallBackListener(CallBack callBack) {
        mCallBack = callBack;
    }
    public void setData(List<PowerPlugDetailsInfo> list){
        // Replaces the list reference and rebinds every row.
        mList = list;
        notifyDataSetChanged();
    }
    public PowerSixDetailsAdapter(Context context, List<PowerPlugDetailsInfo> list) {
        // The list is used as given, and getItemCount calls size on it, so it must not be null.
        mList = list;
        mContext = context;
    }

    class RecycleViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout power_details_rl;
        PowerDetailsPanelView panelView;
        TextView powerNameTv;
        TextView powerValueTv;
        TextView powerSwitchOn;
        TextView powerSwitchOff;
        ImageView powerIconIv;
        ImageView powerPortIv;
        /**
         * Zero-based bound position; the switch callbacks add 1 to it.
         */
        int position;

        public RecycleViewViewHolder(View itemView) {
            super(itemView);
            power_details_rl = (RelativeLayout) itemView.findViewById(R.id.power_details_rl);
            panelView = (PowerDetailsPanelView) itemView.findViewById(R.id.power_details_panelView);
            powerNameTv = (TextView) itemView.findViewById(R.id.power_details_name);
            powerValueTv = (TextView) itemView.findViewById(R.id.power_details_value);
            powerSwitchOn = (TextView) itemView.findViewById(R.id.power_details_status_on);
            powerSwitchOff = (TextView) itemView.findViewById(R.id.power_details_status_off);
            powerIconIv = (ImageView) itemView.findViewById(R.id.power_details_icon);
            powerPortIv = (ImageView) itemView.findViewById(R.id.power_details_port);

            powerSwitchOn.setOnClickListener(this);
            powerSwitchOff.setOnClickListener(this);
            power_details_rl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One listener serves three views, which are told apart by view id.
            switch (v.getId()) {
                case R.id.power_details_rl:
                    if (mCallBack != null) {
                        mCallBack.onItemClick(position);
                    }
                    break;
                case R.id.power_details_status_on:
                    if (mCallBack != null) {
                        // Tapping the on label sends port position + 1 with flag 0, then resets
                        // the card to 0.0 and shows the off label without waiting for new data.
                        mCallBack.onClickSwitch(position + 1, 0);
                        panelView.setData(0.0F);
                        panelView.invalidate();
                        powerValueTv.setText(StaticUtils.changeFontSize(45, "0.0", 2));
                        powerSwitchOff.setVisibility(View.VISIBLE);
                        powerSwitchOn.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.power_details_status_off:
                    if (mCallBack != null) {
                        // Tapping the off label sends flag 1 and shows the on label; the wattage
                        // and the gauge keep their values until the next bind.
                        mCallBack.onClickSwitch(position + 1, 1);
                        powerSwitchOn.setVisibility(View.VISIBLE);
                        powerSwitchOff.setVisibility(View.INVISIBLE);
                    }

                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("onCreateViewHolder....");
        RecycleViewViewHolder holder = new RecycleViewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_power_details, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecycleViewViewHolder vh = (RecycleViewViewHolder) holder;
        // Saved for onClick, which runs later and gets no position argument.
        vh.position = holder.getAdapterPosition();
        PowerPlugDetailsInfo info = mList.get(position);
        vh.powerNameTv.setText(info.getpName());
        // per-port resources are consecutive ids, offset by the item position
        vh.powerIconIv.setBackgroundResource(2130837847 + position);
        // The name from getmIconPname plus the suffix _white is looked up as a drawable by name.
        vh.powerIconIv.setImageResource(StaticUtils.getIdByName(mContext, "drawable", info.getmIconPname() + "_white"));
        vh.powerPortIv.setImageResource(2130837776 + position);
        // Status 1 shows the on label and any other value shows the off label; the hidden label is
        // INVISIBLE, so both keep the same slot.
        if (info.getStatus() == 1) {
            vh.powerSwitchOn.setVisibility(View.VISIBLE);
            vh.powerSwitchOff.setVisibility(View.INVISIBLE);
        } else {
            vh.powerSwitchOff.setVisibility(View.VISIBLE);
            vh.powerSwitchOn.setVisibility(View.INVISIBLE);
        }
        vh.powerSwitchOn.setBackgroundResource(2130838025 + position);
        // The off label's text color is also a color resource id offset by the position.
        vh.powerSwitchOff.setTextColor(mContext.getResources().getColor(2131493013 + position));
        vh.powerSwitchOff.setBackgroundResource(2130838019 + position);

        // Example: a getWatt of 12340 gives 12.34, which is formatted as 12.3 and passed to
        // changeFontSize with 45 and 2.
        Spannable spannable = StaticUtils.changeFontSize(45, StaticUtils.stringFormat("%.1f",
                ((double) info.getWatt() / (double) 1000)), 2);
        vh.powerValueTv.setText(spannable);
        // The divisor is a float here, so the division keeps the remainder, matching the text
        // value.
        vh.panelView.setData(info.getWatt() / 1000.0F);
        vh.panelView.invalidate();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * onClickSwitch gets a 1-based port number, with flag 0 when the on label was tapped and 1
     * when the off label was tapped.
     */
    public interface CallBack {
        void onItemClick(int position);

        void onClickSwitch(int position, int flag);
    }
}
