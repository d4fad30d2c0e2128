/*
 * Shows one row per sensor reading in a RecyclerView, choosing the icon and value text from the
 * type code returned by getFirstTowID. Numeric readings are scaled into a formatted number with a
 * unit. Event sensors show their last trigger time, or a no-trigger text, through writeTime, and
 * all of them except the doorbell can show a low-battery icon. The list from the constructor or
 * setData is read directly on each bind and item count, and setData redraws every row. Taps and
 * long presses on a row go to the CallBack with the position captured when the row was bound.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.tool.StaticUtils;

import java.util.List;

public class SmartSensorAdapter extends RecyclerView.Adapter {

    /**
     * The same list object is kept rather than copied, so each row shows the list's contents at
     * the moment that row is bound.
     */
    private List<SensorDetailsInfo> mList;
    private Context mContext;
    public CallBack mCallBack;

    public SmartSensorAdapter(Context context, List<SensorDetailsInfo> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RecycleViewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_smart_sense, parent, false));
    }


    /**
     * 需要更新数据时调用
     *
     * @param list
     */
    public void setData(List<SensorDetailsInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        RecycleViewViewHolder holder = (RecycleViewViewHolder) viewHolder;
        // Cached for the click listeners; it is the adapter position at bind time.
        holder.position = viewHolder.getAdapterPosition();
        SensorDetailsInfo detailsInfo = mList.get(i);
        holder.noteTv.setText(detailsInfo.getName());
        // Reset for every row because holders are recycled; only the battery-reporting cases below
        // can make it visible again.
        holder.electricIv.setVisibility(View.GONE);
        int data = detailsInfo.getData();
        // Codes without a case set only the name text above.
        switch (detailsInfo.getFirstTowID()) {

            case 0x01: // 室内温度
                holder.iconIv.setImageResource(R.drawable.ic_temp);
                // A raw 0 is replaced with 1000 so it shows 0.0℃ rather than -100.0℃. Otherwise
                // the value is divided by 10 and offset by 100: data 1234 gives 123.4 - 100 =
                // 23.4℃.
                if (data == 0) {
                    data = 1000;
                }
                // The third argument to changeFontSize equals the length of the unit suffix: 1 for
                // ℃ or %, 2 for db, 3 for lux, 4 for mbar.
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.1f", (float) data / 10 - 100) + "℃",
                        1, mContext));
                break;
            case 0x02: // 湿度
                holder.iconIv.setImageResource(R.drawable.ic_humidity);
                // The raw value is divided by 10, so data 456 shows 45.6%.
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.1f", (float) data / 10) + "%",
                        1, mContext));
                break;
            case 0x03: // 光照
                holder.iconIv.setImageResource(R.drawable.ic_light);
                // Light and noise use the raw value unscaled, so data 300 shows 300.0lux.
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.1f", (float)data)+ "lux",
                        3, mContext));
                break;
            case 0x04: // 噪音
                holder.iconIv.setImageResource(R.drawable.ic_noise);
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.1f", (float) data) + "db",
                        2, mContext));
                break;
            case 0x05: // 空气
                holder.iconIv.setImageResource(R.drawable.ic_air);
                // 1 maps to excellent, 2 to good, and any other value, 0 included, to bad.
                holder.valueTv.setText(data == 0x01 ? R.string.excellent : data == 0x02 ? R.string.good : R.string.bad);
                break;
            case 0x18: // 漏水
                holder.iconIv.setImageResource(R.drawable.ic_flood);
                // A battery reading of 15 or lower shows the low-battery icon; 16 and above leave
                // it hidden.
                if (detailsInfo.getBatt() <= 15) {
                    holder.electricIv.setVisibility(View.VISIBLE);
                }
                writeTime(holder.valueTv, data);
                break;
            case 0x15: // 门磁
                holder.iconIv.setImageResource(R.drawable.ic_door);
                if (detailsInfo.getBatt() <= 15) {
                    holder.electricIv.setVisibility(View.VISIBLE);
                }
                writeTime(holder.valueTv, data);
                break;
            case 0x14: // 人体移动
                holder.iconIv.setImageResource(R.drawable.ic_motion);
                if (detailsInfo.getBatt() <= 15) {
                    holder.electricIv.setVisibility(View.VISIBLE);
                }
                writeTime(holder.valueTv, data);
                break;
            case 0x17: // 烟雾
                holder.iconIv.setImageResource(R.drawable.ic_smoke);
                if (detailsInfo.getBatt() <= 15) {
                    holder.electricIv.setVisibility(View.VISIBLE);
                }
                writeTime(holder.valueTv, data);
                break;
            case 0x06: // 压力
                holder.iconIv.setImageResource(R.drawable.ic_pressure);
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.01f", (float) data / 10) + "mbar",
                        4, mContext));
                break;
            case 0x19: //门铃
                holder.iconIv.setImageResource(R.drawable.ic_door_bell);
                // The doorbell row shows its trigger time but never the battery icon.
                writeTime(holder.valueTv, data);
                break;
            case 0x2A: //室外湿度
                holder.iconIv.setImageResource(R.drawable.ic_outside_humidity);
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.1f", (float) data / 10) + "%",
                        1, mContext));
                break;
            case 0x29: //室外温度
                holder.iconIv.setImageResource(R.drawable.ic_outside_temp);
                // Same zero substitution and offset as the indoor temperature case.
                if (data == 0) {
                    data = 1000;
                }
                holder.valueTv.setText(StaticUtils.changeFontSize(12,
                        StaticUtils.stringFormat("%.1f", (float) data / 10 - 100) + "℃",
                        1, mContext));
                break;
        }
    }

    /**
     * A data value of 0 shows the no-trigger text; any other value goes to StaticUtils.timesDate
     * with a date-and-time pattern.
     */
    private void writeTime(TextView textView, int data) {
        if (data == 0) {
            textView.setText(mContext.getString(R.string.no_trigger));
        } else {
            textView.setText(StaticUtils.timesDate(data, "yyyy-MM-dd  HH:mm"));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Finds its views by id once per holder and attaches both listeners to itemRl only.
     */
    private class RecycleViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView iconIv;
        private TextView valueTv;
        private TextView noteTv;
        private ImageView electricIv;
        private RelativeLayout itemRl;

        private int position;

        private RecycleViewViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.item_sense_icon);
            valueTv = (TextView) itemView.findViewById(R.id.item_sense_value);
            noteTv = (TextView) itemView.findViewById(R.id.item_sense_note);
            electricIv = (ImageView) itemView.findViewById(R.id.item_sense_electric);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.item_sense_rl);
            itemRl.setOnClickListener(this);
            itemRl.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // When no CallBack has been set, the tap is ignored.
            if (mCallBack != null) {
                if (view == itemRl) {
                    mCallBack.onItemClick(position);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mCallBack != null) {
                if (view == itemRl) {
                    mCallBack.onItemLongClick(position);
                }
            }
            // Returning true consumes the long press, so Android does not also deliver a click for
            // it.
            return true;
        }

    }

}
