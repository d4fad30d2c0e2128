/*
 * Lists sensors by name and ticks each one whose choose flag is set, allowing several at once.
 * chooseItem toggles the flag on the caller's own objects and redraws, so the caller reads the
 * final choice straight from its list.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.SensorDetailsInfo;

import java.util.List;

/**
 * Sensor list of the night light / guard mode: one row per sensor name, a tick on every chosen sensor.
 */
public class NightLightModeChooseSensorListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; changes made here are visible to the caller's list and to others using
     * the same objects.
     */
    private List<SensorDetailsInfo> mList;

    public NightLightModeChooseSensorListAdapter(Context context, List<SensorDetailsInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Flips the choose flag of the sensor in the caller's list.
     */
    public void chooseItem(int position) {
        // Toggling twice restores the original state; an invalid position throws from List.get.
        mList.get(position).setChoose(!mList.get(position).isChoose());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so the name and the tick are both set on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sensor_mode_choose, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_mode_choose_name)).setText(mList.get(position).getName());
        // INVISIBLE keeps the row layout the same whether the sensor is chosen or not.
        convertView.findViewById(R.id.item_mode_choose_tick).setVisibility(mList.get(position).isChoose() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
