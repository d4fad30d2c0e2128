/*
 * Sets a countdown on one port of a device, after which that port is switched on or off as chosen
 * by the checkbox. onCreate reads the device, its current timer and the port index from the
 * intent, and resumes the display when time is left. The start or preset buttons build a duration
 * from the pickers and pass it to setTimer, and stop passes zero. On a successful reply setTimer
 * starts a local MyCountDownTimer or cancels it. Each tick redraws hours, minutes and seconds
 * through cal. The layout toggles between the picker view (timerStopVisibility) and the running
 * view (timerStartVisibility).
 */
package com.torrerel.home.activity.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.TimerInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.CountDownTimer;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Acts as its own picker scroll listener and checkbox listener, both registered in onCreate.
 */
public class TimerActivity extends BaseActivity implements NumberPicker.OnScrollListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.timer_status_tv)
    TextView mTimerStatusTv;            //打开，关闭

    @Bind(R.id.timer_turn_on_cb)
    CheckBox timerTurnOnCb;            //开，关(icon)

    @Bind(R.id.timer_hour_np)
    NumberPicker mHourNp;               //NumberPicker选小时

    @Bind(R.id.timer_min_np)
    NumberPicker mMinNp;                //NumberPicker选分钟

    @Bind(R.id.timer_numberPicker_rl)
    RelativeLayout mTimerNumberPickerRl;   //NumberPicker

    @Bind(R.id.timer_hour)
    TextView mTimerHourTv;             //选择器，时

    @Bind(R.id.timer_min)
    TextView mTimerMinTv;              //选择器，分

    @Bind(R.id.timer_sec)
    TextView mTimerSecTv;              //选择器，秒

    @Bind(R.id.timer_tickView_rl)
    RelativeLayout mTimerTickViewRl;      //取消定时

    @Bind(R.id.timer_status_start)
    TextView mTimerStatusStartTv;         //启动

    @Bind(R.id.timer_status_stop)
    TextView mTimerStatusStopTv;          //停止

    @Bind(R.id.timer_key_ll)
    LinearLayout mTimerKeyLy;             //key

    @Bind(R.id.timer_pic_ll)
    LinearLayout mTimerPicLl;


    //标题栏
    MyTitleBar titleBar;

    /**
     * Device whose serial number and per-port names and switch states are read at mPosition.
     */
    DeviceInfo mInfo;
    TimerInfo mTimerInfo;
    /**
     * Zero-based index into mInfo's per-port lists; the port number sent in requests is mPosition
     * + 1.
     */
    int mPosition;
    private int hour;      //小时
    private int min;       //分钟
    private int sec;       //秒
    /**
     * Total seconds last requested, hour*3600 + min*60 + sec; reset to 0 when the picker view
     * returns.
     */
    private int countSec;
    /**
     * One-shot flag set by the 30 s preset so eventStart uses 30 seconds instead of the pickers;
     * cleared at the end of eventStart.
     */
    private boolean isOnclick30s;
    private MyCountDownTimer myCountDownTimer;      //计时器
    int pastSec;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry these three extras, because mInfo and mTimerInfo are
        // dereferenced below without null checks.
        Intent intent=getIntent();
        Bundle bd=intent.getExtras();
        mInfo=(DeviceInfo)bd.getSerializable("esi_Device_Info");
        mTimerInfo=(TimerInfo)bd.getSerializable("plugTimer");
        mPosition=bd.getInt("position");
        // titleBar is assigned in setTitleBar, which must have run before this line.
        titleBar.setAppTitle(mInfo.getPname().get(mPosition));

        initNumberPicker();
        mHourNp.setOnScrollListener(this);
        mMinNp.setOnScrollListener(this);
        timerTurnOnCb.setOnCheckedChangeListener(this);

        // Time left means a countdown is still going, so the saved hour, minute and second are
        // shown and counting resumes from the remaining seconds. For example, 90 gives a 90000 ms
        // timer that ticks every 1000 ms.
        if(mTimerInfo.getSurplusTime()!=0){
            hour=mTimerInfo.getHour();
            min=mTimerInfo.getMinutes();
            sec=mTimerInfo.getSeconds();
            countSec=mTimerInfo.getDelayTime();
            mTimerHourTv.setText(StaticUtils.stringFormat("%02d",hour));
            mTimerMinTv.setText(StaticUtils.stringFormat("%02d",min));
            mTimerSecTv.setText(StaticUtils.stringFormat("%02d",sec));
            timerStartVisibility(mTimerInfo.getSwitchX()==1);
            myCountDownTimer = new MyCountDownTimer(mTimerInfo.getSurplusTime() * 1000, 1000);
            myCountDownTimer.start();
        }else {
            // With no time left, the checkbox starts opposite to the port's current switch value:
            // it is checked ("on") when that value is 0.
            timerTurnOnCb.setChecked(mInfo.getPowerPlugInfo().getSwitchX().get(mPosition)==0);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops tick callbacks once the screen is gone; onTick and onFinish also check
        // isFinishing.
        if(myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is routed through onBackPressed and consumed; other keys go to the default
        // handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                flag=true;
                break;
            default:
                flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 计算相差多少小时，分钟，秒
     */
    public void cal(long second) {
        // Example: 3725 s gives s=5, temp=62, d=2, h=1, shown as 01:02:05. Hours are not capped at
        // 23.
        long s, d, h, temp;
        s = second % 60;
        temp = second / 60;
        d = temp % 60;
        h = temp / 60;
         mTimerHourTv.setText(StaticUtils.stringFormat("%02d",h));
         mTimerMinTv.setText(StaticUtils.stringFormat("%02d",d));
         mTimerSecTv.setText(StaticUtils.stringFormat("%02d",s));
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_timer);
    }

    @Override
    protected void setTitleBar() {
        titleBar=(MyTitleBar)findViewById(R.id.timer_titleBar);
        titleBar.initViewsVisible(true,true,false,false,false,false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        //左键监听
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.timer_status_start, R.id.timer_status_stop, R.id.timer_30s, R.id.timer_1m, R.id.timer_5m, R.id.timer_30m})
    public void onClick(View view) {
        // Presets zero both pickers, set the minute picker, then reuse eventStart, which reads the
        // pickers.
        switch (view.getId()) {
            case R.id.timer_status_start: {
                eventStart();
                break;
            }
            case R.id.timer_status_stop: {
                // Stop sends switch 0 and delay 0, and the delay-0 branch of the reply cancels the
                // countdown and restores the picker view.
                setTimer(TimerActivity.this, mInfo.getSn(),mPosition+1, 0, 0);
                break;
            }
            case R.id.timer_30s: {
                emptyNumberPicker();
                // 30 seconds cannot be chosen with the minute picker, so eventStart is told
                // through the flag.
                isOnclick30s = true;
                eventStart();
                break;
            }
            case R.id.timer_1m: {
                emptyNumberPicker();
                mMinNp.setValue(1);
                eventStart();
                break;
            }
            case R.id.timer_5m: {
                emptyNumberPicker();
                mMinNp.setValue(5);
                eventStart();
                break;
            }
            case R.id.timer_30m: {
                emptyNumberPicker();
                mMinNp.setValue(30);
                eventStart();
                break;
            }
        }
    }


    /**
     * @param switchX 开、关(1 打开 0 关闭)
     * @param delay   开始或关闭倒计时时间 单位秒
     */
    public void setTimer(final Activity context, String sn, int port, final int switchX, final int delay) {
        // Local time in seconds: UTC millis plus the zone's raw offset (daylight saving excluded),
        // cast to int. A UTC+8 zone adds 28800 s.
        int start = (int) ((System.currentTimeMillis()+ TimeZone.getDefault().getRawOffset()) / 1000);
        RequestClient.setTimer(context, sn, port,switchX, start, delay, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is acted on only when it parses as successful; on failure the screen
                // stays as it was.
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    // A positive delay is a new countdown, so it is stored in mTimerInfo as both
                    // total and remaining time before the running view and timer start.
                    if (delay > 0) {
                        mTimerInfo.setDelayTime(delay);
                        mTimerInfo.setSurplusTime(delay);
                        // The status text follows the checkbox state at the moment the reply
                        // arrives.
                        timerStartVisibility(timerTurnOnCb.isChecked());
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


    /**
     * 倒计时计时器
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {#start()} until the countdown is done and {#onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {#onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 由于Activity已经销毁且没有解绑，使用该方法做相应的处理
            if (!isFinishing()){
                // Milliseconds are truncated to whole seconds, e.g. 89500 ms becomes 89, shown as
                // 00:01:29.
                cal(millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the picker view comes back unless the screen is finishing.
            if (!isFinishing()){
                timerStopVisibility();
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Shows the lower-case on or off label matching the checkbox.
            timerTurnOnCb.setText(getString(isChecked?R.string.on_lower:R.string.off_lower));
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // All three states fall through to the same check, which bumps a 00:00 choice to one
        // minute so a zero duration cannot be left selected.
        switch (scrollState) {
            case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

            case NumberPicker.OnScrollListener.SCROLL_STATE_FLING:
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                if (mMinNp.getValue() == 0 && mHourNp.getValue() == 0) {
                    mMinNp.setValue(1);
                }
                break;
        }
    }

    private void initNumberPicker() {
        //hour picker
        String[] hour = new String[24];
        for (int i = 0; i < hour.length; i++) {
            hour[i] = StaticUtils.stringFormat("%02d",i);
        }
        mHourNp.setDisplayedValues(hour);
        mHourNp.setMinValue(0);
        mHourNp.setMaxValue(23);
        mHourNp.setValue(0);

        //min picker
        String[] min = new String[60];
        for (int i = 0; i < min.length; i++) {
            min[i] = StaticUtils.stringFormat("%02d",i);
        }
        mMinNp.setDisplayedValues(min);
        mMinNp.setMinValue(0);
        mMinNp.setMaxValue(59);
        // The minute picker starts at 1, so the default duration is one minute.
        mMinNp.setValue(1);
    }

    private void emptyNumberPicker() {
        // Zeroes both pickers so a preset only has to set the minutes.
        mHourNp.setValue(0);
        mMinNp.setValue(0);
    }

    private void eventStart() {
        mTimerHourTv.setText("00");
        mTimerMinTv.setText("00");
        mTimerSecTv.setText("00");
        // Picker path: a 0:00 choice becomes one minute, and seconds are always 0.
        if (!isOnclick30s) {
            if (mHourNp.getValue() == 0 && mMinNp.getValue() == 0) {
                mMinNp.setValue(1);
                min = 1;
            } else {
                min = mMinNp.getValue();
            }
            hour = mHourNp.getValue();
            sec=0;
            mTimerHourTv.setText(StaticUtils.stringFormat("%02d",hour));
            mTimerMinTv.setText(StaticUtils.stringFormat("%02d",min));
        } else {
            // 30-second path: only the seconds field is redrawn, since hours and minutes were
            // already set to "00" above.
            hour=0;
            min=0;
            sec=30;
            mTimerSecTv.setText(StaticUtils.stringFormat("%02d",sec));
        }

        // Example: 1 h 5 min gives 3600 + 300 = 3900 s, and the 30 s preset gives 30.
        countSec = hour * 60*60 + min * 60 + sec;
        // The switch sent is 1 when the checkbox is checked, otherwise 0.
        setTimer(TimerActivity.this,mInfo.getSn(),mPosition+1,timerTurnOnCb.isChecked()?1:0,countSec);

        isOnclick30s = false;

    }
    /**
     * Running view: hides the pickers, presets, start button and checkbox, and shows the
     * countdown, stop button and target state.
     */
    public void timerStartVisibility(boolean isOn) {
        mTimerStatusStartTv.setVisibility(View.GONE);
        mTimerStatusStopTv.setVisibility(View.VISIBLE);
        mTimerNumberPickerRl.setVisibility(View.GONE);//picker
        mTimerPicLl.setVisibility(View.GONE);
        mTimerTickViewRl.setVisibility(View.VISIBLE);   //显示 选择器、倒计时、取消
        mTimerKeyLy.setVisibility(View.GONE);
        timerTurnOnCb.setVisibility(View.GONE);
        mTimerStatusTv.setVisibility(View.VISIBLE);
        mTimerStatusTv.setText(isOn ? getResources().getString(R.string.turn_on) : getResources()
                .getString(R.string.turn_off));//打开或关闭
    }

    public void timerStopVisibility() {
        // Picker view: clears the counters and shows the pickers, presets, start button and
        // checkbox again.
        pastSec = 0;
        countSec = 0;
       mTimerStatusStartTv.setVisibility(View.VISIBLE);
        mTimerStatusStopTv.setVisibility(View.GONE);
        mTimerNumberPickerRl.setVisibility(View.VISIBLE);//picker
        mTimerPicLl.setVisibility(View.VISIBLE);
        mTimerTickViewRl.setVisibility(View.GONE);
        mTimerKeyLy.setVisibility(View.VISIBLE);
        timerTurnOnCb.setVisibility(View.VISIBLE);
        mTimerStatusTv.setVisibility(View.GONE);
    }
}
