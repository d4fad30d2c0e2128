/*
 * Shows the motion sensors passed in by NightLightModeActivity as a list and lets the user pick
 * among them through the adapter. The OK button sends the motions list back under
 * MOTIONS_SENSOR_LIST with RESULT_OK. The back button finishes without setting a result, so the
 * caller keeps its previous selection.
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
 * 夜灯模式-选择人体传感器
 */
public class NightLightModeChooseSensorActivity extends BaseActivity {

    @Bind(R.id.mode_choose_sensor_title)
    MyTitleBar titleBar;//标题

    @Bind(R.id.mode_choose_sensor_lv)
    ListView mlist;

    private List<SensorDetailsInfo> motions;

    private NightLightModeChooseSensorListAdapter mAdapter;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_night_light_mode_choose_sensor);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.night_light_mode));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                Intent intent = new Intent();
                // Sends back the same list object that was given to the adapter;
                // NightLightModeActivity reads the selection from each entry's choose flag.
                intent.putExtra(NightLightModeActivity.MOTIONS_SENSOR_LIST, (Serializable) motions);
                setResult(RESULT_OK, intent);
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inits runs first, so the adapter exists before any item click can reach it.
        inits();
        initEvents();
    }

    private void initEvents() {
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection handling is left to the adapter, keyed by row position.
                mAdapter.chooseItem(position);
            }
        });
    }

    private void inits() {
        // Requires the MOTIONS_SENSOR_LIST extra; NightLightModeActivity opens this screen only
        // when its list is not empty.
        motions = (List<SensorDetailsInfo>) getIntent().getExtras().getSerializable(NightLightModeActivity.MOTIONS_SENSOR_LIST);
        mAdapter = new NightLightModeChooseSensorListAdapter(mContext, motions);
        mlist.setAdapter(mAdapter);
    }

}
