/*
 * Shows and controls countdown timers for a power plug, with the layout chosen by the device type
 * in mInfo. Type 1 shows one port with hour and minute pickers, quick keys and a live countdown.
 * Any other type shows a pull-to-refresh list of per-port timers that updateRun counts down once a
 * second. QueryTimerData loads timers from the server, and setTimer sends a new or zero delay; on
 * success it starts or cancels MyCountDownTimer, whose ticks feed cal and whose finish restores
 * the picker view. updateFragmentData must run before the view is created, because init and the
 * lifecycle callbacks read mInfo. The loop and the countdown are stopped when the fragment is
 * hidden or destroyed.
 */
package com.torrerel.home.fragment.power_plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.plug.TimerActivity;
import com.torrerel.home.adapter.SixTimerListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.TimerInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.CountDownTimer;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimerFragment extends BasePowerFragment implements SwipeRefreshLayout.OnRefreshListener, NumberPicker.OnScrollListener, CompoundButton.OnCheckedChangeListener, SixTimerListAdapter.CallBack {

    @Bind(R.id.six_port_one_port_timer_key_ly)
    LinearLayout mTimerKeyLy;
    @Bind(R.id.six_port_one_port_timer_status_tv)
    TextView mTimerStatusTv;
    @Bind(R.id.six_port_one_port_timer_turn_on_cb)
    CheckBox sixPortOnePortTimerTurnOnCb;
    @Bind(R.id.six_port_one_port_timer_hour_np)
    NumberPicker mHourNp;
    @Bind(R.id.six_port_one_port_timer_min_np)
    NumberPicker mMinNp;
    @Bind(R.id.six_port_one_port_timer_numberPicker_rl)
    RelativeLayout mTimerNumberPickerRl;//滚动控件
    @Bind(R.id.six_port_one_port_timer_hour)
    TextView mTimerHourTv;
    @Bind(R.id.six_port_one_port_timer_min)
    TextView mTimerMinTv;
    @Bind(R.id.six_port_one_port_timer_sec)
    TextView mTimerSecTv;
    @Bind(R.id.six_port_one_port_timer_tickView_rl)
    RelativeLayout mTimerTickViewRl;//进度显示控件
    @Bind(R.id.six_port_one_port_timer_status_start)
    TextView mTimerStatusStartTv;//开始控件
    @Bind(R.id.six_port_one_port_timer_status_stop)
    TextView mTimerStatusStopTv;//停止控件
    @Bind(R.id.six_port_one_port_ly)
    LinearLayout sixPortOnePortLy;
    @Bind(R.id.time_six_recyclerView)
    RecyclerView mTimerSixRecyclerView;
    @Bind(R.id.plug_timer_SwipeRefresh)
    SwipeRefreshLayout mPlugTimeSwipeRefresh;
    @Bind(R.id.timer_plug_six_pic_ll)
    LinearLayout mTimePlugSixPicLl;
    /**
     * hour, min and sec hold the values of the current single-port timer; eventStart or initTick
     * sets them.
     */
    private int hour;
    private int min;
    private int sec;
    private boolean isOnclick30s;//标志是否是点击了30秒,如果是则hour for 0,min for 0
    private DeviceInfo mInfo;
    /**
     * Total seconds of the current single-port timer. cal falls back to it when mTimerInfo is
     * null, and timerStopVisibility resets it to 0.
     */
    private int countSec;
    /**
     * First timer from the last single-port query. setTimer overwrites its delay and remaining
     * time after a successful start.
     */
    private TimerInfo mTimerInfo;
    /**
     * A new instance is created on every start. It is cancelled when the fragment is hidden or
     * destroyed, or when stop succeeds.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Each query replaces this reference with a new parsed list. The adapter gets the current list
     * through setData in updateRun.
     */
    List<TimerInfo> mTimerList = new ArrayList<>();
    /**
     * Only created in init's multi-port branch; updateRun is the only code here that uses it.
     */
    SixTimerListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);
        // Binding runs before onViewCreated calls init, so the fields are set by the time init
        // reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Reads mInfo.getDeviceType(), so updateFragmentData must already have run. Type 1 sets up the
     * single-port pickers, and every other type sets up the refresh list.
     */
    private void init() {
        if (mInfo.getDeviceType() == 1) {
            sixPortOnePortLy.setVisibility(View.VISIBLE);
            //设定控件滚动的监听器
            mHourNp.setOnScrollListener(this);
            mMinNp.setOnScrollListener(this);
            initNumberPicker();
            sixPortOnePortTimerTurnOnCb.setOnCheckedChangeListener(this);
            //显示等待动画
            QueryTimerData(getActivity(), mInfo.getSn(), 0, mInfo.getDeviceType(), true);
        } else {
            mPlugTimeSwipeRefresh.setVisibility(View.VISIBLE);
            //下拉刷新构建
            mPlugTimeSwipeRefresh.setColorSchemeResources(R.color.mainColor_normal, R.color.mainColor_pressed,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            mPlugTimeSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refresh_color);
            mPlugTimeSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
            mPlugTimeSwipeRefresh.setOnRefreshListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mTimerSixRecyclerView.setLayoutManager(layoutManager);
            mTimerSixRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_bg, 1));
            mTimerSixRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mTimerSixRecyclerView.setHasFixedSize(true);
            // The adapter gets the device info for its rows and the initially empty list.
            adapter = new SixTimerListAdapter(getActivity(), mTimerList, mInfo);
            mTimerSixRecyclerView.setAdapter(adapter);
            // Row edit taps come back through onClickEditTimer.
            adapter.setCallBackListener(this);
        }
    }

    //为控件设值
    private void initNumberPicker() {
        //小时控件的实现
        //定义小时的内容数组
        String[] hour = new String[24];
        // Labels run from "00" to "23". Because the minimum is 0, a picker value equals its label
        // index. The array must cover max - min + 1 = 24 entries.
        for (int i = 0; i < 24; i++) {
            hour[i] = StaticUtils.stringFormat("%02d", i);
        }
        //定义控件展示的内容
        mHourNp.setDisplayedValues(hour);
        //控件起始值
        mHourNp.setMinValue(0);
        //控件进度条结束的值
        mHourNp.setMaxValue(23);
        mHourNp.setValue(0);

        //分钟控件的实现,，实现原理同上
        String[] min = new String[60];
        for (int i = 0; i < 60; i++) {
            min[i] = StaticUtils.stringFormat("%02d", i);
        }
        mMinNp.setDisplayedValues(min);
        mMinNp.setMinValue(0);
        mMinNp.setMaxValue(59);
        // Starts at 00:01, so the default selection is never zero, which matches the rule kept in
        // onScrollStateChange.
        mMinNp.setValue(1);
    }

    @Override
    public void updateFragmentData(DeviceInfo info) {
        mInfo = info;
    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        return mInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Message code for a delayed refresh, and the delay in milliseconds before the query is sent.
     */
    private final int REFRESH_MARK_WHAT = 1000;
    private final int REFRESH_DELAY_TIME = 600;

    @Override
    public void onRefresh() {
        // The query runs 600 ms later from mHandler without a dialog. The request's onFinish then
        // turns the spinner off.
        mHandler.sendEmptyMessageDelayed(REFRESH_MARK_WHAT, REFRESH_DELAY_TIME);
    }

    /**
     * Lets onResume skip refreshing while the fragment is hidden.
     */
    private boolean mHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, the per-second list loop and the single-port countdown stop. On show, type 1
        // returns to the picker view and queries again with the wait dialog, and other types show
        // the spinner and refresh.
        mHidden = hidden;
        if (hidden) {//隐藏
            mHandler.removeCallbacks(updateRun);
            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
            }
        } else {
            if (mInfo.getDeviceType() == 1) {
                timerStopVisibility();
                //显示等待动画
                QueryTimerData(getActivity(), mInfo.getSn(), 0, mInfo.getDeviceType(), true);
            } else {
                mHandler.removeCallbacks(updateRun);
                // post queues setRefreshing on the view's UI thread, so it runs after work already
                // pending for that view.
                mPlugTimeSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlugTimeSwipeRefresh.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mHidden) {
            System.out.println("TimerFragment==onResume()");
            // Only type 6 refreshes on resume. Type 1 loads its data in init or when shown again.
            if (mInfo.getDeviceType() == 6) {
                mHandler.removeCallbacks(updateRun);
                mPlugTimeSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlugTimeSwipeRefresh.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        }
    }

    /**
     * The callback returns false, so the handler's own default handling still runs after the
     * switch.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MARK_WHAT:
                    QueryTimerData(getActivity(), mInfo.getSn(), 0, mInfo.getDeviceType(), false);
                    break;
            }
            return false;
        }
    });

    /**
     * Returns early when the activity is null, for example after the fragment is detached. The
     * port is always 0 here, and isShowDialog decides whether a wait dialog is shown.
     */
    public void QueryTimerData(final Activity context, String sn, int port, final int deviceType, boolean isShowDialog) {
        if (context == null) {
            return;
        }
        RequestClient.QueryTimer(context, sn, port, new RequestCallback<JSONObject>(isShowDialog, true) {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    // The parsed result replaces mTimerList, so anything still holding the old
                    // list keeps the old data.
                    mTimerList = JSONParseUtils.parsePlugTimerData(response);
                    if (deviceType == 6) {//六口插排
                        // Removing first keeps a single loop running, so repeated refreshes don't
                        // stack extra ticks per second.
                        mHandler.removeCallbacks(updateRun);
                        mHandler.post(updateRun);
                    } else {//一口插排
                        // Only the first timer is used for a single port. An empty list leaves the
                        // display as it was.
                        if (mTimerList.size() > 0) {
                            mTimerInfo = mTimerList.get(0);
                            initTick(mTimerInfo);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The view field can be null by now if the view was destroyed while the request
                // was in flight.
                if (mPlugTimeSwipeRefresh != null) {
                    mPlugTimeSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * With time remaining, it shows the stored h/m/s, switches to the countdown view and counts
     * the remaining seconds in 1 s steps; for example, 90 s left gives 90 000 ms. With nothing
     * remaining, it presets the checkbox to the opposite of port 0's current switch state.
     */
    private void initTick(TimerInfo timerInfo) {
        if (timerInfo.getSurplusTime() != 0) {//剩余时间不为零
            hour = timerInfo.getHour();
            min = timerInfo.getMinutes();
            sec = timerInfo.getSeconds();
            countSec = timerInfo.getDelayTime();
            mTimerHourTv.setText(StaticUtils.stringFormat("%02d", hour));
            mTimerMinTv.setText(StaticUtils.stringFormat("%02d", min));
            mTimerSecTv.setText(StaticUtils.stringFormat("%02d", sec));
            timerStartVisibility(timerInfo.getSwitchX() == 1);
            myCountDownTimer = new MyCountDownTimer(timerInfo.getSurplusTime() * 1000, 1000);
            myCountDownTimer.start();
        } else {
            sixPortOnePortTimerTurnOnCb.setChecked(mInfo.getPowerPlugInfo().getSwitchX().get(0) == 0);
        }
    }

    /**
     * Takes one second off every timer, stopping at 0, and recomputes its h/m/s. For example, 3725
     * becomes 3724, which is hour 1, minutes 124 / 60 = 2 and seconds 4. It reposts itself every
     * 1000 ms until removeCallbacks runs on hide, on destroy or on a new type-6 query.
     */
    Runnable updateRun = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mTimerList.size(); i++) {
                TimerInfo timerInfo = mTimerList.get(i);
                if (timerInfo.getSurplusTime() > 0) {
                    timerInfo.setSurplusTime(timerInfo.getSurplusTime() - 1);
                }
                timerInfo.setHour(timerInfo.getSurplusTime() / 3600);
                timerInfo.setMinutes(timerInfo.getSurplusTime() % 3600 / 60);
                timerInfo.setSeconds(timerInfo.getSurplusTime() % 3600 % 60);
            }
            adapter.setData(mTimerList);
            //每秒递减
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 清空滚动控件的值为0，为点击快捷键服务
     */
    private void emptyNumberPicker() {
        mHourNp.setValue(0);
        mMinNp.setValue(0);
    }

    /**
     * Opens TimerActivity with the device, the tapped timer and its position. The position must be
     * valid in the current mTimerList.
     */
    @Override
    public void onClickEditTimer(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mInfo);
        bundle.putSerializable("plugTimer", mTimerList.get(position));
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), TimerActivity.class);
        startActivity(intent);
        StaticUtils.enterAnimation(getActivity());
    }

    /**
     * An inner class, so its callbacks can reach the fragment's views through the enclosing
     * instance.
     */
    public class MyCountDownTimer extends CountDownTimer {

    /*

     * 参数 millisInFuture 倒计时的总时长

     * countDownInterval  间隔回调时长

     */

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override

        public void onTick(long millisUntilFinished)

        {//倒计时的回调方法
            // Skips view updates once the fragment is detached from its activity.
            if (getActivity() != null) {
                // Integer division drops the remainder; for example, 89 999 ms shows as 89 s.
                cal(millisUntilFinished / 1000);
            }
        }

        @Override

        public void onFinish() { //倒计时结束执行该方法
            if (getActivity() != null) {
                timerStopVisibility();
            }
        }
    }

    /**
     * On fling, idle or touch scroll alike, a 00:00 selection is bumped to 00:01, so the pickers
     * don't rest on zero.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        switch (scrollState) {
            case NumberPicker.OnScrollListener.SCROLL_STATE_FLING:
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
            case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mMinNp.getValue() == 0 && mHourNp.getValue() == 0) {//两个滚动控件值都为零时，分钟设为1
                    mMinNp.setValue(1);
                }
                break;
        }
    }

    /**
     * The minute quick keys clear both pickers, set the minute and start. The 30 s key instead
     * sets isOnclick30s, which eventStart reads. Stop sends switch 0 with a zero delay, and
     * setTimer treats a zero delay as cancel.
     */
    @OnClick({R.id.plug_timer_title_left, R.id.six_port_one_port_timer_30s, R.id.six_port_one_port_timer_1m, R.id.six_port_one_port_timer_5m, R.id.six_port_one_port_timer_30m, R.id.six_port_one_port_timer_status_start, R.id.six_port_one_port_timer_status_stop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plug_timer_title_left://返回
                getActivity().finish();
                StaticUtils.exitAnimation(getActivity());
                break;
            case R.id.six_port_one_port_timer_30s://30s快捷键
                emptyNumberPicker();//清空滚动控件的值为0
                isOnclick30s = true;
                eventStart();
                break;
            case R.id.six_port_one_port_timer_1m://一分钟快捷键
                emptyNumberPicker();//清空滚动控件的值为0
                mMinNp.setValue(1);
                eventStart();
                break;
            case R.id.six_port_one_port_timer_5m://5分钟快捷键
                emptyNumberPicker();//清空滚动控件的值为0
                mMinNp.setValue(5);
                eventStart();
                break;
            case R.id.six_port_one_port_timer_30m://30分钟快捷键
                emptyNumberPicker();//清空滚动控件的值为0
                mMinNp.setValue(30);
                eventStart();
                break;
            case R.id.six_port_one_port_timer_status_start://开始计时按钮被单击
                eventStart();
                break;
            case R.id.six_port_one_port_timer_status_stop://停止键被单击，即停止计时
                setTimer(getActivity(), mInfo.getSn(), 0, 0, 0);
                break;
        }
    }

    /**
     * 开始计时的逻辑
     */
    private void eventStart() {
        // Resetting all three first leaves the field not set below showing 00, such as seconds on
        // the picker path or hours and minutes on the 30 s path.
        mTimerHourTv.setText("00");
        mTimerMinTv.setText("00");
        mTimerSecTv.setText("00");
        if (!isOnclick30s) {//不是点击的is30s
            if (mHourNp.getValue() == 0 && mMinNp.getValue() == 0) {
                mMinNp.setValue(1);
                min = 1;
            } else {
                min = mMinNp.getValue();
            }
            hour = mHourNp.getValue();
            sec = 0;
            mTimerHourTv.setText(StaticUtils.stringFormat("%02d", hour));
            mTimerMinTv.setText(StaticUtils.stringFormat("%02d", min));
        } else {
            hour = 0;
            min = 0;
            sec = 30;
            mTimerSecTv.setText(StaticUtils.stringFormat("%02d", sec));
        }
        countSec = hour * 60 * 60 + min * 60 + sec;//将获得的滚动控件总共的秒数
        // Checked sends 1 and unchecked sends 0.
        int switchX = sixPortOnePortTimerTurnOnCb.isChecked() ? 1 : 0;//获得开关的状态
        setTimer(getActivity(), mInfo.getSn(), 0, switchX, countSec);
        isOnclick30s = false;
    }

    public void setTimer(final Activity context, String smartNumber, final int port, final int switchX, final int delay) {
        // Current epoch seconds shifted by the default time zone's raw offset, which excludes
        // daylight saving. At UTC+8 that adds 28 800 s.
        int start = (int) ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000);
        RequestClient.setTimer(context, smartNumber, port, switchX, start, delay, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    // A positive delay shows the countdown and starts a fresh MyCountDownTimer for
                    // delay seconds. A delay of 0 is the stop path and returns to the picker view.
                    if (delay > 0) {
                        if (mTimerInfo != null) {
                            mTimerInfo.setDelayTime(delay);
                            mTimerInfo.setSurplusTime(delay);
                        }
                        timerStartVisibility(sixPortOnePortTimerTurnOnCb.isChecked());
                        myCountDownTimer = new MyCountDownTimer(delay * 1000, 1000);
                        myCountDownTimer.start();
                    } else {
                        myCountDownTimer.cancel();
                        timerStopVisibility();
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // The checkbox label follows its state, showing on or off.
        sixPortOnePortTimerTurnOnCb.setText(getResources().getString(isChecked ? R.string.on_lower : R.string.off_lower));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the per-second loop and any running countdown so neither keeps running after
        // destroy.
        mHandler.removeCallbacks(updateRun);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * Splits the remaining seconds into h/m/s. For example, 3725 gives s = 5, m = 62 % 60 = 2 and
     * h = 1, shown as "01", "02", "05". Each call also adds 1 to pastSec.
     */
    public void cal(long second) {
        long s = second % 60;
        long m = second / 60 % 60;
        long h = second / 60 / 60;
        mTimerHourTv.setText(StaticUtils.stringFormat("%02d", h));
        mTimerMinTv.setText(StaticUtils.stringFormat("%02d", m));
        mTimerSecTv.setText(StaticUtils.stringFormat("%02d", s));
        pastSec++;
        int r = (mTimerInfo != null ? mTimerInfo.getDelayTime() : countSec) - pastSec;
    }

    /**
     * Counts countdown ticks since the last reset in timerStopVisibility.
     */
    int pastSec;

    /**
     * Returns to the setup state: pickers, quick keys, the switch checkbox and the start button
     * are shown, while the countdown and stop button are hidden.
     */
    public void timerStopVisibility() {
        pastSec = 0;
        countSec = 0;
        mTimerStatusStartTv.setVisibility(View.VISIBLE);
        mTimerStatusStopTv.setVisibility(View.GONE);
        mTimerNumberPickerRl.setVisibility(View.VISIBLE);
        mTimePlugSixPicLl.setVisibility(View.VISIBLE);
        mTimerTickViewRl.setVisibility(View.GONE);
        mTimerKeyLy.setVisibility(View.VISIBLE);
        sixPortOnePortTimerTurnOnCb.setVisibility(View.VISIBLE);
        mTimerStatusTv.setVisibility(View.GONE);
    }

    /**
     * The mirror of timerStopVisibility. isOn chooses whether the status reads as turning on or
     * turning off.
     */
    public void timerStartVisibility(boolean isOn) {
        mTimerStatusStartTv.setVisibility(View.GONE);
        mTimerStatusStopTv.setVisibility(View.VISIBLE);
        mTimerNumberPickerRl.setVisibility(View.GONE);
        mTimePlugSixPicLl.setVisibility(View.GONE);
        mTimerTickViewRl.setVisibility(View.VISIBLE);
        mTimerKeyLy.setVisibility(View.GONE);
        sixPortOnePortTimerTurnOnCb.setVisibility(View.GONE);
        mTimerStatusTv.setVisibility(View.VISIBLE);
        mTimerStatusTv.setText(isOn ? getResources().getString(R.string.turn_on) : getResources().getString(R.string.turn_off));
    }
}
