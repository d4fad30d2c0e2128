/*
 * Edits the time window and repeat days of a sensor scene rule passed in by the caller, then hands
 * the edited rule back as the activity result. onCreate reads the rule into two hour/minute arrays
 * and a seven-slot day array, mirrors them on the text views and checkboxes, and seeds two
 * hour-minute pickers. Picker selections write straight into the arrays, checkbox clicks update
 * the day slots, and cancelling a picker resets both pickers to the stored times. Saving packs the
 * arrays back into minutes of day and day flags on the same rule object.
 */
package com.torrerel.home.activity.sensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AddNewSceneTimeActivity extends BaseActivity implements View.OnClickListener, PickerViewTime.OnCancelListener{

    @Bind(R.id.add_new_scene_title)
    MyTitleBar titleBar;
    /** 开始时间、结束时间 */
    private TextView startTv, endTv;
    /** 开始时间布局、结束时间布局 */
    private RelativeLayout startLy, endLy;
    /** 开始时间、结束时间选择控件 */
    private PickerViewTime startTimePv, endTimePv;
    /** 周 */
    private Integer[] week = new Integer[7];
    /** 开始时间 */
    private int[] startTime = new int[2];
    /** 结束时间 */
    private int[] endTime = new int[2];

    /** 存储7个复选框，方便遍历 */
    private CheckBox[] weekCb = new CheckBox[7];

    /**
     * Rule received under the RULE_BEAN extra; eventSave writes back into this same object and
     * returns it.
     */
    private SensorSceneBean.RuleBean ruleBean;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_new_scene_time);
    }

    @Override
    protected void setTitleBar() {
        /** 标题文字初始化 */
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.settings));
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
        // The right-hand title button is the save action.
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                eventSave();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_scene_start_time_rl:
                startTimePv.show();
                break;
            case R.id.add_new_scene_end_time_rl:
                endTimePv.show();
                break;
            // A checkbox click arrives after the box has toggled, so eventWeek reads the new
            // checked state.
            case R.id.add_new_scene_repeat_7:
                eventWeek(0);
                break;
            case R.id.add_new_scene_repeat_1:
                eventWeek(1);
                break;
            case R.id.add_new_scene_repeat_2:
                eventWeek(2);
                break;
            case R.id.add_new_scene_repeat_3:
                eventWeek(3);
                break;
            case R.id.add_new_scene_repeat_4:
                eventWeek(4);
                break;
            case R.id.add_new_scene_repeat_5:
                eventWeek(5);
                break;
            case R.id.add_new_scene_repeat_6:
                eventWeek(6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelSelect(boolean flag) {
        // A cancel from either picker resets both pickers to the last confirmed times, so the next
        // open starts from the stored values.
        initTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be found before listeners are attached, and the pickers must
        // exist before inits seeds them.
        initViews();
        initEvents();
        inits();
    }

    /** 初始化view */
    private void initViews() {
        startTv = (TextView) findViewById(R.id.add_new_scene_start_time);
        endTv = (TextView) findViewById(R.id.add_new_scene_end_time);
        startLy = (RelativeLayout) findViewById(R.id.add_new_scene_start_time_rl);
        endLy = (RelativeLayout) findViewById(R.id.add_new_scene_end_time_rl);

        weekCb[0] = (CheckBox) findViewById(R.id.add_new_scene_repeat_7);
        weekCb[1] = (CheckBox) findViewById(R.id.add_new_scene_repeat_1);
        weekCb[2] = (CheckBox) findViewById(R.id.add_new_scene_repeat_2);
        weekCb[3] = (CheckBox) findViewById(R.id.add_new_scene_repeat_3);
        weekCb[4] = (CheckBox) findViewById(R.id.add_new_scene_repeat_4);
        weekCb[5] = (CheckBox) findViewById(R.id.add_new_scene_repeat_5);
        weekCb[6] = (CheckBox) findViewById(R.id.add_new_scene_repeat_6);
    }

    /** 初始化监听事件 */
    private void initEvents() {
        startLy.setOnClickListener(this);
        endLy.setOnClickListener(this);

        for (int i = 0; i < weekCb.length; i++) {
            weekCb[i].setOnClickListener(this);
        }

        startTimePv = new PickerViewTime(this, PickerViewTime.Type.HOURS_MINS);
        endTimePv = new PickerViewTime(this, PickerViewTime.Type.HOURS_MINS);

        startTimePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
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

    /** 初始化一些东西 */
    private void inits() {

        ruleBean = getIntent().getParcelableExtra("RULE_BEAN");

        // Times are minutes since midnight; for example 495 gives startTime {8, 15} through 495/60
        // and 495%60.
        if (ruleBean.getTime().size() == 2) {
            int temStartTime = ruleBean.getTime().get(0);
            startTime[0] = temStartTime / 60;
            startTime[1] = temStartTime % 60;

            int temEndTime = ruleBean.getTime().get(1);
            endTime[0] = temEndTime / 60;
            endTime[1] = temEndTime % 60;
        }

        // %02d pads each part, so {8, 5} shows as 08:05.
        startTv.setText(StaticUtils.stringFormat("%02d:%02d", startTime[0], startTime[1]));
        endTv.setText(StaticUtils.stringFormat("%02d:%02d", endTime[0], endTime[1]));

        // Copies as many day flags as the rule carries, in weekCb order; a flag of 1 ticks the
        // box.
        for (int i = 0; i < ruleBean.getWeek().size(); i++) {
            week[i] = ruleBean.getWeek().get(i);
            weekCb[i].setChecked(week[i] == 1);
        }

        initTime();

        startTimePv.setCyclic(true);
        endTimePv.setCyclic(true);
        startTimePv.setCancelable(false);
        endTimePv.setCancelable(false);
        startTimePv.setLable(mContext, false, false, false, true, true);
        endTimePv.setLable(mContext, false, false, false, true, true);
    }

    /** 周选择事件
     * @param pos 第几天
     */
    private void eventWeek(int pos) {
        // Stores 1 or 0 for the day at pos from the checkbox state; pos indexes both week and
        // weekCb.
        week[pos] = weekCb[pos].isChecked() ? 1 : 0;
    }

    /** 设置时间
     * @param tv 哪个View
     * @param time 缓存时间数组
     * @param date 时间
     */
    private void setTime(TextView tv, int[] time, Date date) {
        // Updates the label and then the given array in place, so the array passed in decides
        // whether the start or the end time changes.
        tv.setText(StaticUtils.dateFormat("HH:mm").format(date));
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY gives the 24-hour value, matching the HH:mm label.
        time[0] = c.get(Calendar.HOUR_OF_DAY);
        time[1] = c.get(Calendar.MINUTE);
    }

    /**
     * 初始化开始时间、结束时间
     */
    private void initTime() {
        // Pushes the stored hour and minute into each picker, with zeros in the leading positions.
        startTimePv.setTime(0, 0, 0, startTime[0], startTime[1]);
        endTimePv.setTime(0, 0, 0, endTime[0], endTime[1]);
    }

    /** 储存提交数据 */
    private void eventSave() {
        // Counts unselected days; with all seven at 0 a dialog asks the user to choose a day and
        // the screen stays open.
        int noChose = 0;
        for (Integer i : week) {
            ILogger.e(i);
            if (i == 0) {
                noChose += 1;
            }
        }

        if (noChose == 7) {
            StaticUtils.showCustomDialog(this, R.string.choose_week);
        } else {
            List<Integer> time = new ArrayList<>();
            // Converts back to minutes since midnight, for example 08:15 becomes 8*60+15 = 495.
            time.add(startTime[0] * 60 + startTime[1]);
            time.add(endTime[0] * 60 + endTime[1]);

            ruleBean.setTime(time);

            // This local list shadows the week field; the field is copied in slot order, so the
            // rule gets its flags in checkbox order.
            List<Integer> week = new ArrayList<>();
            Collections.addAll(week, this.week);

            ruleBean.setWeek(week);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("RULE_BEAN", ruleBean);
            intent.putExtras(bundle);
            // RESULT_OK with the rule under RULE_BEAN is set before finishing, so the caller
            // receives the edited rule.
            setResult(Activity.RESULT_OK, intent);

            AddNewSceneTimeActivity.this.defaultFinish();
        }
    }

}
