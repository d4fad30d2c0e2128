/*
 * Lets the user edit a guard mode's active time span and repeat days, then hands the edited bean
 * back to the caller. onCreate reads the views and wires the click and picker listeners, and only
 * then loads the GuardModeBean from the intent, because loading configures the pickers built in
 * the previous step. Times are kept as minutes since midnight in the bean and as hour/minute pairs
 * in startTime and endTime. The week array mirrors the seven checkboxes as 1 or 0. Saving writes
 * both back into the same bean and finishes with a successful result.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.GuardModeBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 布防模式-时间段设置
 */
public class GuardModeTimeActivity extends BaseActivity implements PickerViewTime.OnCancelListener, View.OnClickListener {

    @Bind(R.id.add_new_scene_title)
    MyTitleBar titleBar;//标题

    /**
     * 开始时间、结束时间
     */
    private TextView startTv, endTv;
    /**
     * 时间选择器
     */
    private PickerViewTime startTimePv;
    private PickerViewTime endTimePv;
    /**
     * 开始时间、结束时间
     */
    private RelativeLayout startLy, endLy;

    /**
     * 重复、开始时间、结束时间
     */
    private Integer[] week = new Integer[7];
    /**
     * Hour at index 0 and minute at index 1; these stay 0 unless the bean carries exactly two
     * times.
     */
    private int[] startTime = new int[2];
    private int[] endTime = new int[2];

