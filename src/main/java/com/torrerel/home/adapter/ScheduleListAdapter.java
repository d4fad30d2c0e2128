/*
 * Shows a device's schedule rules as list rows, one ScheduleInfo per row, all built from one row
 * layout. onBindViewHolder chooses which widgets show from the device type. It formats the rule's
 * time either as a weekly repeat or as a one-time date, then colours the row from the rule's
 * enable flag, switching a passed one-time rule off in the model as it goes. Each holder keeps the
 * position it was last bound to, and its row and switch listeners report that position to the
 * CallBack set through setCallBackListener. Before handing a rule back for editing, the switch
 * listener adjusts the rule's day field.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torrerel.home.R;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.tool.StaticUtils;

import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Held by reference, not copied, so binding and the switch listener change the caller's
     * ScheduleInfo objects (setEn, setDay); setData swaps in a new reference.
     */
    List<ScheduleInfo> mList;

    /**
     * Only the values 1 and 6 are handled: 1 shows the single status text, 6 shows the per-port
     * row; any other value leaves both as the recycled holder had them.
     */
    private int mDeviceType;

    /**
     * May be null; every listener checks it before calling.
     */
    public CallBack mCallBack;

    private LayoutInflater mLayoutInflater;

    /**
     * Chooses the source of the status text in onBindViewHolder: the rule's switchX when true,
     * otherwise the first port value.
     */
    private boolean mIsMelodyLight = false;

    public interface CallBack {

        void onItemClick(int position);

        void onItemLongClick(int position);

        /**
         * dateState is true when a passed one-time day was pushed a day ahead; weekState is true
         * when no weekday is flagged.
         */
        void onClickEditSchedule (ScheduleInfo scheduleInfo, boolean dateState, boolean weekState, int position);
    }

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public ScheduleListAdapter(Context context, List<ScheduleInfo> list, int type, boolean isMelodyLight) {
        this.mContext=context;
        this.mList=list;
        this.mDeviceType = type;
        this.mIsMelodyLight = isMelodyLight;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<ScheduleInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout and holder class.
        return new PowerPlugScheduleViewHolder(mLayoutInflater.inflate(R.layout.item_power_plug_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PowerPlugScheduleViewHolder viewHolder = (PowerPlugScheduleViewHolder) holder;
        ScheduleInfo info = mList.get(holder.getAdapterPosition());
        // Stored so the click listeners, created once per holder, report the row this holder
        // currently shows.
        viewHolder.position = holder.getAdapterPosition();

        if (mDeviceType == 1) {
            viewHolder.scheduleStatus_tv.setVisibility(RelativeLayout.VISIBLE);
            viewHolder.schedulePortLy.setVisibility(LinearLayout.GONE);
        } else if (mDeviceType == 6) {
            viewHolder.scheduleStatus_tv.setVisibility(RelativeLayout.GONE);
            viewHolder.schedulePortLy.setVisibility(LinearLayout.VISIBLE);
            // The port list must not be longer than the holder's six port views; each value and
            // its index go to setDisplayState.
            for (int i = 0; i < info.getPort().size(); i++) {
                TextView textView = viewHolder.viewPortArray[i];
                setDisplayState(textView, info.getPort().get(i), i);
            }
        }

        // Stops at the first day flagged 1 and shows only hh:mm with the weekday row, e.g. time
        // [7, 5] gives "07:05". If no day is flagged and getTime() is 0, the last pass shows the
        // time with the date and hides the weekday row.
        for (int i = 0; i < info.getWeek().size(); i++) {
            int weekCycle = info.getWeek().get(i);
            List<Integer> time = info.getDisplayTime();
            List<Integer > dataList = info.getDisplayDate();
            if(weekCycle == 1) {
                String dateTime = StaticUtils.stringFormat("%02d:%02d", time.get(0), time.get(1));
                viewHolder.scheduleTime_tv.setText(dateTime);
                viewHolder.scheduleWeekLy.setVisibility(LinearLayout.VISIBLE);
                break;
            } else {
                // One-time rule: show the full date
                if (info.getTime() == 0 && i == info.getWeek().size() - 1) {
                    // Date fields are padded to four, two and two digits after the two-digit hour
                    // and minute, separated by two spaces.
                    String dateTime = StaticUtils.stringFormat("%02d:%02d  %04d/%02d/%02d", time.get(0), time.get(1), dataList.get(0), dataList.get(1), dataList.get(2));
                    viewHolder.scheduleTime_tv.setText(dateTime);
                    viewHolder.scheduleWeekLy.setVisibility(LinearLayout.GONE);

                    Calendar nowTime = Calendar.getInstance();
                    Calendar ruleTime = Calendar.getInstance();
                    // Calendar months start at 0, so a shown month of 3 becomes index 2; seconds
                    // and milliseconds stay those of the current moment because this set call does
                    // not touch them.
                    ruleTime.set(dataList.get(0), dataList.get(1) - 1, dataList.get(2), time.get(0), time.get(1));
                    // Disable the rule once its time has passed
                    if (!ruleTime.after(nowTime)) {
                        // Runs before the switch state is set below, so a rule whose moment has
                        // arrived is drawn as disabled on this same pass.
                        info.setEn(0);
                    }
                }
            }
        }

        // Enable state
        viewHolder.scheduleSwitch_tb.setChecked(info.getEn() != 0);
        // Weekday labels are first reset to gray, then flagged days turn black, so a recycled
        // holder loses the colours of the rule it showed before.
        if (viewHolder.scheduleSwitch_tb.isChecked()) {
            viewHolder.scheduleItem_Ll.setBackgroundResource(R.drawable.main_item_select);
            viewHolder.scheduleStatus_tv.setTextColor(Color.BLACK);
            viewHolder.scheduleTime_tv.setTextColor(mContext.getResources().getColor(R.color.mainColor_normal));

            int color = mContext.getResources().getColor(R.color.grayTextColor);
            viewHolder.scheduleWeekSun_tv.setTextColor(color);
            viewHolder.scheduleWeekMon_tv.setTextColor(color);
            viewHolder.scheduleWeekTue_tv.setTextColor(color);
            viewHolder.scheduleWeekWed_tv.setTextColor(color);
            viewHolder.scheduleWeekThu_tv.setTextColor(color);
            viewHolder.scheduleWeekFri_tv.setTextColor(color);
            viewHolder.scheduleWeekSta_tv.setTextColor(color);

            // Needs at least seven week entries, index 0 being Sunday through 6 Saturday; e.g.
            // [0,1,0,1,0,0,0] blackens Monday and Wednesday.
            for (int i = 0; i < 7; i++) {
                if (info.getWeek().get(i) == 1) {
                   switch (i) {
                       case 0:
                           viewHolder.scheduleWeekSun_tv.setTextColor(Color.BLACK);
                           break;
                       case 1:
                           viewHolder.scheduleWeekMon_tv.setTextColor(Color.BLACK);
                           break;
                       case 2:
                           viewHolder.scheduleWeekTue_tv.setTextColor(Color.BLACK);
                           break;
                       case 3:
                           viewHolder.scheduleWeekWed_tv.setTextColor(Color.BLACK);
                           break;
                       case 4:
                           viewHolder.scheduleWeekThu_tv.setTextColor(Color.BLACK);
                           break;
                       case 5:
                           viewHolder.scheduleWeekFri_tv.setTextColor(Color.BLACK);
                           break;
                       case 6:
                           viewHolder.scheduleWeekSta_tv.setTextColor(Color.BLACK);
                           break;
                   }
                }
            }
        } else {
            // Disabled rows use the plain background and gray text for every label, including
            // status and time.
            viewHolder.scheduleItem_Ll.setBackgroundResource(R.color.background);
            int color = mContext.getResources().getColor(R.color.grayTextColor);
            viewHolder.scheduleStatus_tv.setTextColor(color);
            viewHolder.scheduleTime_tv.setTextColor(color);
            viewHolder.scheduleWeekSun_tv.setTextColor(color);
            viewHolder.scheduleWeekMon_tv.setTextColor(color);
            viewHolder.scheduleWeekTue_tv.setTextColor(color);
            viewHolder.scheduleWeekWed_tv.setTextColor(color);
            viewHolder.scheduleWeekThu_tv.setTextColor(color);
            viewHolder.scheduleWeekFri_tv.setTextColor(color);
            viewHolder.scheduleWeekSta_tv.setTextColor(color);
        }

        if (mIsMelodyLight) {
            // Reads on/off from switchX instead of the port list when the melody light flag is
            // set.
            viewHolder.scheduleStatus_tv.setText(info.getSwitchX() == 1 ? R.string.on_lower : R.string.off_lower);
        } else {
            viewHolder.scheduleStatus_tv.setText(info.getPort().get(0) == 1 ? R.string.on_lower : R.string.off_lower);
        }

        // Item number, padded when single-digit
        if (position <= 8) {
            // Positions 0 to 8 show 1 to 9 with a space either side, e.g. position 3 gives " 4 ".
            String tmp = " " + Integer.toString(position + 1) + " ";
            viewHolder.scheduleId_tv.setText(tmp);
        } else {
            // From position 9 on the number is shown bare, e.g. "10".
            String tmp= Integer.toString(position+1);
            viewHolder.scheduleId_tv.setText(tmp);
        }
    }

    /**
     * Port value 0 shows the off icon in the main colour, 1 the on icon in white, 2 a neutral icon
     * with the port number; any other value leaves the view as it was.
     */
    private void setDisplayState(TextView textView, int port, int position) {
        switch (port) {
            case 0:
                textView.setBackgroundResource(R.drawable.ic_rulelist_off);
                textView.setText(mContext.getResources().getText(R.string.off_lower));
                textView.setTextColor(mContext.getResources().getColor(R.color.mainColor_normal));
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.ic_rulelist_on);
                textView.setText(mContext.getResources().getText(R.string.on_lower));
                textView.setTextColor(Color.WHITE);
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.ic_rulelist_neutral);
                // The number is the index plus one, so index 0 reads "1".
                textView.setText(String.valueOf(position + 1));
                textView.setTextColor(mContext.getResources().getColor(R.color.grayTextColor));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PowerPlugScheduleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written by onBindViewHolder and read by the listeners at click time.
         */
        protected int position;

//     Linearlayout
        LinearLayout scheduleItem_Ll;
        LinearLayout scheduleWeekLy;
        LinearLayout schedulePortLy;
//     ToggleButton
        ToggleButton scheduleSwitch_tb;
//     Textview
        TextView scheduleId_tv;
        TextView scheduleStatus_tv;
        TextView scheduleTime_tv;
        TextView scheduleWeekSun_tv;
        TextView scheduleWeekMon_tv;
        TextView scheduleWeekTue_tv;
        TextView scheduleWeekWed_tv;
        TextView scheduleWeekThu_tv;
        TextView scheduleWeekFri_tv;
        TextView scheduleWeekSta_tv;
        // Port
        TextView[] viewPortArray = new TextView[6];

        public PowerPlugScheduleViewHolder(View itemView) {
            super(itemView);

            scheduleId_tv = itemView.findViewById(R.id.schedule_item_id);
            scheduleStatus_tv = itemView.findViewById(R.id.schedule_item_status);
            scheduleTime_tv = itemView.findViewById(R.id.schedule_item_time);
            scheduleWeekSun_tv = itemView.findViewById(R.id.schedule_item_week_sun);
            scheduleWeekMon_tv = itemView.findViewById(R.id.schedule_item_week_mon);
            scheduleWeekTue_tv = itemView.findViewById(R.id.schedule_item_week_tue);
            scheduleWeekWed_tv = itemView.findViewById(R.id.schedule_item_week_wed);
            scheduleWeekThu_tv = itemView.findViewById(R.id.schedule_item_week_thu);
            scheduleWeekFri_tv = itemView.findViewById(R.id.schedule_item_week_fri);
            scheduleWeekSta_tv = itemView.findViewById(R.id.schedule_item_week_sat);
            scheduleSwitch_tb = itemView.findViewById(R.id.schedule_item_enable_switch);
            scheduleItem_Ll = itemView.findViewById(R.id.schedule_item_ly);
            scheduleWeekLy = itemView.findViewById(R.id.schedule_item_week_ly);
            schedulePortLy = itemView.findViewById(R.id.schedule_item_port_ly);

            for (int i = 0; i < viewPortArray.length; i++ ) {
                // Relies on the six port view ids being consecutive integers starting at
                // schedule_item_port_1.
                viewPortArray[i] = itemView.findViewById(R.id.schedule_item_port_1 + i);
            }

            //Event
            scheduleItem_Ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onItemClick(position);
                    }
                }
            });

            scheduleItem_Ll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });

            scheduleSwitch_tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean dateState = false;
                    boolean weekState = false;

                    // Looks up the rule at the position stored at the last bind.
                    ScheduleInfo info = mList.get(position);

                    // Modify Date
                    if (info.getTime() == 0 && info.getDay() <= System.currentTimeMillis() / 1000) {
                        // The day is compared with the current epoch time in seconds, so 60*60*24
                        // = 86400 moves it one day on; a day 100 seconds in the past becomes 86300
                        // seconds ahead.
                        info.setDay(info.getDay() + 60 * 60  * 24);
                        dateState = true;
                    }

                    // Modify Week
                    int totalSum = 0;
                    // Counts days flagged 0; when that equals the list size no weekday is set.
                    for (int i = 0; i < info.getWeek().size(); i++) {
                        if (info.getWeek().get(i) == 0) {
                            totalSum++;
                        }
                    }

                    // With no weekday set the day value is kept and weekState is raised; for a
                    // repeating rule the day is cleared to 0.
                    if (totalSum == info.getWeek().size()) {
                        info.setDay(info.getDay());
                        weekState = true;
                    } else {
                        info.setDay(0);
                    }

                    if (mCallBack != null) {
                        // Passes the same ScheduleInfo object just modified, not a copy.
                        mCallBack.onClickEditSchedule(info, dateState, weekState, position);
                    }
                }
            });
        }
    }
}
