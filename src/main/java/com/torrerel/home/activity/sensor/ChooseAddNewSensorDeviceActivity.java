/*
 * Screen where the user picks one of six sensor types for a device passed in through the launching
 * intent. A tap sends an editProbeManage request for that device. On a successful reply the app
 * opens AddNewSensorActivity with the chosen type index and the same device. A broadcast receiver,
 * registered in init and removed in onDestroy, closes this screen whenever the
 * "GO_CHOOSE_ACTIVITY" action is broadcast.
 */
package com.torrerel.home.activity.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddNewSensorDeviceActivity extends BaseActivity {

    @Bind(R.id.choose_sensor_titleBar)
    MyTitleBar titleBar;
    @Bind(R.id.choose_motion)
    RelativeLayout mMotion;
    @Bind(R.id.choose_door)
    RelativeLayout mDoor;
    @Bind(R.id.choose_smoke)
    RelativeLayout mSmoke;
    @Bind(R.id.choose_door_bell)
    RelativeLayout mDoorBell;
    @Bind(R.id.choose_humid)
    RelativeLayout mHumid;

    @Bind(R.id.choose_flood)
    RelativeLayout mFlood;

    /**
     * Extra key for the chosen sensor index, 0 to 5, passed to AddNewSensorActivity.
     */
    public static final String  POSITION = "POSITION";
    /**
     * Set in init from the "esi_Device_Info" extra. Its getSn value is sent with the request, and
     * the whole object is forwarded to the next screen.
     */
    private             DeviceInfo mInfo;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_choose_add_new_sensor_device);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.choose_sensor_device));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // The back arrow behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate and must run before any click, because addProbe reads
        // mInfo.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mReceiver);
    }

    @OnClick({R.id.choose_motion, R.id.choose_door, R.id.choose_smoke, R.id.choose_door_bell, R.id.choose_humid,
            R.id.choose_flood})
    public void onClick(View v) {
        // Each row maps to a fixed index: motion 0, door 1, smoke 2, door bell 3, humid 4, flood
        // 5. For example, tapping the flood row passes 5 on to AddNewSensorActivity.
        switch (v.getId()) {
            case R.id.choose_motion:
                addProbe(0);
                break;

            case R.id.choose_door:
                addProbe(1);
                break;

            case R.id.choose_smoke:
                addProbe(2);
                break;
            case R.id.choose_door_bell:
                addProbe(3);
                break;
            case R.id.choose_humid:
                addProbe(4);
                break;
            case R.id.choose_flood:
                addProbe(5);
                break;

            default:
                break;
        }
    }

    protected void init() {
        // The launching intent must carry extras with a "esi_Device_Info" entry, otherwise bundle
        // or mInfo is null and later calls fail.
        Bundle bundle = this.getIntent().getExtras();
        mInfo = (DeviceInfo) bundle.getSerializable("esi_Device_Info");

        IntentFilter filter = new IntentFilter();
        filter.addAction("GO_CHOOSE_ACTIVITY");
        registerReceiver(mReceiver, filter);
    }

    private void addProbe(final int position) {
        // The request does not include the position. It is captured by the callback and only put
        // into the bundle for the next screen.
        RequestClient.editProbeManage(mContext, mInfo.getSn(), 0, "",
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (JSONParseUtils.isSuccessRequest(mContext, true, response)) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent();
                            intent.setClass(mContext, AddNewSensorActivity.class);
                            bundle.putInt(POSITION, position);
                            bundle.putSerializable("esi_Device_Info", mInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Applied right after startActivity so the transition animation
                            // belongs to the screen being opened.
                            StaticUtils.enterAnimation(mContext);
                        }
                    }
                });
    }

    /**
     * Finishes this screen when the "GO_CHOOSE_ACTIVITY" action arrives. The filter in init
     * registers only that action, so the switch has no other case to handle.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "GO_CHOOSE_ACTIVITY":
                    defaultFinish();
                    break;
            }
        }
    };



}
