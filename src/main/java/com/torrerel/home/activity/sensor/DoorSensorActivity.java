/*
 * Shows the door sensor detail screen. It reads the sensor and device objects from the launching
 * extras and titles the bar with the sensor's name. It then adds a detail fragment and a group
 * fragment to two containers, both given the same argument bundle extended with SN and ID.
 * Dragging the layout on to the next page broadcasts a "REMOVER_MESSAGE" intent with no extras.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.fragment.smart_sensor.DoorSensorFragment;
import com.torrerel.home.fragment.smart_sensor.DoorSensorGroupFragment;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.sensor.DragLayout;

/**
 * 门磁传感器页面
 */
public class DoorSensorActivity extends BaseActivity {

    /**
     * Keys under which the device serial and sensor id are added to the fragments' arguments.
     */
    public static final String SN="SN";
    public static final String ID="ID";
    @Bind(R.id.door_titleBar)
    MyTitleBar titleBar;
    @Bind(R.id.door_dray)
    DragLayout mDray;
    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_door);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true,true,false,false,false,false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
        inits();
    }

    private void initEvent() {
        mDray.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                sendBroadcast(new Intent("REMOVER_MESSAGE"));
            }
        });
    }

    private void inits() {
        // The extras must exist and hold a SensorDetailsInfo under "sensor_info" and a DeviceInfo
        // under "esi_Device_Info"; otherwise the casts or getters below fail.
        Bundle bundle = getIntent().getExtras();
        SensorDetailsInfo mSensorDetailsInfo = (SensorDetailsInfo) bundle.getSerializable("sensor_info");
        titleBar.setAppTitle(mSensorDetailsInfo.getName());
        DeviceInfo mInfo = (DeviceInfo) bundle.getSerializable("esi_Device_Info");
        DoorSensorFragment mFragment = new DoorSensorFragment();
        // The launching extras bundle itself is extended and handed to both fragments, so both see
        // the same SN, ID and original entries.
        bundle.putString(SN,mInfo.getSn());
        bundle.putString(ID,mSensorDetailsInfo.getId());
        mFragment.setArguments(bundle);
        DoorSensorGroupFragment mGroupFragment = new DoorSensorGroupFragment();
        mGroupFragment.setArguments(bundle);
        // When the activity is recreated the manager already holds the restored fragments; the
        // fresh ones are then not added, which avoids stacking duplicates in both containers.
        if (getSupportFragmentManager().findFragmentById(R.id.door_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.door_fl,mFragment)
                    .add(R.id.door_group_fl,mGroupFragment)
                    .commit();
        }
    }
}
