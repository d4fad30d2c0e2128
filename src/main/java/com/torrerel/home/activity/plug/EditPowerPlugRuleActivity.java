/*
 * Lets the user add or edit one timed rule for a power plug and send it to the server. onCreate
 * reads the device, the add/edit flag and, when editing, the rule's index from the intent, then
 * fills the week grid, the port controls for a one-port or six-port device, and the date and time
 * labels. Picker dialogs, the week and port adapters and the radio buttons write back into the
 * shared lists displayDate, displayTime, mWeekList and mPortList, and a week change also shows or
 * hides the date. The title bar's save button hands everything to setPowerPlugSchedule, which
 * checks the time, builds an id and closes the screen when the server reports success.
 */
package com.torrerel.home.activity.plug;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.EditPowerPlugWeekAdapter;
import com.torrerel.home.adapter.EditSixPowerPlugPortAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.EditRuleInfo;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.bean.WeekInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EditPowerPlugRuleActivity extends BaseActivity implements EditPowerPlugWeekAdapter.CallBack, EditSixPowerPlugPortAdapter.EditSixPowerAdapterCallBack, PickerViewTime.OnCancelListener {

    @Bind(R.id.edit_rules_time)
    TextView editRulesTime;
    @Bind(R.id.edit_rules_date)
    TextView editRulesDate;
    @Bind(R.id.week_recyclerView)
    RecyclerView weekRecyclerView;
    @Bind(R.id.six_port_RecyclerView)
    RecyclerView sixPortRecyclerView;
    @Bind(R.id.edit_rules_one_port_on_rb)
    RadioButton editRulesOnePortOnRb;
    @Bind(R.id.edit_rules_one_port_off_rb)
    RadioButton editRulesOnePortOffRb;
    @Bind(R.id.edit_rules_one_port_rg)
    RadioGroup editRulesOnePortRg;
    /**
     * True when creating a new rule; decides whether the lists start from stored rule data or are
     * filled with defaults.
     */
    private boolean isAdd = false;

    private DeviceInfo mDeviceInfo;
    private ScheduleInfo schedule;
    private List<Integer> mWeekList;
    private List<Integer> mPortList;
    private PickerViewTime timePv;
    private PickerViewTime datePv;
    /**
     * Holds year, month 1 to 12 and day of month; the month is one-based here and converted to
     * Calendar's zero-based month wherever a Calendar or picker is set.
     */
    private List<Integer> displayDate;
    /**
     * Holds hour 0 to 23 and minute.
     */
    private List<Integer> displayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取从设备界面传值过来的添加和编辑
        Bundle bundle = getIntent().getExtras();
        isAdd = bundle.getBoolean("isAdd", false);
        mDeviceInfo = (DeviceInfo) bundle.getSerializable("esi_Device_Info");
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
        }
        if (!isAdd) {
            // Index into the device's schedule list, so editing starts from that rule's stored
            // values and id.
            int position = bundle.getInt("position");
            schedule = mDeviceInfo.getPowerPlugInfo().getScheduleInfoList().get(position);
        } else {
            schedule = new ScheduleInfo();
        }
        displayDate = schedule.getDisplayDate();
        displayTime = schedule.getDisplayTime();
        mPortList = schedule.getPort();
        mWeekList = schedule.getWeek();
        // 设置星期列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        weekRecyclerView.setLayoutManager(gridLayoutManager);
        weekRecyclerView.setItemAnimator(new DefaultItemAnimator());
        weekRecyclerView.setHasFixedSize(true);
        // 根据选中的星期得到对应的开关状态
        List<WeekInfo> weekList = new ArrayList<>();
        String[] weekArray = getResources().getStringArray(R.array.weekDay_array);
        // When adding, each weekday also appends a 0 to mWeekList, so the list ends with one entry
        // per name in weekDay_array, all off; when editing, mWeekList must already hold at least
        // that many entries.
        for (int i = 0; i < weekArray.length; i++) {
            WeekInfo weekInfo;
            if (!isAdd) {
                weekInfo = new WeekInfo(mWeekList.get(i), weekArray[i]);
            } else {
                mWeekList.add(0);
                weekInfo = new WeekInfo(0, weekArray[i]);
            }
            weekList.add(weekInfo);
        }
        // 隐藏或显示日期时间
        verdictWeekData(mWeekList);
        // 设置适配器
        EditPowerPlugWeekAdapter weekAdapter = new EditPowerPlugWeekAdapter(this, weekList);
        weekAdapter.setCallBackListener(this);
        weekRecyclerView.setAdapter(weekAdapter);
        // 根据设备类型设置是设置一路插座还是6路插座端口
        if (mDeviceInfo.getDeviceType() == 6) {
            //设置6路插座列表,默认off状态
            sixPortRecyclerView.setVisibility(View.VISIBLE);
            List<EditRuleInfo> editRuleInfoList = new ArrayList<>();
            List<String> pName = mDeviceInfo.getPname();
            for (int i = 0; i < pName.size(); i++) {
                EditRuleInfo editRuleInfo = new EditRuleInfo();
                editRuleInfo.setName(pName.get(i));
                if (!isAdd) {
                    editRuleInfo.setPort(schedule.getPort().get(i));
                } else {
                    // A new rule starts every port at 2, which the adapter receives as that row's
                    // initial state.
                    mPortList.add(i, 2);
                    editRuleInfo.setPort(2);
                }
                editRuleInfoList.add(i, editRuleInfo);
            }
            System.out.println(editRuleInfoList.toString());
            // 设置线性布局
            LinearLayoutManager llManager = new LinearLayoutManager(this);
            sixPortRecyclerView.setItemAnimator(new DefaultItemAnimator());
            sixPortRecyclerView.setHasFixedSize(true);
            sixPortRecyclerView.setLayoutManager(llManager);
            EditSixPowerPlugPortAdapter portAdapter = new EditSixPowerPlugPortAdapter(this, editRuleInfoList);
            sixPortRecyclerView.setAdapter(portAdapter);
            portAdapter.setCallBackListener(this);
        } else if (mDeviceInfo.getDeviceType() == 1) {
            // 一路插座页面显示
            editRulesOnePortRg.setVisibility(View.VISIBLE);
            if (isAdd) {
                // A new single-port rule starts at 1, so the on button is checked below.
                mPortList.add(1);
            }
            int port = mPortList.get(0);
            System.out.println(mPortList.toString());
            editRulesOnePortOnRb.setChecked(port == 1);
            // Both 0 and 2 show as off, so a single-port rule stored with 2 displays the off
            // button checked.
            editRulesOnePortOffRb.setChecked((port == 0 || port == 2));
        }
        // 添加规则,得到系统时间并显示
        if (isAdd) {
            // Only a new rule takes the current clock; an edited rule keeps its stored date and
            // time. Calendar.MONTH is zero-based, hence the +1, so Calendar month 0 is stored as
            // 1.
            Calendar mCalendar = Calendar.getInstance();
            displayDate.add(0, mCalendar.get(Calendar.YEAR));
            displayDate.add(1, mCalendar.get(Calendar.MONTH) + 1);
            displayDate.add(2, mCalendar.get(Calendar.DATE));
            displayTime.add(0, mCalendar.get(Calendar.HOUR_OF_DAY));
            displayTime.add(1, mCalendar.get(Calendar.MINUTE));
        }
        // Zero-padded labels, for example hour 9 and minute 5 show as 09:05.
        editRulesDate.setText(StaticUtils.stringFormat("%04d/%02d/%02d", displayDate.get(0), displayDate.get(1), displayDate.get(2)));
        editRulesTime.setText(StaticUtils.stringFormat("%02d:%02d", displayTime.get(0), displayTime.get(1)));
    }

    /**
     * 日期选择
     */
    private void initDatePickerView() {
        // A new picker is built on every tap and seeded from the current lists, so it opens at the
        // last chosen value.
        datePv = new PickerViewTime(this, PickerViewTime.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        //控制时间范围,当前年份前后10年
        datePv.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10);
        // The month is turned back into Calendar's zero-based form; hour and minute are passed
        // too, although this picker shows only the date.
        datePv.setTime(displayDate.get(0), displayDate.get(1) - 1, displayDate.get(2), displayTime.get(0), displayTime.get(1));
        //是否循环滚动
        datePv.setCyclic(true);
        //是否可取消
        datePv.setCancelable(true);
        /** 设置每项的单位 */
        datePv.setLable(mContext, true, true, true, false, false);
        datePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The label and displayDate are updated together; displayTime is left untouched.
                editRulesDate.setText(StaticUtils.dateFormat("yyyy/MM/dd").format(date));
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                displayDate.set(0, c.get(Calendar.YEAR));
                displayDate.set(1, c.get(Calendar.MONTH) + 1);
                displayDate.set(2, c.get(Calendar.DATE));
            }
        });
        datePv.setOnCancelListener(this);
    }

    /**
     * 时间选择
     */
    private void initPickerView() {
        // Built like the date picker but showing only hours and minutes, and no year range is set.
        timePv = new PickerViewTime(this, PickerViewTime.Type.HOURS_MINS);
        timePv.setTime(displayDate.get(0), displayDate.get(1) - 1, displayDate.get(2), displayTime.get(0), displayTime.get(1));
        timePv.setCyclic(true);
        timePv.setCancelable(true);
        timePv.setLable(mContext, false, false, false, true, true);
        timePv.setOnTimeSelectListener(new PickerViewTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                editRulesTime.setText(StaticUtils.dateFormat("HH:mm").format(date));
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Only the time list changes; the date parts of the picked Date are ignored.
                displayTime.set(0, c.get(Calendar.HOUR_OF_DAY));
                displayTime.set(1, c.get(Calendar.MINUTE));
            }
        });
        timePv.setOnCancelListener(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_edit_power_plug_rule);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.edit_rule_titleBar);
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setAppTitle(getString(R.string.edit_rules));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
                StaticUtils.exitAnimation(mContext);
            }
        });
        // 保存设置规则数据
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                // Passes the schedule chosen in onCreate, so an edit keeps that rule's id.
                setPowerPlugSchedule(mContext, mDeviceInfo.getSn(), schedule, isAdd);
            }
        });
    }

    /**
     * 添加或编辑保存插座规则
     */
    private void setPowerPlugSchedule(final Activity context, String sn, ScheduleInfo schedule, boolean isAdd) {
        // 对时间进行判断，不能设置一个比当前时间早的时间
        int day = 0;
        int time = 0;
        // Date visibility, set by verdictWeekData, decides the rule kind: hidden means at least
        // one weekday is on, so the rule repeats and is sent as minutes since midnight with day 0,
        // e.g. 07:30 gives 7*60+30 = 450.
        if (editRulesDate.getVisibility() == View.INVISIBLE) {
            day = 0;
            time = displayTime.get(0) * 60 + displayTime.get(1);
        } else {
            // A one-time rule must lie strictly after now; an equal or earlier moment shows the
            // time_error dialog and nothing is sent. Here time stays 0 and day takes the value
            // StaticUtils.getDstOffsetTime computes from the chosen date and time.
            Calendar nowTime = Calendar.getInstance();
            Calendar ruleTime = Calendar.getInstance();
            ruleTime.set(displayDate.get(0), displayDate.get(1) - 1, displayDate.get(2), displayTime.get(0), displayTime.get(1));
            if (!ruleTime.after(nowTime)) {
                StaticUtils.showCustomDialog(this, R.string.time_error);
                return;
            }
            day = StaticUtils.getDstOffsetTime(displayDate.get(0), displayDate.get(1), displayDate.get(2),
                    displayTime.get(0), displayTime.get(1), 0);
        }
        int id;
        if (isAdd) {
            // A new id puts the hour in the top byte and the minute in the next, then adds a
            // random 0 to 98 in the low bits; e.g. 07:30 gives (7<<24)|(30<<16) = 119406592 plus 0
            // to 98.
            id = ((displayTime.get(0) << 24 | displayTime.get(1) << 16) | (int) (Math.random() * 99));
        } else {
            id = schedule.getId();
        }
        // The operation argument is 0 for add and 1 for edit; ports and weeks are read from
        // schedule, not from mPortList and mWeekList.
        RequestClient.setPowerPlugSchedule(context, sn, isAdd ? 0 : 1, id, 1, schedule.getPort(),
                day, time, schedule.getWeek(), new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                            finish();
                            StaticUtils.exitAnimation(mContext);
                        } else {
                            // On failure, code 500 shows the offline message and every other code
                            // the generic failure message; the screen stays open in both cases so
                            // the user can try again.
                            int code = response.optInt("code");
                            if (500 == code) {
                                StaticUtils.showCustomDialog(EditPowerPlugRuleActivity.this, R.string.device_off_line);
                            } else {
                                StaticUtils.showCustomDialog(EditPowerPlugRuleActivity.this, R.string.setting_failure);
                            }
                        }
                    }
                });
    }

    /**
     * Clicks arrive through the ViewBinder's listeners. The radio buttons write only slot 0 of
     * mPortList: 1 for on, 0 for off.
     */
    @OnClick({R.id.edit_rules_time, R.id.edit_rules_date, R.id.edit_rules_one_port_on_rb, R.id.edit_rules_one_port_off_rb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_rules_time:
                initPickerView();
                timePv.show();
                break;
            case R.id.edit_rules_date:
                initDatePickerView();
                datePv.show();
                break;
            case R.id.edit_rules_one_port_on_rb:
                mPortList.set(0, 1);
                break;
            case R.id.edit_rules_one_port_off_rb:
                mPortList.set(0, 0);
                break;
        }
    }

    @Override
    public void onClickEditWeek(int position, int week) {
        // Updates the weekday slot, then rechecks whether the date label should show.
        mWeekList.set(position, week);
        verdictWeekData(mWeekList);
    }

    @Override
    public void onClickEditPort(int position, int port) {
        // Stores the state that a six-port row reports for its port index.
        mPortList.set(position, port);
    }

    /**
     * 编辑插座定时一次性
     *
     * @param list<0, 0, 0, 0, 0, 0, 0>
     */
    public void verdictWeekData(List<Integer> list) {
        // Any weekday set to 1 hides the date, marking the rule as repeating; with none set the
        // date shows and the rule is one-time. INVISIBLE keeps the layout space, and
        // setPowerPlugSchedule tests for exactly INVISIBLE.
        boolean flag = list.contains(1);
        editRulesDate.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
    }

    /** 取消日期对话框的回调. */
    @Override
    public void onCancelSelect(boolean isCanceled) {
        // Both references are dropped, so onKeyDown checks only pickers that are still in use.
        datePv = null;
        timePv = null;
    }

    /** 返回 取消正在显示的dialog */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever picker is open, the date picker before the time picker, and
        // consumes the key; otherwise the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (datePv != null && datePv.isShowing()) {
                datePv.pickerDismiss();
                return true;
            } else if (timePv != null && timePv.isShowing()) {
                timePv.pickerDismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
