/*
 * Drives the waiting screen while a new sensor pairs with a device. It polls the device's sensor
 * list, and the first id missing from the initial list opens the result screen with that sensor. A
 * sixty-second countdown runs alongside; when it ends, the result screen opens with an empty
 * sensor details object. Polling goes through mHandler's REQUEST message, which is queued again
 * three seconds after each reply and removed on stop, destroy, back, cancel or success. Cancelling
 * asks the server to end probing and closes the screen once that succeeds. Sensors whose serial
 * starts with SRP1 get a different image set and no finger swipe.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.SensorDetailsInfoAlarmState;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewSensorActivity extends BaseActivity{

    @Bind(R.id.sensor_title)
    MyTitleBar titleBar;
    /** 入网图片 */
	@Bind(R.id.add_smart_sense)
	ImageView mAddSmartSense;
	@Bind(R.id.add_smart_probe)
	ImageView mAddSmartProbe;
    @Bind(R.id.add_smart_finger)
    ImageView mAddSmartFinger;
	@Bind(R.id.cancel_button)
	Button mCancelButton;
	@Bind(R.id.add_count_down)
	TextView mCountDown;
	@Bind(R.id.add_second_step)
	TextView mAddSecondStep;
	private DeviceInfo mInfo;
	/**
	 * Index into the title and image tables in init, 0 to 5; also forwarded to the result screen.
	 */
	private int position;
    /**
     * Sensor ids from the first successful reply; later replies are compared against this
     * baseline.
     */
    private ArrayList<String> idList;
    /**
     * Set in onDestroy so that a late reply does not queue another poll.
     */
    private boolean mDestroyed;
	public static final String SENSOR_DETAILS_INFO = "SENSOR_DETAILS_INFO";
	public static final String POSITION = "POSITION";
    private Animation mLeftAnimation;
    private Animation mRightAnimation;
    /**
     * True when the device serial starts with SRP1; selects the layout variant in onResume and
     * skips the swipe animation.
     */
    boolean mIsPlcSensor;

	@Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_new_sensor);
    }

    @Override
    protected void setTitleBar() {
        /** 标题文字初始化 */
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // Back in the title bar cancels probing on the server rather than simply
                // finishing.
                cancelProbe();
            }
        });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first because it reads mInfo, which the SRP1 check needs; substring(0, 4)
		// needs a serial of at least four characters.
		init();
        mIsPlcSensor = "SRP1".equals(mInfo.getSn().substring(0, 4));
        if (!mIsPlcSensor){
            initEvent();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the countdown keeps its onFinish from opening the result screen after this
		// activity is gone.
		mTimer.cancel();
		mDestroyed = true;
		mHandler.removeMessages(REQUEST);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mHandler.removeMessages(REQUEST);
		// Removing any pending poll first keeps only one REQUEST queued, then a poll runs at once.
		mHandler.sendEmptyMessage(REQUEST);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the flashing background and the SRP1 layout are applied again
        // whenever the screen returns.
        mAddSmartSense.setBackgroundResource(R.drawable.smart_link_green_flashing_one);
        AnimationDrawable animDrawable = (AnimationDrawable) mAddSmartSense.getBackground();
        animDrawable.start();
        if (mIsPlcSensor){
            mAddSecondStep.setText(R.string.add_plc_sensor_second_step);
            // SRP1 sensors hide the probe image and flash the finger image instead of swiping it.
            mAddSmartProbe.setVisibility(View.INVISIBLE);
            mAddSmartSense.setImageResource(R.drawable.ic_smart_sense_plc);
            mAddSmartFinger.setImageResource(R.drawable.ic_motion3);
            mAddSmartFinger.setBackgroundResource(R.drawable.smart_link_green_flashing_one);
            AnimationDrawable animationDrawable = (AnimationDrawable) mAddSmartFinger.getBackground();
            animationDrawable.start();
        }
    }

    @Override
	protected void onStop() {
		super.onStop();
		// Drops a queued poll; onRestart sends REQUEST again on return.
		mHandler.removeMessages(REQUEST);
	}

	@OnClick(R.id.cancel_button)
	public void onClick() {
        cancelProbe();
	}

    private void initEvent() {
        mLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.finger_right_left);
        mRightAnimation = AnimationUtils.loadAnimation(this, R.anim.finger_left_right);
        // The two animations restart each other from onAnimationEnd, so the finger swipes back and
        // forth until the activity ends.
        mAddSmartFinger.startAnimation(mLeftAnimation);
        mLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAddSmartFinger.startAnimation(mRightAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAddSmartFinger.startAnimation(mLeftAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

	private void init() {
        Bundle extras = getIntent().getExtras();
        // The DeviceInfo under esi_Device_Info supplies the serial used for every poll and cancel
        // request.
        mInfo = (DeviceInfo) extras.getSerializable("esi_Device_Info");
        position = extras.getInt(POSITION, 0);
		// position picks the title and probe image from parallel six-entry tables, for example 1
		// gives the door sensor title and door image; a value outside 0 to 5 throws.
		titleBar.setAppTitle(getString(new int[]{R.string.montion_sensor, R.string.door_sensor,
                R.string.smoke_sensor, R.string.door_bell, R.string.humid_sensor, R.string.flood_sensor}[position]));
		mAddSmartProbe.setImageResource(new int[]{R.drawable.ic_motion2, R.drawable.ic_door2,
                R.drawable.ic_smoke2, R.drawable.ic_door_bell2, R.drawable.ic_humid2, R.drawable.ic_flood2}[position]);
		mTimer.start();
		mHandler.sendEmptyMessage(REQUEST);
    }

    private static final int REQUEST = 1;

	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST:
				// Later polls come from the delayed message queued after each reply.
				querySensorInfo(mInfo.getSn());
				break;
			}
			return false;
		}
	});

	/**
	 * Counts 60 seconds in one-second ticks; a tick with 41999 ms left shows 41s, since the
	 * division truncates.
	 */
	private final CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mCountDown.setText(StaticUtils.stringFormat("%ds", millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// On timeout the result screen opens with a blank SensorDetailsInfo, and the helper
			// also finishes this screen.
			startActivity(new SensorDetailsInfo());
		}
	};

	public void querySensorInfo(String sn) {
		RequestClient.querySensorInfo(mContext, sn, new RequestCallback<JSONObject>(false, false) {
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				if (JSONParseUtils.isSuccessRequest(mContext, false, response)) {
					SensorDetailsInfoAlarmState sensorDetailsInfoAlarmState = JSONParseUtils
							.parseSensorDetailsData(response, mInfo.getSn());
                    List<SensorDetailsInfo> mSensorDetailsInfos = sensorDetailsInfoAlarmState
                            .getSensorDetailsInfos();
                    // idList is null only before the first successful reply, so that reply sets
                    // the baseline and never counts as a new sensor. A reply without a sensor list
                    // is skipped.
                    if (mSensorDetailsInfos != null && idList != null) {
                        for (SensorDetailsInfo sensorDetailsInfo : mSensorDetailsInfos) {
                            // 不包含
                            if (!idList.contains(sensorDetailsInfo.getId())) {
                                mTimer.cancel();
                                startActivity(sensorDetailsInfo);
                                mHandler.removeMessages(REQUEST);
                                return;
                            }
                        }
                    } else if (mSensorDetailsInfos != null) {
                        idList = new ArrayList<String>();
                        for (SensorDetailsInfo sensorDetailsInfo : mSensorDetailsInfos) {
                            idList.add(sensorDetailsInfo.getId());
                        }
                    }
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after every reply, failed or not, so polling goes on until a new sensor
				// shows (the screen is then finishing) or the countdown ends.
				if (!mDestroyed && !isFinishing()) {
					mHandler.removeMessages(REQUEST);
					mHandler.sendEmptyMessageDelayed(REQUEST, 3000);
				}
			}
		});
	}

	/**
	 * Overloads Activity.startActivity by parameter type: packs the device, the chosen sensor
	 * details and position for the result screen, then finishes this screen.
	 */
	private void startActivity(SensorDetailsInfo sensorDetailsInfo) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.setClass(mContext, AddNewSensorFailureOrSuccessActivity.class);
		bundle.putSerializable("sensor_info", mInfo);
		bundle.putSerializable(SENSOR_DETAILS_INFO, sensorDetailsInfo);
		bundle.putInt(POSITION, position);
		intent.putExtras(bundle);
		startActivity(intent);
		defaultFinish();
		StaticUtils.enterAnimation(mContext);
	}

    private void cancelProbe() {
        // Asks the server, through editProbeManage for this serial, to end probing; only a
        // successful reply closes the screen and stops the timer and polls, so after a failed
        // reply the countdown keeps running.
        RequestClient.editProbeManage(mContext, mInfo.getSn(), 0, "", new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    defaultFinish();
                    mTimer.cancel();
                    mHandler.removeMessages(REQUEST);
                }
            }
        });

    }

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		
		// Back finishes directly, without the server cancel request that the title bar and cancel
		// button send; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			defaultFinish();
			mHandler.removeMessages(REQUEST);
		} else
			return super.onKeyDown(keyCode, event);
		// Returning true marks Back as handled, so the default back behaviour does not also run.
		return true;
	};
}
