/*
 * Lists a sensor's trigger events from mDataList as rows showing a time, an icon and an optional
 * door state. Consecutive events on the same day are grouped under one date label. While
 * isMoreData is true the last row can be a footer: getItemViewType and onCreateViewHolder pick the
 * footer layout for it, and onBindViewHolder skips it. idTwo is fixed at construction, and the
 * value 0x15 switches the rows to the door style.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.RecyclerListBaseAdapter;
import com.torrerel.home.bean.TriggerSensorHistoryDataBean;
import com.torrerel.home.tool.StaticUtils;

/**
 * class - 传感器触发记录的展示adapter
 */

public class TriggerSceneListAdapter extends RecyclerListBaseAdapter<TriggerSensorHistoryDataBean.EventBean> {

    private LayoutInflater mLayoutInflater;
    private static final int TYPE_ITEM = 0;  //普通Item
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Starts true, so the last row at position 1 or later is a footer until isMoreData(false) is
     * called.
     */
    private boolean isMoreData = true;
    /**
     * Compared only with 0x15, in onBindViewHolder.
     */
    private int idTwo;

    public TriggerSceneListAdapter(Context context, int idTwo) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.idTwo = idTwo;
    }

    //底部刷新 锁定为true 解锁为false
    public void isMoreData(boolean isMoreData) {
        notifyDataSetChanged();
        this.isMoreData = isMoreData;
    }

    //不是最后一个为正常Item 否则为底部刷新
    @Override
    public int getItemViewType(int position) {
        //如果isMoreData为false 则为正常Item
        if (!isMoreData) return TYPE_ITEM;
        //如果表格Position不等0同时当前position加1等于表格数量
        if (position != 0 && position + 1 == getItemCount()) {
            // Example: with getItemCount() of 5, position 4 is the footer; a single row at
            // position 0 is never a footer.
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        //如果isMoreData为false 则为正常Item 否则为底部刷新
        switch (!isMoreData ? TYPE_ITEM : viewType) {
            case TYPE_FOOTER:
                View Footerview = mLayoutInflater.inflate(R.layout.recyclerview_footer, parent, false);
                holder = new FooterViewHolder(Footerview);
                break;
            case TYPE_ITEM:
            default:
                View view = mLayoutInflater.inflate(R.layout.item_sensor_trigger_group, parent, false);
                holder = new ViewHolder(view);
                break;
        }
        return holder;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders fail this check and are not bound.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            TriggerSensorHistoryDataBean.EventBean eventBean = mDataList.get(position);
            int time = eventBean.getTime();
            // State 0 shows the closed-door text and icon; any other state shows the open ones.
            if (idTwo == 0x15) {
                viewHolder.mStatus.setVisibility(View.VISIBLE);
                viewHolder.mStatus.setText(eventBean.getState() == 0 ? mContext.getString(R.string.close_door) : mContext.getString(R.string.open_door));
                viewHolder.mIcon.setImageResource(eventBean.getState() == 0 ? R.drawable.ic_door_close : R.drawable.ic_door_open);
            } else {
                viewHolder.mStatus.setVisibility(View.GONE);
                viewHolder.mIcon.setImageResource(R.drawable.ic_dots);
            }
            viewHolder.mTime.setText(StaticUtils.timesDate(time, "HH:mm"));
            viewHolder.mDate.setText(StaticUtils.timesDate(time, "yyyy-MM-dd"));

            // A date label starts each new day. The first row and any row whose day differs from
            // the previous row show the date and hide mLine. A row on the same day as the previous
            // one hides the date and shows mLine instead.
            if (position > 0) {
                String lastTime = StaticUtils.timesDate(mDataList.get(position - 1).getTime(), "yyyy-MM-dd");
                String thisTime = StaticUtils.timesDate(time, "yyyy-MM-dd");
                if (thisTime.equals(lastTime)) {
                    setDateTv(View.GONE, View.VISIBLE, viewHolder);
                } else {
                    setDateTv(View.VISIBLE, View.GONE, viewHolder);
                }
            } else {
                setDateTv(View.VISIBLE, View.GONE, viewHolder);
            }


            String timesDate = StaticUtils.timesDate(time, "yyyy-MM-dd");
            // When the row's day string equals StaticUtils.getCurrentDate(), the label shows the
            // today text instead of the date.
            viewHolder.mDate.setText(StaticUtils.getCurrentDate().equals(timesDate) ? mContext.getResources().getString(R.string.today) : timesDate);

        }
    }

    /**
     * The first argument sets the date label's visibility and the second sets the visibility of
     * the line view.
     */
    private void setDateTv(int visibility, int line, ViewHolder holder) {
        holder.mDate.setVisibility(visibility);
        holder.mLine.setVisibility(line);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_sensor_trigger_group_date)
        TextView mDate;
        @Bind(R.id.item_sensor_trigger_group_line)
        View mLine;
        @Bind(R.id.item_sensor_trigger_group_icon)
        ImageView mIcon;
        @Bind(R.id.item_sensor_trigger_group_time)
        TextView mTime;
        @Bind(R.id.item_sensor_trigger_group_status)
        TextView mStatus;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
