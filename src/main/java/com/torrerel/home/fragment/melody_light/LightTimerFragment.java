/*
 * Drives the light's countdown screen between two states switched by setRunning. The idle state
 * shows the pickers, quick keys, on/off box and start label; the running state shows the ticking
 * hh:mm:ss, the pending action and stop. When the view is created and each time the tab is shown
 * again, queryTimerData asks the device. If time remains, startCountDown switches to running, and
 * a local one-second MyCountDownTimer updates the digits until the screen returns to idle. onClick
 * turns a key or the pickers into seconds for setTimer, which changes the screen only after a
 * successful reply.
 */
package com.torrerel.home.fragment.melody_light;

import android.app.Activity;
import android.os.Bundle;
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
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.TimerInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.CountDownTimer;
import com.torrerel.home.tool.StaticUtils;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Countdown timer of the light (one port, port 0): hour/minute pickers and quick keys set a delay
 * after which the light is switched on or off (cmd 204); the running timer is read back with
 * cmd 515 and counted down locally. Modelled on the plug's single-port TimerFragment.
 */
public class LightTimerFragment extends BasePowerFragment implements NumberPicker.OnScrollListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.light_timer_key_ly)
    LinearLayout mTimerKeyLy;
    @Bind(R.id.light_timer_status_tv)
    TextView mTimerStatusTv;
    @Bind(R.id.light_timer_turn_on_cb)
    CheckBox mTurnOnCb;
    @Bind(R.id.light_timer_hour_np)
    NumberPicker mHourNp;
    @Bind(R.id.light_timer_min_np)
    NumberPicker mMinNp;
    @Bind(R.id.light_timer_numberPicker_rl)
    RelativeLayout mTimerNumberPickerRl;
    @Bind(R.id.light_timer_hour)
    TextView mTimerHourTv;
    @Bind(R.id.light_timer_min)
    TextView mTimerMinTv;
    @Bind(R.id.light_timer_sec)
    TextView mTimerSecTv;
    @Bind(R.id.light_timer_tickView_rl)
    RelativeLayout mTimerTickViewRl;
    @Bind(R.id.light_timer_status_start)
    TextView mTimerStatusStartTv;
    @Bind(R.id.light_timer_status_stop)
    TextView mTimerStatusStopTv;
    /**
     * Device handed in by the host. queryTimerData and setTimer read its serial number, so
     * updateFragmentData must be called before onViewCreated.
     */
    private DeviceInfo mInfo;
    /**
     * At most one countdown runs at a time; startCountDown and cancelCountDown replace or clear
     * this reference.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light_timer, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHourNp.setOnScrollListener(this);
        mMinNp.setOnScrollListener(this);
        // Builds "00" to "59" once. The hour picker gets the first 24 entries, which must cover
        // its 0 to 23 range, because NumberPicker needs a displayed value for every value in its
        // range.
        String[] values = new String[60];
        for (int i = 0; i < 60; i++) {
            values[i] = StaticUtils.stringFormat("%02d", i);
        }
        mHourNp.setDisplayedValues(Arrays.copyOf(values, 24));
        mHourNp.setMinValue(0);
        mHourNp.setMaxValue(23);
        mHourNp.setValue(0);
        mMinNp.setDisplayedValues(values);
        mMinNp.setMinValue(0);
        mMinNp.setMaxValue(59);
        // Starts at 00:01, so the default delay is one minute and never zero.
        mMinNp.setValue(1);
        mTurnOnCb.setOnCheckedChangeListener(this);
        // Called once by hand so the label matches the initial checked state; the listener fires
        // only on later changes.
        onCheckedChanged(mTurnOnCb, mTurnOnCb.isChecked());
        queryTimerData(getActivity());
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops the local count on every visibility change. When the tab is shown again, the
        // screen resets to idle and reads the device afresh instead of resuming a stale local
        // count.
        cancelCountDown();
        if (!hidden) {
            setRunning(false);
            queryTimerData(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountDown();
        ButterKnife.unbind(this);
    }

    private void queryTimerData(final Activity context) {
        // getActivity() returns null once the fragment is detached, and then nothing is queried.
        if (context == null) {
            return;
        }
        RequestClient.QueryTimer(context, mInfo.getSn(), 0, new RequestCallback<JSONObject>(true, true) {
            @Override
            public void onResponse(JSONObject response) {
                // mTurnOnCb is null after unbind, so a reply that arrives after the view is
                // destroyed is dropped.
                if (JSONParseUtils.isSuccessRequest(context, response) && mTurnOnCb != null) {
                    List<TimerInfo> timerList = JSONParseUtils.parsePlugTimerData(response);
                    // Only the first timer counts; an empty list or 0 seconds left means none is
                    // running. For example, 125 seconds left with switch 1 shows 00:02:05 counting
                    // down to turning on.
                    if (timerList.size() > 0 && timerList.get(0).getSurplusTime() > 0) {
                        TimerInfo timerInfo = timerList.get(0);
                        startCountDown(timerInfo.getSurplusTime(), timerInfo.getSwitchX() == 1);
                    } else {
                        // No timer runs: offer the opposite of the light's current state.
                        mTurnOnCb.setChecked(mInfo.getLightStateInfo().getSwitchX() == 0);
                    }
                }
            }
        });
    }

    /**
     * Sends the timer; delay 0 stops it.
     */
    private void setTimer(final Activity context, final int switchX, final int delay) {
        // Local wall-clock seconds: UTC milliseconds plus the zone's raw offset, divided by 1000.
        // The raw offset excludes daylight saving, so for UTC+8 it adds 28800000 ms, which is
        // 28800 s.
        int start = (int) ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000);
        RequestClient.setTimer(context, mInfo.getSn(), 0, switchX, start, delay, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, response) && mTurnOnCb != null) {
                    // The screen changes only after the device confirms. A delay of 0 is the stop
                    // request, so it returns the screen to idle instead of counting.
                    if (delay > 0) {
                        startCountDown(delay, switchX == 1);
                    } else {
                        cancelCountDown();
                        setRunning(false);
                    }
                }
            }
        });
    }

    @OnClick({R.id.light_timer_30s, R.id.light_timer_1m, R.id.light_timer_5m, R.id.light_timer_30m, R.id.light_timer_status_start, R.id.light_timer_status_stop})
    public void onClick(View view) {
        // Quick keys give fixed seconds (30, 60, 300, 1800), start reads the pickers, and stop
        // returns early without reading either.
        int delay;
        switch (view.getId()) {
            case R.id.light_timer_30s:
                delay = 30;
                break;
            case R.id.light_timer_1m:
                delay = 60;
                break;
            case R.id.light_timer_5m:
                delay = 5 * 60;
                break;
            case R.id.light_timer_30m:
                delay = 30 * 60;
                break;
            case R.id.light_timer_status_stop:
                // Sends switch 0 and delay 0, which setTimer's reply handler treats as stop.
                setTimer(getActivity(), 0, 0);
                return;
            default:
                // Prevents a zero delay, which setTimer would treat as stop. With the pickers at 1
                // h and 30 min, the delay is 3600 + 1800 = 5400 s.
                if (mHourNp.getValue() == 0 && mMinNp.getValue() == 0) {
                    mMinNp.setValue(1);
                }
                delay = mHourNp.getValue() * 3600 + mMinNp.getValue() * 60;
                break;
        }
        // For every key except stop, the checked box chooses whether the timer switches the light
        // on (1) or off (0).
        setTimer(getActivity(), mTurnOnCb.isChecked() ? 1 : 0, delay);
    }

    /**
     * Keeps the pickers from resting at 00:00.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Runs on every scroll state change of either picker, so when both reach 00 the minutes
        // snap to 01.
        if (mMinNp.getValue() == 0 && mHourNp.getValue() == 0) {
            mMinNp.setValue(1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Only the box's label follows its state here; onClick reads the checked state when it
        // sends the timer.
        mTurnOnCb.setText(isChecked ? R.string.on_lower : R.string.off_lower);
    }

    private void startCountDown(int seconds, boolean isOn) {
        // Cancels any earlier countdown first so that two timers never update the digits at once.
        cancelCountDown();
        // Draws the starting time right away instead of waiting for the first tick.
        cal(seconds);
        setRunning(true);
        mTimerStatusTv.setText(isOn ? R.string.turn_on : R.string.turn_off);
        // The 1000L factor keeps the milliseconds in a long, so very long delays cannot overflow
        // int.
        myCountDownTimer = new MyCountDownTimer(seconds * 1000L);
        myCountDownTimer.start();
    }

    private void cancelCountDown() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    private class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture) {
            // Ticks every 1000 ms to match the one-second resolution of the display.
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Guarded because the timer can still tick after unbind has nulled the view fields.
            if (mTimerHourTv != null) {
                // Integer division rounds down, so 4500 ms left shows as 4 s.
                cal(millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            if (mTimerHourTv != null) {
                setRunning(false);
            }
        }
    }

    /**
     * Shows the remaining seconds as hh:mm:ss.
     */
    private void cal(long second) {
        // For 3725 s: 3725 / 3600 = 1, 3725 / 60 = 62 and 62 % 60 = 2, 3725 % 60 = 5, so the
        // display reads 01:02:05. Hours are not capped at 24.
        mTimerHourTv.setText(StaticUtils.stringFormat("%02d", second / 3600));
        mTimerMinTv.setText(StaticUtils.stringFormat("%02d", second / 60 % 60));
        mTimerSecTv.setText(StaticUtils.stringFormat("%02d", second % 60));
    }

    private void setRunning(boolean running) {
        // The two groups are always opposite: the idle controls show exactly when the running ones
        // are hidden.
        int idle = running ? View.GONE : View.VISIBLE;
        int busy = running ? View.VISIBLE : View.GONE;
        mTimerStatusStartTv.setVisibility(idle);
        mTimerNumberPickerRl.setVisibility(idle);
        mTimerKeyLy.setVisibility(idle);
        mTurnOnCb.setVisibility(idle);
        mTimerStatusStopTv.setVisibility(busy);
        mTimerTickViewRl.setVisibility(busy);
        mTimerStatusTv.setVisibility(busy);
    }
}
