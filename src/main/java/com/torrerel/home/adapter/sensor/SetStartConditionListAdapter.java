/*
 * Feeds a RecyclerView that lists the trigger choices for a smart scene. Position 0 is shown as
 * the manual-trigger entry whatever its DeviceInfo holds, though mDataList must still have an
 * element there because it is read first; every other row shows a device. onBindViewHolder fills
 * the common icon and text, then setGateway compares the rule's serial number with the row to
 * decide whether to tick it and, for the matching device, describe the saved condition. Row taps
 * go to the CallBack set through setCallBackListener, carrying the position captured at bind time.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.RecyclerListBaseAdapter;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.tool.StaticUtils;

/**
 * class - 设置智能场景的触发条件adapter
 */

public class SetStartConditionListAdapter extends RecyclerListBaseAdapter<DeviceInfo> {

    private LayoutInflater mLayoutInflater;
    public CallBack mCallBack;
    /**
     * Its serial number and if-condition decide which row gets the tick and what condition text is
     * shown. It is assigned only in the constructor and read again on every bind.
     */
    private SensorSceneBean.RuleBean mRuleBean;

    public SetStartConditionListAdapter(Context context, SensorSceneBean.RuleBean ruleBean) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mRuleBean = ruleBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_set_start_condition, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceInfo deviceInfo = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Stored so ViewHolder.onClick can report the row. It is the adapter position at bind time
        // and changes only when the holder is bound again.
        viewHolder.mPosition = viewHolder.getAdapterPosition();
        if (position == 0) {
            viewHolder.mIcon.setImageResource(R.drawable.ic_onclick_start);
            viewHolder.mKey.setTextColor(Color.BLACK);
            viewHolder.mKey.setText(R.string.manual_trigger);
            // The value line is hidden in this branch and made visible again for device rows.
            viewHolder.mValue.setVisibility(View.GONE);
            viewHolder.mName.setText(R.string.onclick_start);
        } else {
            viewHolder.mIcon.setImageResource(R.drawable.ic_gateway);
            viewHolder.mKey.setTextColor(mContext.getResources().getColor(R.color.mainColor_normal));
            // Key and value are cleared because a recycled holder may still carry the condition
            // text of a previously matched device; setGateway refills them only for the matching
            // row.
            viewHolder.mKey.setText("");
            viewHolder.mValue.setText("");
            viewHolder.mValue.setVisibility(View.VISIBLE);
            viewHolder.mName.setText(deviceInfo.getName());
        }
        // This runs for every row; mArrow is reset to the layout's arrow first and the tick is
        // set only when this row matches the rule.
        setGateway(viewHolder, position, deviceInfo);
    }

    private void setGateway(ViewHolder holder, int position, DeviceInfo deviceInfo) {
        String sn = mRuleBean.getSn();
        holder.mArrow.setImageResource(R.drawable.signup_arrow_select);
        // The fixed serial string ticks only row 0. Any other serial, and that string on rows past
        // 0, is compared with each row's device serial, so when serials are unique at most one
        // device row is ticked.
        if (sn.equals("TUCH000000000000") && position == 0) {
            holder.mArrow.setImageResource(R.drawable.ic_tick);
        } else if (sn.equals(deviceInfo.getSn())) {
            // cond picks the comparison or level and showData is the number or state that is
            // displayed; both are read for every matching row, even when the chosen case ignores
            // one of them.
            int cond = mRuleBean.getIfX().getCond();
            int showData = mRuleBean.getIfX().getShowData();
            String seid = mRuleBean.getIfX().getSeid();

            // Only a seid longer than two characters is decoded; a shorter one leaves key and
            // value as onBindViewHolder set them. The first two characters are parsed as hex, so
            // "15..." gives 0x15 and selects the door case. Non-hex characters make parseInt throw
            // NumberFormatException.
            if (seid.length() > 2) {
                String head = seid.substring(0, 2);
                int idOne = Integer.parseInt(head, 16);
                // Type codes with no case here leave the row's key and value as onBindViewHolder
                // set them.
                switch (idOne) {
                    case 3:
                        //光感传感器 光感值<用户设定值 光感值>用户设定值
                        setConditionDataTv(holder, R.string.light_sensor, cond == 0 ? getString(R.string.light_dark) : getString(R.string.light_bright));
                        break;
                    case 0x15:
                        //门传感器 0:关门 其他:开门
                        setConditionDataTv(holder, R.string.door_sensor, showData == 0 ? getString(R.string.door_window_close) : getString(R.string.door_window_open));
                        break;
                    case 0x14:
                        //移动传感器 检测到移动
                        setConditionDataTv(holder, R.string.montion_sensor, getString(R.string.someone_moved));
                        break;
                    case 0x19:
                        //门铃 触发门铃
                        setConditionDataTv(holder, R.string.door_bell, getString(R.string.onclick_door_bell));
                        break;
                    // 0x29 has no break and falls through to 0x01, so both codes share the
                    // temperature text; 0x2A falls through to 0x02 in the same way.
                    case 0x29:
                        //温度传感器
                    case 0x01:
                        //温度(室温)传感器
                        setConditionDataTv(holder, R.string.temperature_sensor, StaticUtils.stringFormat("%s%d ℃", cond == 0 ? getString(R.string.temperature_below) : getString(R.string.temperature_above), showData));
                        break;
                    case 0x2A:
                        //湿度传感器 湿度值<用户设定值 湿度值>用户设定值
                    case 0x02:
                        //湿度(室内)传感器
                        setConditionDataTv(holder, R.string.humidity_sensor, StaticUtils.stringFormat("%s%d %%", cond == 0 ? getString(R.string.humidity_below) : getString(R.string.humidity_above), showData));
                        break;
                    case 0x04:
                        //噪音传感器 噪音值<用户设定值 噪音值>用户设定值
                        setConditionDataTv(holder, R.string.noise_sensor, StaticUtils.stringFormat("%s%d db", cond == 0 ? getString(R.string.noise_below) : getString(R.string.noise_above), showData));
                        break;
                    case 0x05:
                        //空气传感器      空气质量传感器的数值 0-空气特别好 1-空气良好 其他-空气不好
                        setConditionDataTv(holder, R.string.air_quality_sensor, cond == 0 ? getString(R.string.air_excellent) : cond == 1 ? getString(R.string.air_good) : getString(R.string.air_bad));
                        break;
                    case 0x17:
                        //烟雾传感器 触发报警
                        setConditionDataTv(holder, R.string.smoke_sensor, getString(R.string.have_montion));
                        break;
                    case 0x18:
                        //水浸传感器 检测到水位
                        setConditionDataTv(holder, R.string.flood_sensor, getString(R.string.is_leaking));
                        break;
                }
            }
        }
    }

    private void setConditionDataTv(ViewHolder holder, int resId, String conditionData) {
        holder.mKey.setText(resId);
        holder.mValue.setText(conditionData);
    }

    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.item_set_start_condition_icon)
        ImageView mIcon;
        @Bind(R.id.item_set_start_condition_name)
        TextView mName;
        @Bind(R.id.item_set_start_condition_key)
        TextView mKey;
        @Bind(R.id.item_set_start_condition_value)
        TextView mValue;
        @Bind(R.id.item_set_start_condition_rl)
        RelativeLayout mRl;
        @Bind(R.id.item_set_start_condition_arrow)
        ImageView mArrow;

        private int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only mRl is given a click listener here, so a tap reaches onClick only through that
            // layout.
            mRl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mRl) {
                // mCallBack is read at tap time, so setCallBackListener has to be called before
                // the first tap.
                mCallBack.onItemClick(mPosition);
            }
        }
    }

    public void setCallBackListener(CallBack callback) {
        this.mCallBack = callback;
    }

    public interface CallBack {
        void onItemClick(int position);
    }
}
