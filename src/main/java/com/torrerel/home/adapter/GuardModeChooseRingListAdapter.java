/*
 * Binds a fixed array of ring names to rows of the mode-choose layout and shows a tick on the one
 * selected index. chooseItem moves the tick and redraws the list.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrerel.home.R;

/**
 * Ring list of the guard / clock mode: one row per ring name, a tick on the chosen row (row 0 = no ring).
 */
public class GuardModeChooseRingListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's array is kept by reference; its length is the row count.
     */
    private String[] mItems;
    /**
     * Only one index is selected at a time; a value outside the array ticks no row.
     */
    private int mSelected;

    public GuardModeChooseRingListAdapter(Context context, String[] items, int selectedPosition) {
        mContext = context;
        mItems = items;
        mSelected = selectedPosition;
    }

    /**
     * Moves the tick to the given row.
     */
    public void chooseItem(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so both the name and the tick are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sensor_mode_choose, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_mode_choose_name)).setText(mItems[position]);
        // INVISIBLE keeps the tick's space, so row text stays aligned whether ticked or not.
        convertView.findViewById(R.id.item_mode_choose_tick).setVisibility(position == mSelected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
