/*
 * Shows the sensor list that GuardModeActivity passes under SENSOR_LIST and hands each tapped row
 * to the adapter. The ok button sends that same list back under the same key with RESULT_OK. The
 * back button finishes without setting a result, so the caller keeps its own list.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.NightLightModeChooseSensorListAdapter;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.view.MyTitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * 环境传感器-->布防模式 选择传感器
 *
 */
public class GuardModeChooseSensorActivity extends BaseActivity {

    /**
     * Holds whichever list was passed in, motion sensors or door sensors alike. The adapter is
     * built on this list, and the ok button returns it.
     */
    private List<SensorDetailsInfo> motions;
    private NightLightModeChooseSensorListAdapter mAdapter;

    @Bind(R.id.mode_choose_sensor_title)
    MyTitleBar titleBar;

    @Bind(R.id.mode_choose_sensor_lv)
    ListView mlist;


    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_night_light_mode_choose_sensor);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.security_mode));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {

            @Override
            public void onLeftButtonClick(View view) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(GuardModeActivity.SENSOR_LIST, (Serializable) motions);
                setResult(RESULT_OK, intent);
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvents();
        inits();
    }

    private void initEvents() {
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.chooseItem(position);
            }
        });
    }

    private void inits() {
        // The extras must contain SENSOR_LIST, since the adapter is built on that list directly.
        motions = (List<SensorDetailsInfo>) getIntent().getExtras()
                .getSerializable(GuardModeActivity.SENSOR_LIST);
        mAdapter = new NightLightModeChooseSensorListAdapter(mContext, motions);
        mlist.setAdapter(mAdapter);
    }

}