    /**
     * 周几checkbox
     */
    private CheckBox[] weekCb = new CheckBox[7];
    //布防模式实例
    private GuardModeBean mGuardModeBean;


    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_new_scene_time);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.settings));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                eventSave();
            }
        });
    }

    @Override
    public void onCancelSelect(boolean flag) {
        // Cancelling a picker resets both wheels to the last accepted times, so an abandoned
        // scroll is not shown the next time a picker opens.
        initTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始时间
            case R.id.add_new_scene_start_time_rl:
                startTimePv.show();
                break;
            //结束时间
            case R.id.add_new_scene_end_time_rl:
                endTimePv.show();
                break;
            case R.id.add_new_scene_repeat_7:
            case R.id.add_new_scene_repeat_1:
            case R.id.add_new_scene_repeat_2:
            case R.id.add_new_scene_repeat_3:
            case R.id.add_new_scene_repeat_4:
            case R.id.add_new_scene_repeat_5:
            case R.id.add_new_scene_repeat_6:
                // Any checkbox click rebuilds the whole week array from all seven boxes rather
                // than toggling only the clicked day.
                eventWeek();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initEvents must run before inits, because inits configures startTimePv and endTimePv,
        // which initEvents creates.
        initEvents();
        inits();
    }

    private void initViews() {
        startTv = (TextView) findViewById(R.id.add_new_scene_start_time);
        endTv = (TextView) findViewById(R.id.add_new_scene_end_time);
        startLy = (RelativeLayout) findViewById(R.id.add_new_scene_start_time_rl);
        endLy = (RelativeLayout) findViewById(R.id.add_new_scene_end_time_rl);
        // Index 0 is Sunday (repeat_7) and 1 to 6 follow repeat_1 to repeat_6, matching the
        // Sunday-first 0 to 6 order of the bean's week list.
        weekCb[0] = (CheckBox) findViewById(R.id.add_new_scene_repeat_7);
        weekCb[1] = (CheckBox) findViewById(R.id.add_new_scene_repeat_1);
        weekCb[2] = (CheckBox) findViewById(R.id.add_new_scene_repeat_2);
        weekCb[3] = (CheckBox) findViewById(R.id.add_new_scene_repeat_3);
        weekCb[4] = (CheckBox) findViewById(R.id.add_new_scene_repeat_4);
        weekCb[5] = (CheckBox) findViewById(R.id.add_new_scene_repeat_5);
        weekCb[6] = (CheckBox) findViewById(R.id.add_new_scene_repeat_6);
    }

    private void initEvents() {
        //开始时间、结束时间
        startLy.setOnClickListener(this);
        endLy.setOnClickListener(this);
        //重复，周日~周六
        for (int i = 0; i < weekCb.length; i++) {
            weekCb[i].setOnClickListener(this);
        }
        //开始时间、结束时间
        startTimePv = new PickerViewTime(this, PickerViewTime.Type.HOURS_MINS);
        endTimePv = new PickerViewTime(this, PickerViewTime.Type.HOURS_MINS);
        startTimePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Updates the label and the startTime pair together, so save and cancel both see
                // the new value.
                setTime(startTv, startTime, date);
            }
        });
        endTimePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                setTime(endTv, endTime, date);
            }
        });
        startTimePv.setOnCancelListener(this);
        endTimePv.setOnCancelListener(this);
    }

    private void inits() {
        mGuardModeBean = getIntent().getParcelableExtra("GUARD_MODE_BEAN");
        //时间
        if (mGuardModeBean.getTime().size() == 2) {
            // Example: a stored start of 510 minutes gives startTime 8 and 30, which is shown as
            // 08:30.
            int temStartTime = mGuardModeBean.getTime().get(0);
            startTime[0] = temStartTime / 60;
            startTime[1] = temStartTime % 60;
            int temEndTime = mGuardModeBean.getTime().get(1);
            endTime[0] = temEndTime / 60;
            endTime[1] = temEndTime % 60;
        }
        // If the bean does not hold exactly two times, both labels read 00:00.
        startTv.setText(StaticUtils.stringFormat("%02d:%02d", startTime[0], startTime[1]));
        endTv.setText(StaticUtils.stringFormat("%02d:%02d", endTime[0], endTime[1]));
        //重复，周日~周六：0 ~ 6
        for (int i = 0; i < mGuardModeBean.getWeek().size(); i++) {
            // Entry i of the bean's list drives checkbox i, so the list must be in Sunday-first
            // order.
            week[i] = mGuardModeBean.getWeek().get(i);
            weekCb[i].setChecked(week[i] == 1);
        }
        // Runs after startTime and endTime are filled, so the pickers open on the stored values.
        initTime();
        //开始时间、结束时间
        startTimePv.setCyclic(true);
        endTimePv.setCyclic(true);
        startTimePv.setCancelable(false);
        endTimePv.setCancelable(false);
        startTimePv.setLable(mContext, false, false, false, true, true);
        endTimePv.setLable(mContext, false, false, false, true, true);
    }

    /**
     * 赋初始值
     */
    private void initTime() {
        // Only the last two arguments, hour and minute, come from the stored pair; the pickers
        // were created with the HOURS_MINS type.
        startTimePv.setTime(0, 0, 0, startTime[0], startTime[1]);
        endTimePv.setTime(0, 0, 0, endTime[0], endTime[1]);
    }

    /**
     * 设置时间，HH:mm
     */
    private void setTime(TextView textView, int[] time, Date date) {
        //显示
        textView.setText(StaticUtils.dateFormat("HH:mm").format(date));
        //赋值，时、分
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY gives 0 to 23, matching the HH pattern in the label, so a pick of 21:05 is
        // stored as 21 and 5.
        time[0] = c.get(Calendar.HOUR_OF_DAY);
        time[1] = c.get(Calendar.MINUTE);
    }

    /**
     * 重复，周日~周六
     */
    private void eventWeek() {
        for (int i = 0; i < week.length; i++) {
            week[i] = weekCb[i].isChecked() ? 1 : 0;
        }
    }

    /**
     * 保存
     */
    private void eventSave() {
        //至少选择一天
        int noChose = 0;
        // Counts the days set to 0; if all seven are 0, no repeat day is chosen, and saving is
        // blocked with a dialog.
        for (int i = 0; i < weekCb.length; i++) {
            if (week[i] == 0) {
                noChose++;
            }
        }
        if (noChose == 7) {
            StaticUtils.showCustomDialog(this, R.string.choose_week);
        } else {
            //时间
            List<Integer> time = new ArrayList<>();
            // Converts back to minutes since midnight, e.g. 08:30 becomes 8*60+30 = 510.
            time.add(startTime[0] * 60 + startTime[1]);
            time.add(endTime[0] * 60 + endTime[1]);
            mGuardModeBean.setTime(time);
            //重复，周日~周六
            List<Integer> week = new ArrayList<>();
            // Here the local list shadows the field, so this.week is needed to copy the Integer
            // array into it.
            Collections.addAll(week, this.week);
            mGuardModeBean.setWeek(week);
            //return
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("GUARD_MODE_BEAN", mGuardModeBean);
            intent.putExtras(bundle);
            // -1 is the value of Activity.RESULT_OK, so the caller sees success with the bean
            // under GUARD_MODE_BEAN.
            setResult(-1, intent);
            defaultFinish();
        }
    }
}
