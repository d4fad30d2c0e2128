/*
 * Screen for creating or editing one melody-light schedule rule on a device. onCreate reads the
 * device from the intent and either takes an existing ScheduleInfo or builds a new one from
 * defaults plus the current date and time. It then fills the week grid, the date, time and
 * end-time labels and the on/off switch. Listeners on the switch, both seek bars, the color bar,
 * the two pickers and the week grid write every change into that one schedule object and its date,
 * time and week lists. Whether any weekday is selected is recorded only in the date label's
 * visibility, and the save path reads that to send either a repeating weekday rule or a one-off
 * dated rule. Save sends the schedule through RequestClient and closes the screen on success.
 */
package com.torrerel.home.activity.melody_light;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.EditPowerPlugWeekAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.bean.WeekInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ColorBar;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the week adapter's callback to receive day toggles and the picker's cancel listener
 * to drop pickers when they are dismissed.
 */
public class EditMelodyLightRuleActivity extends BaseActivity implements EditPowerPlugWeekAdapter.CallBack,
        PickerViewTime.OnCancelListener {

    /**
     * These defaults apply only to a new rule: switch on, color bar point 60 and brightness 100.
     * An edited rule keeps its stored values.
     */
    private static final int mBrightness = 100;
    private static final int mPoint = 60;
    private static final int mSwitch = 1;
    @Bind(R.id.light_edit_rules_time)
    TextView lightEditRulesTime;
    @Bind(R.id.light_edit_rules_date)
    TextView lightEditRulesDate;
    @Bind(R.id.light_week_recyclerView)
    RecyclerView lightWeekRecyclerView;
    @Bind(R.id.light_edit_rues_cb)
    CheckBox lightEditRulesOnCb;
    @Bind(R.id.bright_seek_bar)
    SeekBar brightSeekBar;
    @Bind(R.id.light_dark_time_tv)
    TextView lightDarkTimeTv;
    @Bind(R.id.light_dar_seek_bar)
    SeekBar lightDarSeekBar;
    @Bind(R.id.light_alarm_rl)
    RelativeLayout lightAlarmRl;
    @Bind(R.id.light_dark_complete_time_tv)
    TextView lightCompleteTimeTv;
    @Bind(R.id.light_edit_rule_colorBar)
    ColorBar lightColorBar;
    @Bind(R.id.light_brightness_tv)
    TextView lightBrightTv;
    @Bind(R.id.light_color_tv)
    TextView lightColorTv;
    @Bind(R.id.light_dark_zero_min_tv)
    TextView lightDarkZeroMinTv;
    @Bind(R.id.light_dark_30_min_tv)
    TextView lightDar30MinTv;
    @Bind(R.id.light_dark_complete_tv)
    TextView lightDarkCompleteTimeTv;
    @Bind(R.id.alarmSound_tv)
    TextView alarmSoundTv;
    /**
     * The pickers are rebuilt on every date or time click and set to null on cancel, so a non-null
     * picker may still be showing.
     */
    private PickerViewTime datePv, timePv;
    /**
     * Holds one entry per weekday, and an entry of 1 counts as selected in verdictWeekData.
     */
    private List<Integer> mWeekList;
    private DeviceInfo mDeviceInfo;
    private ScheduleInfo schedule;
    private String sAgeFormat;
    /**
     * displayDate holds year, month (1-12) and day of month, and displayTime holds hour of day and
     * minute. The month is shifted back to 0-based wherever a Calendar or picker receives it.
     */
    private List<Integer> displayDate;
    private List<Integer> displayTime;
    /**
     * Set from the intent. It decides the defaults in onCreate, and on save it decides both the id
     * and the add/edit flag.
     */
    boolean isAdd = false;
    //延时分钟数
    int mTmpTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below must already be bound when super.onCreate returns, because
        // lightColorBar is touched a few lines later.
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        isAdd = data.getBoolean("isAdd", false);
        // The starting intent must carry extras: the device always, and the LightSchedule entry
        // when editing.
        mDeviceInfo = (DeviceInfo) data.getSerializable("esi_Device_Info");
        if (!isAdd) {
            schedule = (ScheduleInfo) data.getSerializable("LightSchedule");
        } else {
            schedule = new ScheduleInfo();
            schedule.setSwitchX(mSwitch);
            schedule.setPoint(mPoint);
            schedule.setBr(mBrightness);
            lightColorBar.setDefault(true);
        }
        displayDate = schedule.getDisplayDate();
        displayTime = schedule.getDisplayTime();
        mWeekList = schedule.getWeek();
        // For a new rule, the current date and time are inserted at the front of the lists. The
        // month is shifted to 1-12 to match the display format.
        if (isAdd) {
            Calendar mCalendar = Calendar.getInstance();
            displayDate.add(0, mCalendar.get(Calendar.YEAR));
            displayDate.add(1, mCalendar.get(Calendar.MONTH) + 1);
            displayDate.add(2, mCalendar.get(Calendar.DAY_OF_MONTH));
            displayTime.add(0, mCalendar.get(Calendar.HOUR_OF_DAY));
            displayTime.add(1, mCalendar.get(Calendar.MINUTE));
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        lightWeekRecyclerView.setLayoutManager(gridLayoutManager);
        lightWeekRecyclerView.setItemAnimator(new DefaultItemAnimator());
        lightWeekRecyclerView.setHasFixedSize(true);
        List<WeekInfo> weekList = new ArrayList<>();
        WeekInfo weekInfo = null;
        String[] weekArray = getResources().getStringArray(R.array.weekDay_array);
        // In edit mode one stored flag is read per weekday name, so mWeekList must have at least
        // as many entries as R.array.weekDay_array. In add mode a 0 is appended per name instead,
        // leaving every day off.
        for (int i = 0; i < weekArray.length; i++) {
            if (!isAdd) {
                weekInfo = new WeekInfo(mWeekList.get(i), weekArray[i]);
            } else {
                mWeekList.add(0);
                weekInfo = new WeekInfo(0, weekArray[i]);
            }
            weekList.add(weekInfo);
        }
        // Hides the date label when any weekday is selected; that visibility later decides how the
        // rule is saved.
        verdictWeekData(mWeekList);
        EditPowerPlugWeekAdapter weekAdapter = new EditPowerPlugWeekAdapter(this,
                weekList);
        weekAdapter.setCallBackListener(this);
        lightWeekRecyclerView.setAdapter(weekAdapter);
        // For example, month 3, day 7 and time 9:05 render as yyyy/03/07 and 09:05. The end-time
        // label starts equal to the start time until calTime adds the delay.
        lightEditRulesDate.setText(StaticUtils.stringFormat("%04d/%02d/%02d", displayDate.get(0), displayDate.get(1), displayDate.get(2)));
        String time = StaticUtils.stringFormat("%02d:%02d", displayTime.get(0), displayTime.get(1));
        lightEditRulesTime.setText(time);
        lightCompleteTimeTv.setText(time);
        // Must be loaded before the switch setup below, because setChecked formats the delay label
        // with this string.
        sAgeFormat = getResources().getString(R.string.light_time);
        lightEditRulesOnCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setChecked(b);
            }
        });
        // The change listener fires only when the checked state actually changes. If switchX is 0
        // and the box is already unchecked, nothing would run, so the direct setChecked call below
        // sets up the dependent views in every case.
        lightEditRulesOnCb.setChecked(schedule.getSwitchX() == 1);
        // With zero delay the delay texts start greyed; the delay seek bar recolours them as the
        // delay moves above zero or back to it.
        if (schedule.getDelay() == 0) {
            changeTextColor(false);
        }
        setChecked(schedule.getSwitchX() == 1);
        initEvent();
    }

    /**
     * Black marks a control as active and grey as inactive under the current switch or delay
     * state.
     */
    public void setTextColor(TextView textView, boolean flag) {
        textView.setTextColor(flag ? getResources().getColor(R.color.black) : getResources().getColor(R
                .color.grayTextColor));
    }

    private void changeTextColor(boolean flag) {
        setTextColor(lightDarkZeroMinTv, flag);
        setTextColor(lightDar30MinTv, flag);
        setTextColor(lightDarkCompleteTimeTv, flag);
        setTextColor(lightCompleteTimeTv, flag);
        setTextColor(lightDarkTimeTv, flag);
    }

    private void initEvent() {
        // The progress is set before the listener is attached, so restoring the stored delay does
        // not run the listener. mTmpTime and calTime are therefore updated by hand here.
        lightDarSeekBar.setProgress(schedule.getDelay());
        mTmpTime = schedule.getDelay();
        calTime();
        lightDarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each move writes the delay straight into the schedule and relabels it as bright
                // or dark time depending on the switch. It also recomputes the end time and greys
                // the delay texts when the delay is 0.
                schedule.setDelay(i);
                String flag;
                if (lightEditRulesOnCb.isChecked()) {
                    flag = getString(R.string.light_bright_time);
                } else {
                    flag = getString(R.string.light_dark_time);
                }
                String tmpTime = flag + "\t" + String.format(sAgeFormat, schedule.getDelay());
                lightDarkTimeTv.setText(tmpTime);
                mTmpTime = i;
                calTime();
                boolean flagBoolean = i > 0;
                changeTextColor(flagBoolean);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Brightness is written to the schedule only when the user releases the bar, not on every
        // progress step.
        brightSeekBar.setProgress(schedule.getBr());
        brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                schedule.setBr(seekBar.getProgress());
            }
        });

        lightColorBar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {
            @Override
            public void colorChange(int color, int process) {
                // Both the RGB parts of the picked color and the bar position are stored, so the
                // bar can later be restored from point and color together.
                schedule.setR(Color.red(color));
                schedule.setG(Color.green(color));
                schedule.setB(Color.blue(color));
                schedule.setPoint(process);
            }
        });
        // The bar is positioned from the schedule's stored point and color only once it has been
        // laid out. The listener stays attached, so every later layout pass repositions it from
        // the schedule, which colorChange keeps up to date.
        lightColorBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int colorData = Color.rgb(schedule.getR(), schedule.getG(), schedule.getB());
                lightColorBar.setProgress(schedule.getPoint(), colorData);
            }
        });
    }

    //计算延时结束的时间
    private void calTime() {
        // Adds the delay to the start time in minutes and wraps past midnight. For 23:50 with a
        // 30-minute delay: 23*60 + 50 + 30 = 1460, hour 1460/60 = 24 % 24 = 0, minute 1460 % 60 =
        // 20, shown as 00:20.
        int hour = displayTime.get(0) * 60;
        int min = hour + displayTime.get(1) + mTmpTime;
        hour = min / 60 % 24;
        min = min % 60;
        lightCompleteTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", hour, min));
    }

    //当开关被选中或者取消选中
    private void setChecked(boolean flag) {
        // Keeps the schedule's switch value and every dependent view in step. When off, the alarm
        // row is hidden, the color bar ignores touches, brightness is disabled and greyed, and the
        // delay texts speak of dark time instead of bright time.
        schedule.setSwitchX(flag ? 1 : 0);
        lightEditRulesOnCb.setText(flag ? getString(R.string.on_lower) : getString(R.string.off_lower));
        lightAlarmRl.setVisibility(flag ? View.VISIBLE : View.GONE);
        lightColorBar.setIsTouch(flag);
        brightSeekBar.setEnabled(flag);
        setTextColor(lightBrightTv, flag);
        setTextColor(lightColorTv, flag);
        lightDarkCompleteTimeTv.setText(flag ? R.string.light_bright_complete_time : R.string
                .light_dark_complete_time);
        String state = flag ? getString(R.string.light_bright_time) : getString(R.string
                .light_dark_time);
        String tmpTime = state + "\t" + String.format(sAgeFormat, schedule.getDelay());
        lightDarkTimeTv.setText(tmpTime);
    }

    /**
     * 日期
     */
    private void initDatePickerView() {
        datePv = new PickerViewTime(this, PickerViewTime.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        //年范围
        datePv.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10);
        // The picker takes a 0-based month, hence the -1; the selection callback converts the
        // month back to 1-12.
        datePv.setTime(displayDate.get(0), displayDate.get(1) - 1, displayDate.get(2),
                displayTime.get(0), displayTime.get(1));
        //是否循环
        datePv.setCyclic(true);
        //是否可取消
        datePv.setCancelable(true);
        //设置显示
        datePv.setLable(mContext, true, true, true, false, false);
        //时间选择后回调
        datePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the date part is written back; the time list is left unchanged.
                lightEditRulesDate.setText(StaticUtils.dateFormat("yyyy/MM/dd")
                        .format(date));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                displayDate.set(0, calendar.get(Calendar.YEAR));
                displayDate.set(1, calendar.get(Calendar.MONTH) + 1);
                displayDate.set(2, calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        datePv.setOnCancelListener(this);
    }

    /**
     * 时间
     */
    private void initPickerView() {
        timePv = new PickerViewTime(this, PickerViewTime.Type.HOURS_MINS);
        // The time picker opens at the rule's current date and time taken from the lists.
        timePv.setTime(displayDate.get(0), displayDate.get(1) - 1, displayDate.get(2),
                displayTime.get(0), displayTime.get(1));
        timePv.setCyclic(true);
        timePv.setCancelable(true);
        timePv.setLable(mContext, false, false, false, true, true);
        timePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                lightEditRulesTime.setText(StaticUtils.dateFormat("HH:mm").format(date));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                displayTime.set(0, calendar.get(Calendar.HOUR_OF_DAY));
                displayTime.set(1, calendar.get(Calendar.MINUTE));
                // The end time depends on the start time, so it is recomputed after every new
                // start time.
                calTime();
            }
        });
        timePv.setOnCancelListener(this);
    }

    /**
     * 判断是否选中了星期，选中时隐藏日期
     */
    public void verdictWeekData(List<Integer> list) {
        // Any entry equal to 1 counts as selected. INVISIBLE rather than GONE keeps the label's
        // space in the layout, and setMelodyLightSchedule tests for exactly INVISIBLE.
        boolean flag = list.contains(1);
        lightEditRulesDate.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_edit_melody_light_rule);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.light_edit_rule_titleBar);
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setAppTitle(getString(R.string.edit_rules));

        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // Leaves without sending anything and returns result code 200 to the caller.
                setResult(200);
                finish();
                StaticUtils.exitAnimation(mContext);
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                // Save sends the current schedule using the device's round flag, local IP and
                // serial number.
                setMelodyLightSchedule(mContext, mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo
                        .getSn(), schedule, isAdd);
            }
        });
    }


    @OnClick({R.id.light_edit_rules_time, R.id.light_edit_rules_date, R.id.light_alarm_rl})
    public void onClick(View view) {
        // Each date or time click builds a new picker from the current lists before showing it, so
        // the picker always opens at the latest values.
        switch (view.getId()) {
            case R.id.light_edit_rules_time:
                initPickerView();
                timePv.show();
                break;
            case R.id.light_edit_rules_date:
                initDatePickerView();
                datePv.show();
                break;
            case R.id.light_alarm_rl:
                // The sound chooser receives the device and the current sound index and answers
                // under request code 1, which onActivityResult reads back.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("esi_Device_Info", mDeviceInfo);
                bundle.putInt("spk", schedule.getSpk());
                intent.putExtras(bundle);
                intent.setClass(mContext, MelodyLightSettingAlertActivity.class);
                startActivityForResult(intent, 1);
                StaticUtils.enterAnimation(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // spk indexes the preset sound names, so it must lie within R.array.Pre_deposit_sounds.
        // This runs on every resume, which follows onActivityResult, so a newly chosen sound shows
        // at once.
        alarmSoundTv.setText(getResources().getStringArray(R.array.Pre_deposit_sounds)[schedule
                .getSpk()]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && resultCode == RESULT_OK) {
            // A result without the extra falls back to sound 0.
            schedule.setSpk(data.getIntExtra("spk", 0));
        }
    }

    @Override
    public void onClickEditWeek(int position, int week) {
        // position is the weekday's index in the grid, and each toggle rechecks whether the date
        // label should show.
        mWeekList.set(position, week);
        verdictWeekData(mWeekList);
    }

    @Override
    public void onCancelSelect(boolean flag) {
        // Both pickers are dropped whichever one was cancelled; the next click builds a fresh one.
        datePv = null;
        timePv = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picker and consumes the key. Only when no picker is showing
        // does the key reach the default handling.
        boolean handled = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (datePv != null && datePv.isShowing()) {
                datePv.pickerDismiss();
                return handled;
            }
            if (timePv != null && timePv.isShowing()) {
                timePv.pickerDismiss();
                return handled;
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    private void setMelodyLightSchedule(final Activity context, boolean round, String localIp, String sn, ScheduleInfo
            info, boolean isAdd) {
        int date = 0;
        int time = 0;
        // An invisible date label means at least one weekday is set, so the rule repeats. date is
        // then 0 and time is minutes since midnight; for example, 07:30 gives 7*60 + 30 = 450.
        if (lightEditRulesDate.getVisibility() == View.INVISIBLE) {
            date = 0;
            time = displayTime.get(0) * 60 + displayTime.get(1);
        } else {
            // A one-off rule must lie in the future; otherwise an error dialog is shown and
            // nothing is sent. Its moment is passed in date via StaticUtils.getDstOffsetTime, with
            // time set to 0.
            Calendar nowTime = Calendar.getInstance();
            Calendar ruleTime = Calendar.getInstance();
            ruleTime.set(displayDate.get(0), displayDate.get(1) - 1, displayDate.get(2),
                    displayTime.get(0), displayTime.get(1));
            if (!ruleTime.after(nowTime)) {
                StaticUtils.showCustomDialog(mContext, R.string.time_error);
                return;
            }
            date = StaticUtils.getDstOffsetTime(displayDate.get(0), displayDate.get(1), displayDate.get(2),
                    displayTime.get(0), displayTime.get(1), 0);
            time = 0;
        }
        int id;
        if (isAdd) {
            // A new rule's id packs the hour from bit 24 up, the minute into bits 16-23 and a
            // random 0-98 into the low bits. For 07:30 with 42 this gives 117440512 | 1966080 | 42
            // = 119406634. An edited rule keeps its stored id.
            id = (displayTime.get(0) << 24) | (displayTime.get(1) << 16) | (int) (Math.random() * 99);
        } else {
            id = info.getId();
        }
        // The fifth argument is 0 for add and 1 for edit. All other rule values come from the
        // schedule as edited on this screen.
        RequestClient.editMelodyRule(context, round, localIp, sn, (isAdd) ? 0 : 1, id, 1,
                info.getR(), info.getG(), info.getB(), info.getBr(), info.getPoint(), info.getSwitchX(), info.getDelay(),
                info.getSpk(), date, time, info.getWeek(), new RequestCallback<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        // Success closes the screen. A failure with code 500 is reported as the
                        // device being offline, and any other failure as a failed setting.
                        if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                            defaultFinish();
                        } else {
                            int code = response.optInt("code");
                            if (500 == code) {
                                StaticUtils.showCustomDialog(mContext, R.string.device_off_line);
                            } else {
                                StaticUtils.showCustomDialog(mContext, R.string.setting_failure);
                            }
                        }
                    }
                });
    }
}
