/*
 * Binds a list of DeviceInfo records into RecyclerView rows. Each row shows a name and an icon
 * chosen by device type, and device types 1 and 6 also get a checkable switch and a summed wattage
 * reading. onBindViewHolder picks the row's look from the online flag and the device type, and
 * stores the bound adapter position in the holder. The holder's listeners forward that stored
 * position to the CallBack registered through setCallBackListener. Until one is registered, every
 * tap is ignored, though long presses are still consumed.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.RecyclerListBaseAdapter;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.CheckableImageView;

import java.util.List;

public class MainDeviceAdapter extends RecyclerListBaseAdapter<DeviceInfo> {
    private LayoutInflater mLayoutInflater;
    /**
     * Each holder reads this at click time, so setting a new callback also applies to rows that
     * already exist.
     */
    public CallBack mCallBack;

    public MainDeviceAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // mContext is not declared here, so it comes from the base class; onBindViewHolder reads
        // its colors through it.
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = mLayoutInflater.inflate(R.layout.item_device_list, parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceInfo info = mDataList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        // The listeners are created once per holder, so they report the position from the most
        // recent bind rather than the one at creation.
        vh.mPosition = holder.getAdapterPosition();
        vh.deviceName_tv.setText(info.getName());
        // Type 1 gets the plug icon, 2 the sense icon and 3 the melody light; any other type,
        // including 6, falls through to the strip icon.
        vh.deviceIcon_iv.setImageResource(info.getDeviceType() == 1 ?
                R.drawable.ic_plug : info.getDeviceType() == 2 ? R.drawable.sense_icon : info.getDeviceType () == 3 ? R.drawable.melody_light  : R.drawable.ic_strip);

        // INVISIBLE rather than GONE keeps the switch's space, so rows without a switch keep the
        // same layout.
        vh.deviceSwitch_civ.setVisibility(info.getDeviceType() == 1 || info.getDeviceType() == 6 ? View.VISIBLE : View.INVISIBLE);

        // line == 1 means the device is online
        if (info.getLine() == 1) {
            vh.device_list_item_rl.setBackgroundResource(R.drawable.main_item_select);
            vh.deviceName_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            vh.deviceSwitch_civ.setEnabled(true);
            // The update button shows only when both getIsNewVer and isRound are true.
            vh.deviceUpdate_btn.setVisibility(info.getIsNewVer() && info.isRound() ? View.VISIBLE : View.GONE);
            if (info.getDeviceType() == 1 || info.getDeviceType() == 6) {
                List<Integer> switchX = info.getPowerPlugInfo().getSwitchX();
                // The switch counts as on when any entry of switchX equals 1, and only then is the
                // wattage text shown.
                boolean flag = switchX.contains(1);
                vh.deviceSwitch_civ.setChecked(flag);
                vh.deviceTemp_tv.setVisibility(flag ? View.VISIBLE : View.GONE);
                int totalWatt = getTotalWatt(info.getPowerPlugInfo().getWatt());
                // Example: watt entries 1500 and 2300 sum to 3800, which divided by 1000 is 3.8
                // and is shown as 3.8W.
                String watt = StaticUtils.stringFormat("%.1f", (totalWatt / 1000.0)) + "W";
                vh.deviceTemp_tv.setText(watt);
                vh.deviceSwitch_civ.setImageResource(R.drawable.main_switch_select);
            } else {
                // Holders are recycled, so the reading must be hidden here or a previous plug
                // row's wattage would stay visible.
                vh.deviceTemp_tv.setVisibility(View.GONE);
            }
        } else {
            // Offline rows get a flat color and gray text. Each branch resets the views it uses
            // because the holder may still carry an online row's state.
            vh.device_list_item_rl.setBackgroundColor(mContext.getResources().getColor(R.color.plug_background));
            vh.deviceUpdate_btn.setVisibility(View.GONE);
            vh.deviceName_tv.setTextColor(mContext.getResources().getColor(R.color.grayTextColor));
            if (info.getDeviceType() == 1 || info.getDeviceType() == 6) {
                // An offline plug's switch is disabled, unchecked and given the not-clickable
                // image, so no earlier on state carries over.
                vh.deviceSwitch_civ.setEnabled(false);
                vh.deviceTemp_tv.setVisibility(View.GONE);
                vh.deviceSwitch_civ.setChecked(false);
                vh.deviceSwitch_civ.setImageResource(R.drawable.ic_main_switch_notclick);
            }else{
                vh.deviceTemp_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds every entry as an int, so an empty list gives 0; the caller divides the sum by 1000 for
     * display.
     */
    private int getTotalWatt(List<Integer> watt) {
        int totalWatt = 0;
        int size = watt.size();
        for (int i = 0; i < size; i++) {
            totalWatt = totalWatt + watt.get(i);
        }
        return totalWatt;
    }

    /**
     * Looks up the row's views once and installs listeners that read mPosition and mCallBack only
     * when tapped.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceName_tv;
        private CheckableImageView deviceSwitch_civ;
        private ImageView deviceIcon_iv;
        private Button deviceUpdate_btn;
        private TextView deviceTemp_tv;
        private int mPosition;
        private RelativeLayout device_list_item_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceName_tv = (TextView) itemView.findViewById(R.id.device_name_tv);
            deviceIcon_iv = (ImageView) itemView.findViewById(R.id.device_icon_iv);
            deviceSwitch_civ = (CheckableImageView) itemView.findViewById(R.id.device_switch_iv);
            deviceUpdate_btn = (Button) itemView.findViewById(R.id.device_update_btn);
            deviceTemp_tv = (TextView) itemView.findViewById(R.id.device_temp_tv);
            device_list_item_rl = (RelativeLayout) itemView.findViewById(R.id.device_list_item_rl);

            deviceUpdate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onClickUpdate(mPosition);
                    }
                }
            });

            deviceSwitch_civ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onClickSwitch(mPosition);
                    }
                }
            });

            // A tap on the row background reports onItemClick; the switch and the update button
            // have their own listeners.
            device_list_item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onItemClick(mPosition);
                    }
                }
            });

            device_list_item_rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onItemLongClick(mPosition);
                    }
                    // Consumed, so lifting the finger does not also open the device.
                    return true;
                }
            });
        }
    }

    /**
     * Passing null silences every callback; rows created earlier pick up the new value on their
     * next tap.
     */
    public void setCallBackListener(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Each method receives the adapter position recorded at bind time, an index into the base
     * class's data list.
     */
    public interface CallBack {
        void onItemClick(int position);

        void onClickUpdate(int position);

        void onClickSwitch(int position);

        void onItemLongClick(int position);
    }
}
