/*
 * Edits one alarm in a clock mode. The mode arrives as "CLOCK_MODE_BEAN", and when "POSITION" is
 * at or past the end of its alarm list a new alarm is added. Views are looked up in initViews,
 * wired in initEvents and filled from the alarm in inits; each step reads arrays the previous one
 * filled, so onCreate keeps that order. Every edit writes straight into alarmBean, an element of
 * clockModeBean's list. Saving or deleting sends the whole list through setClockMode, and on
 * success the updated bean is returned with RESULT_OK. The ring is chosen in
 * ClockModeRingActivity, whose result comes back through onActivityResult.
 */
package com.torrerel.home.activity.sensor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.ClockModeBean;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;
import com.common.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑闹钟模式页面
 */
public class EditClockModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; it equals the literal 1 passed to
     * startActivityForResult for the ring screen.
     */
    public static final int REQUEST_ALARM_BEAN = 1;
    public static final String SPK = "SPK";
    @Bind(R.id.edit_clock_title)
    MyTitleBar titleBar;
    @Bind(R.id.edit_clock_mode_delete_view)
    View mView;
    /**
     * Parallel arrays indexed by swatch 0..7: the image view, its palette colour from
     * R.color.clock_1 + i, its selected and unselected drawables, and whether it is selected.
     */
    private ImageView[] colorIv = new ImageView[8];
    private int[] selectColor = new int[8];
    private int[] selectYes = new int[8];
    private int[] selectNo = new int[8];
    private boolean[] color = new boolean[8];
    private NumberPicker hourNp,minNp;
    /**
     * Index 0 holds the repeat_7 box and indexes 1..6 hold repeat_1..repeat_6; each index matches
     * the same index in the alarm's week list.
     */
    private CheckBox[] weekCb = new CheckBox[7];
    private RelativeLayout lainRl;
    private TextView lainTv;
    private Button deleteBt;
    private ClockModeBean.AlarmBean alarmBean;
    private ClockModeBean clockModeBean;
    private String[] ringArray;
    private String sn;
    /**
     * Index of the edited alarm in clockModeBean's list; for a new alarm it is at least the list
     * size, and the alarm is appended at the end.
     */
    private int position;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_edit_clock_mode);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.clock_mode));
        titleBar.setRightTitle(getString(R.string.save));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
        inits();
    }

    @Override
    public void onClick(View v) {
        // Weekday boxes map to eventWeek with the same index as weekCb, and the eight swatches map
        // to setColorIv indexes 0..7.
        switch (v.getId()) {
            case R.id.edit_clock_repeat_7:
                eventWeek(0);
                break;
            case R.id.edit_clock_repeat_1:
                eventWeek(1);
                break;
            case R.id.edit_clock_repeat_2:
                eventWeek(2);
                break;
            case R.id.edit_clock_repeat_3:
                eventWeek(3);
                break;
            case R.id.edit_clock_repeat_4:
                eventWeek(4);
                break;
            case R.id.edit_clock_repeat_5:
                eventWeek(5);
                break;
            case R.id.edit_clock_repeat_6:
                eventWeek(6);
                break;
            case R.id.edit_clock_lain_rl:
                // Reuses the launching intent, so its extras travel along; SPK and SN are then
                // overwritten by the bundle.
                Intent intent = getIntent();
                intent.setClass(this,ClockModeRingActivity.class);
                Bundle bundle = new Bundle();
                // Passes the stored spk unchanged; the ring screen treats 255 as its first entry.
                bundle.putInt(SPK, alarmBean.getSpk());
                bundle.putString("SN",sn);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
                StaticUtils.enterAnimation(this);
                break;
            case R.id.edit_clock_mode_delete:
                eventDelete();
                break;

            case R.id.color_1:
                setColorIv(0);
                break;
            case R.id.color_2:
                setColorIv(1);
                break;
            case R.id.color_3:
                setColorIv(2);
                break;
            case R.id.color_4:
                setColorIv(3);
                break;
            case R.id.color_5:
                setColorIv(4);
                break;
            case R.id.color_6:
                setColorIv(5);
                break;
            case R.id.color_7:
                setColorIv(6);
                break;
            case R.id.color_8:
                setColorIv(7);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALARM_BEAN && resultCode == RESULT_OK) {
            // The returned SPK is a list index, stored as its device code (0 -> 255, n -> n + 1);
            // 255 is shown as entry 0 so the array is not read out of range.
            alarmBean.setSpk(data.getIntExtra(SPK, 0) == 0 ? 255 : data.getIntExtra(SPK, 0) + 1);
            lainTv.setText(ringArray[alarmBean.getSpk() != 255 ? alarmBean.getSpk() : 0]);
        }
    }

    private void initViews() {
        View view = findViewById(R.id.edit_clock_night_light_color_include);
        for (int i = 0; i < colorIv.length; i++) {
            // Relies on color_1..color_8 being consecutive resource ids; the same rule holds for
            // R.color.clock_1 and both drawable series in inits.
            colorIv[i] = (ImageView) view.findViewById(R.id.color_1 + i);
        }
        hourNp = (NumberPicker) findViewById(R.id.edit_clock_hour);
        minNp = (NumberPicker) findViewById(R.id.edit_clock_min);
        weekCb[0] = (CheckBox) findViewById(R.id.edit_clock_repeat_7);
        weekCb[1] = (CheckBox) findViewById(R.id.edit_clock_repeat_1);
        weekCb[2] = (CheckBox) findViewById(R.id.edit_clock_repeat_2);
        weekCb[3] = (CheckBox) findViewById(R.id.edit_clock_repeat_3);
        weekCb[4] = (CheckBox) findViewById(R.id.edit_clock_repeat_4);
        weekCb[5] = (CheckBox) findViewById(R.id.edit_clock_repeat_5);
        weekCb[6] = (CheckBox) findViewById(R.id.edit_clock_repeat_6);
        lainRl = (RelativeLayout) findViewById(R.id.edit_clock_lain_rl);
        lainTv = (TextView) findViewById(R.id.edit_clock_lain_value);
        deleteBt = (Button) findViewById(R.id.edit_clock_mode_delete);
    }

    private void initEvents() {
        for (int i = 0; i < colorIv.length; i++) {
            colorIv[i].setOnClickListener(this);
        }
        for (int i = 0; i < weekCb.length; i++) {
            weekCb[i].setOnClickListener(this);
        }
        lainRl.setOnClickListener(this);
        deleteBt.setOnClickListener(this);
    }

    private void inits() {
        Intent intent = getIntent();
        clockModeBean = intent.getParcelableExtra("CLOCK_MODE_BEAN");
        sn = intent.getStringExtra("SN");
        position = intent.getIntExtra("POSITION", 0);
        ringArray = getResources().getStringArray(R.array.sensor_ring);
        // Example: with three alarms, POSITION 1 edits the second one and POSITION 3 creates a new
        // alarm.
        if (position < clockModeBean.getAlarm().size()) {
            alarmBean = clockModeBean.getAlarm().get(position);
        } else { // 新建
            alarmBean = new ClockModeBean.AlarmBean();
            Calendar c = Calendar.getInstance();
            // Time is stored as minutes since midnight, so 14:35 becomes 14 * 60 + 35 = 875.
            alarmBean.setTime(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
            // The new alarm is appended at once, so a later save sends it with the existing
            // alarms.
            clockModeBean.getAlarm().add(alarmBean);
            // With nothing stored on the device yet, deleting is hidden. eventDelete, which
            // removes at position, is therefore only reachable for existing alarms.
            deleteBt.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }
        initNumberPicker();
        // Entry 1 means the day is checked. The week list must have at most seven entries, one per
        // box in weekCb.
        for (int i = 0; i < alarmBean.getWeek().size(); i++) {
            weekCb[i].setChecked(alarmBean.getWeek().get(i) == 1);
        }
        for (int i = 0; i < colorIv.length; i++) {
            selectColor[i] = getResources().getColor(R.color.clock_1 + i);
            selectYes[i] = R.drawable.sensor_night_light_select_1_y + i;
            selectNo[i] = R.drawable.sensor_night_light_select_1_n + i;
            colorIv[i].setImageResource(selectNo[i]);
            // A swatch is highlighted only when the alarm's colour exactly equals its palette
            // colour; any other colour leaves all eight unselected.
            if (alarmBean.getColor() == selectColor[i]) {
                color[i] = true;
                colorIv[i].setImageResource(color[i] ? selectYes[i] : selectNo[i]);
            }
        }
        lainTv.setText(ringArray[alarmBean.getSpk() != 255 ? alarmBean.getSpk() : 0]);
    }

    /**
     * 初始化时间滚动选择器
     */
    private void initNumberPicker() {
        // Labels are zero-padded, so 7 shows as "07"; the array lengths of 24 and 60 match the
        // 0..23 and 0..59 ranges set below.
        String[] hour = new String[24];
        for (int i = 0; i < hour.length; i++) {
            hour[i] = StaticUtils.stringFormat("%02d", i);
        }
        hourNp.setDisplayedValues(hour);
        hourNp.setMinValue(0);
        hourNp.setMaxValue(23);
        // For a stored time of 875, this gives hour 875 / 60 = 14 and minute 875 % 60 = 35.
        hourNp.setValue(alarmBean.getTime() / 60);

        String[] min = new String[60];
        for (int i = 0; i < min.length; i++) {
            min[i] = StaticUtils.stringFormat("%02d", i);
        }
        minNp.setDisplayedValues(min);
        minNp.setMinValue(0);
        minNp.setMaxValue(59);
        minNp.setValue(alarmBean.getTime() % 60);
    }

    /**
     * 星期选择
     */
    private void eventWeek(int week) {
        // By the time onClick runs, the click has already toggled the box, so isChecked gives the
        // new state and 1 or 0 is stored at that day's index.
        alarmBean.getWeek().set(week, weekCb[week].isChecked() ? 1 : 0);
    }

    /**
     * 保存编辑并设置闹钟模式
     */
    private void eventSave() {
        // Counts unset days over all seven indexes, so the week list must hold at least seven
        // entries. If all seven are zero, a dialog asks for a day and nothing is sent.
        int noChose = 0;
        for (int i = 0; i < weekCb.length; i++) {
            if (alarmBean.getWeek().get(i) == 0) {
                noChose++;
            }
        }
        if (noChose == 7) {
            StaticUtils.showCustomDialog(this, R.string.choose_week);
        }else {
            // The picker values are read only at save time; for example, 07:05 is stored as 7 * 60
            // + 5 = 425.
            alarmBean.setTime(hourNp.getValue() * 60 + minNp.getValue());
            alarmBean.setEn(1);
            // Flag 0 marks a plain save, so the position and the empty bean passed here are never
            // used for a rollback.
            setClockMode(0, sn, clockModeBean.getAlarm(), 0, new ClockModeBean.AlarmBean());
        }
    }

    /**
     * 选择颜色
     */
    private void setColorIv(int i) {
        // Selects exactly one swatch and sets the alarm colour to its palette value; every other
        // swatch shows its unselected image.
        for (int j = 0; j < colorIv.length; j++) {
            if (j == i) {
                color[i] = true;
                colorIv[i].setImageResource(color[i] ? selectYes[i] : selectNo[i]);
                alarmBean.setColor(selectColor[i]);
            } else {
                color[j] = false;
                colorIv[j].setImageResource(selectNo[j]);
            }
        }
    }

    /**
     * 设置闹钟模式
     *
     * @param position      操作闹钟的位置
     * @param sn            操作的传感器sn
     * @param setAlarmBeans 需要设置的闹钟
     * @param flag          是否为删除还原标识
     * @param remAlarmBean  需要被删除的节点
     */
    private void setClockMode(final int position, String sn, List<ClockModeBean.AlarmBean> setAlarmBeans, final int flag, final ClockModeBean.AlarmBean remAlarmBean) {
        // Flattens the alarm list into parallel lists with one entry per alarm in list order,
        // which is the shape the request takes.
        List<Integer> ens = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<Integer> spks = new ArrayList<>();
        List<List<Integer>> weeks = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        for (ClockModeBean.AlarmBean alarmBean : setAlarmBeans) {
            ens.add(alarmBean.getEn());
            colors.add(alarmBean.getColor());
            int spk = alarmBean.getSpk();
            // getSpk gives the list index, or 255 for no ring: sent as 255, n -> n + 1.
            spks.add(spk == 255 ? 255 : spk + 1);
            // Each alarm's week is copied into its own new list before being added.
            List<Integer> temWeeks = new ArrayList<>();
            for (Integer i : alarmBean.getWeek()) {
                temWeeks.add(i);
            }
            weeks.add(temWeeks);
            times.add(alarmBean.getTime());
        }
        RequestClient.setClockMode(mContext, sn, ens, colors, spks, weeks, times, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // On success the whole edited bean is handed back to the caller and the screen
                // closes.
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CLOCK_MODE_BEAN", clockModeBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    defaultFinish();
                }else {
                    // Flag 1 marks a delete. When the device rejects it, the removed alarm is put
                    // back at its old index so the local list matches what the device still holds.
                    if (flag == 1) {
                        clockModeBean.getAlarm().add(position,remAlarmBean);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network failure during a delete restores the removed alarm in the same way as
                // a rejected response.
                if (flag == 1) {
                    clockModeBean.getAlarm().add(position,remAlarmBean);
                }
            }
        });
    }

    /**
     * 删除事件
     */
    private void eventDelete() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.delete_clock);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The alarm is removed before the request so that the list sent no longer contains
                // it; setClockMode puts it back if the request fails.
                ClockModeBean.AlarmBean remAlarmBean = clockModeBean.getAlarm().get(position);
                clockModeBean.getAlarm().remove(position);
                setClockMode(position,sn,clockModeBean.getAlarm(),1,remAlarmBean);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
