/*
 * A RecyclerView adapter that shows one row per sensor scene rule from the inherited mDataList.
 * The subtitle of a row lists the names of the devices its actions target, found by matching
 * serials against the device list given at construction. A touch-started rule shows a start
 * button. Any other rule shows an on/off switch, a title built from the sensor type (decoded from
 * the rule's seid) and its condition, and a subtitle that holds the active time window. Row taps,
 * long presses, button clicks and switch changes go to a single CallBack with the position
 * recorded at the last bind. A CallBack must be set before the user touches a row, because the
 * handlers call it without a null check.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.RecyclerListBaseAdapter;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.toggleButton.ToggleButton;

import java.util.List;

public class SensorSceneListAdapter extends RecyclerListBaseAdapter<SensorSceneBean.RuleBean> {

    /**
     * The list passed in is kept as is and is read on every bind to turn action serials into
     * device names.
     */
    private List<DeviceInfo> mPlugInfos;
    private LayoutInflater mLayoutInflater;
    /**
     * The ViewHolder listeners read this field directly. setCallBackListener is the usual way to
     * assign it.
     */
    public CallBack mCallBack;

    /**
     * mContext and mDataList are not declared here, so they come from RecyclerListBaseAdapter.
     * This constructor only fills mContext.
     */
    public SensorSceneListAdapter(Context context, List<DeviceInfo> plugInfos) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mPlugInfos = plugInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the parent's layout params and leaves attaching the row to
        // RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_sensor_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // The click handlers report this stored position. It is refreshed only when the row is
        // bound again.
        mHolder.mPosition = holder.getAdapterPosition();
        SensorSceneBean.RuleBean ruleBean = mDataList.get(position);

        // For each action, the first device whose serial equals the action's tag serial adds its
        // name and a comma. Actions with no matching device add nothing. For example, two actions
        // that match "Lamp" and "Plug" give "Lamp,Plug,".
        StringBuilder builder = new StringBuilder();
        for (SensorSceneBean.DoBean doBean : ruleBean.getDoX()) {
            for (int i = 0; i < mPlugInfos.size(); i++) {
                if (doBean.getTagsn().equals(mPlugInfos.get(i).getSn())) {
                    builder.append(mPlugInfos.get(i).getName()).append(",");
                    break;
                }
            }
        }
        String string = "";
        // Only the trailing comma is dropped, so "Lamp,Plug," becomes "Lamp,Plug". If the builder
        // holds two characters or fewer, string stays empty.
        if (builder.length() > 2)
            string = builder.delete(builder.length() - 1, builder.length()).toString();

        // This fixed serial marks a touch-started rule. Its row shows the start label with the
        // button visible and the switch hidden, and its subtitle is just the device names.
        if (ruleBean.getSn().equals("TUCH000000000000")) {

            setControl(mContext.getString(R.string.onclick_start), View.VISIBLE, View.GONE, mHolder);
            mHolder.mHite.setText(string);

        } else {

            // The switch is on only when en equals 1.
            mHolder.mSwitch.setToggle(ruleBean.getEn() == 1);

            String seid = ruleBean.getIfX().getSeid();
            int cond = ruleBean.getIfX().getCond();
            int data = ruleBean.getIfX().getShowData();
            int deviceNameId = R.string.temperature_sensor;
            String hite = "";
            // The sensor type is the first two characters of seid read as hex. "15" gives 21 (door
            // sensor) and "2A" gives 42 (humidity). If seid is two characters or shorter, the
            // switch is skipped, so the temperature label stays and hite stays empty.
            if (seid.length() > 2)
                switch (Integer.parseInt(seid.substring(0, 2), 16)) {
                    case 1:
                    case 41:
                        deviceNameId = R.string.temperature_sensor;
                        // cond 0 selects the "below" text and any other value selects "above". For
                        // example, cond 1 and data 30 give the above text followed by "30 ℃".
                        hite = StaticUtils.stringFormat("%s%d ℃", cond == 0 ? mContext.getString(R.string.temperature_below) : mContext.getString(R.string.temperature_above), data);
                        break;
                    case 2:
                    case 42:
                        deviceNameId = R.string.humidity_sensor;
                        hite = StaticUtils.stringFormat("%s%d %%", cond == 0 ? mContext.getString(R.string.humidity_below) : mContext.getString(R.string.humidity_above), data);
                        break;
                    case 3:
                        deviceNameId = R.string.light_sensor;
                        hite = cond == 0 ? mContext.getString(R.string.light_dark) : mContext.getString(R.string.light_bright);
                        break;
                    case 4:
                        deviceNameId = R.string.noise_sensor;
                        hite = StaticUtils.stringFormat("%s%d db", cond == 0 ? mContext.getString(R.string.noise_below) : mContext.getString(R.string.noise_above), data);
                        break;
                    case 5:
                        deviceNameId = R.string.air_quality_sensor;
                        // Air quality uses three ways: 0 is excellent, 1 is good, and any other
                        // cond is bad.
                        hite = cond == 0 ? mContext.getString(R.string.air_excellent) : (cond == 1 ? mContext.getString(R.string.air_good) : mContext.getString(R.string.air_bad));
                        break;
                    case 20:
                        deviceNameId = R.string.montion_sensor;
                        hite = mContext.getString(R.string.someone_moved);
                        break;
                    case 21:
                        deviceNameId = R.string.door_sensor;
                        // For the door sensor the state comes from data, not cond. 0 is closed and
                        // any other value is open.
                        hite = data == 0 ? mContext.getString(R.string.door_window_close) : mContext.getString(R.string.door_window_open);
                        break;
                    case 23:
                        deviceNameId = R.string.smoke_sensor;
                        hite = mContext.getString(R.string.have_montion);
                        break;
                    case 24:
                        deviceNameId = R.string.flood_sensor;
                        hite = mContext.getString(R.string.is_leaking);
                        break;
                    case 25:
                        deviceNameId = R.string.door_bell;
                        hite = mContext.getString(R.string.onclick_door_bell);
                        break;
                    // An unlisted type keeps the temperature label and an empty hite, so the title
                    // starts with " - ".
                    default:
                        break;
                }

            // time holds the start and end minutes of the day at indexes 0 and 1, so it needs at
            // least two entries. For example, 90 and 1410 format as "01:30-23:30".
            List<Integer> time = ruleBean.getTime();
            int startMininte = time.get(0);
            int endMininte = time.get(1);
            String timeHite = mContext.getString(deviceNameId) + " " + StaticUtils.stringFormat("%02d:%02d-%02d:%02d", startMininte / 60, startMininte % 60, endMininte / 60, endMininte % 60);
            mHolder.mHite.setText(timeHite);

            // When msg is 1 the push-message label takes the place of the device names after the
            // dash.
            hite = hite + " - " + (ruleBean.getMsg() == 1 ? mContext.getString(R.string.message_push) : string);
            setControl(hite, View.GONE, View.VISIBLE, mHolder);
        }
    }

    /**
     * Sets the row title, then the visibility of the enable button and of the switch. Touch rules
     * pass VISIBLE and GONE, other rules pass GONE and VISIBLE.
     */
    private void setControl(String string, int visibility1, int visibility2, ViewHolder mHolder) {
        mHolder.mName.setText(string);
        mHolder.mEnable.setVisibility(visibility1);
        mHolder.mSwitch.setVisibility(visibility2);
    }

    /**
     * This is a non-static inner class so that its listeners can reach the adapter's mCallBack.
     * The constructor must call ButterKnife.bind before it registers listeners, because the widget
     * fields are null until then.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ToggleButton.OnToggleChanged {
        @Bind(R.id.item_sensor_scene_name)
        TextView mName;
        @Bind(R.id.sensor_scene_item_switch)
        ToggleButton mSwitch;
        @Bind(R.id.sensor_scene_item_enable)
        Button mEnable;
        @Bind(R.id.item_sensor_scene_ly)
        LinearLayout mSceneLy;
        @Bind(R.id.item_sensor_scene_hite)
        TextView mHite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mSceneLy.setOnClickListener(this);
            mSceneLy.setOnLongClickListener(this);
            mSwitch.setOnToggleChanged(this);
            mEnable.setOnClickListener(this);
        }

        private int mPosition;

        /**
         * The row area and the enable button share this listener, so the clicked view decides
         * which callback runs. Any other view is ignored.
         */
        @Override
        public void onClick(View v) {
            if (v == mEnable) {
                mCallBack.onEnableClick(mPosition);
            } else if (v == mSceneLy) {
                mCallBack.onItemClick(mPosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v == mSceneLy) {
                mCallBack.onItemLongClick(mPosition);
            }
            // Consumed, so lifting the finger does not also open the scene.
            return true;
        }

        /**
         * Sends the switch's new state together with the row position recorded at bind time.
         */
        @Override
        public void onToggle(boolean isToggle) {
            mCallBack.onToggleButton(mPosition, isToggle);
        }
    }

    public void setCallBackListener(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives the four row events. Each one carries the adapter position recorded in
     * onBindViewHolder.
     */
    public interface CallBack {
        void onToggleButton(int position, boolean isToggle);

        void onEnableClick(int position);

        void onItemClick(int position);

        void onItemLongClick(int position);

    }
}
