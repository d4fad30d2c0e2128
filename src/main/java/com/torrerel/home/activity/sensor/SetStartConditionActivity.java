/*
 * Lets the user pick what starts a sensor rule: a fixed one-click entry at the top, or an online
 * sensor from the server's device list. The rule comes from the "RULE_BEAN" extra, and devices are
 * requested with type "sr". The first entry stamps the rule with a fixed serial and returns it at
 * once. Any other entry forwards the rule and the device's serial to
 * SetStartConditionDetailActivity with request code 1. When that screen answers with result code
 * 1, its data is passed back here with RESULT_OK and this screen closes.
 */
package com.torrerel.home.activity.sensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.SetStartConditionListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置触发条件页面
 */

public class SetStartConditionActivity extends BaseActivity {

    @Bind(R.id.set_start_condition_title)
    MyTitleBar titleBar;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    public static final String POSITION = "POSITION";

    private SetStartConditionListAdapter mAdapter;
    private SensorSceneBean.RuleBean mRuleBean;

    /**
     * Empty until a response arrives; afterwards index 0 is always the inserted one-click entry.
     */
    private List<DeviceInfo> mDataList = new ArrayList<>();

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_set_start_condition);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.set_start_condition));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inits();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1); the detail
                // screen's data is forwarded as this screen's result.
                if (resultCode == 1) {
                    setResult(RESULT_OK,data);
                    defaultFinish();
                }
                break;
        }
    }

    private void inits() {
        mRuleBean = getIntent().getParcelableExtra("RULE_BEAN");
        mAdapter = new SetStartConditionListAdapter(mContext, mRuleBean);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        querySensorList(mContext, "sr");

        mAdapter.setCallBackListener(new SetStartConditionListAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
               // Position 0 is the inserted one-click entry, so it needs no lookup in mDataList.
               if (position == 0) {
                   mRuleBean.setSn("TUCH000000000000");
                   setResult(RESULT_OK,intent());
                   defaultFinish();
               } else {
                   // Passes along the same intent this screen received, with the rule and the
                   // chosen sensor's serial added to its extras.
                   Intent intent = getIntent();
                   Bundle bundle = intent.getExtras();
                   bundle.putParcelable("RULE_BEAN", mRuleBean);
                   bundle.putString("DEVICE_SN", mDataList.get(position).getSn());
                   intent.putExtras(bundle);
                   intent.setClass(SetStartConditionActivity.this, SetStartConditionDetailActivity.class);
                   startActivityForResult(intent,1);
                   StaticUtils.enterAnimation(SetStartConditionActivity.this);
               }
            }
        });
    }

    private void querySensorList(final Activity context, String dev) {
        RequestClient.queryDeviceList(context, dev, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, true, response)) {
                    mDataList = JSONParseUtils.parseDeviceLists(response);
                    // The one-click entry is inserted at index 0 so adapter positions line up with
                    // mDataList.
                    DeviceInfo info = new DeviceInfo();
                    info.setName(getString(R.string.onclick_start));
                    mDataList.add(0, info);
                    // Starts at 1 to keep the inserted entry and drops devices whose line is 0.
                    // For example, [click, A(1), B(0), C(0)] becomes [click, A].
                    for (int i = 1; i < mDataList.size(); i++) {
                        DeviceInfo deviceInfo = mDataList.get(i);
                        if (deviceInfo.getLine() == 0) {
                            mDataList.remove(i);
                            // 删除后下一项已前移到当前位置
                            i--;
                        }
                    }
                    mAdapter.setDataList(mDataList);
                } else {
                    // On failure, the one-click entry is added to the current list, which before
                    // any response is empty, so the list shows only that entry.
                    DeviceInfo info = new DeviceInfo();
                    info.setName(getString(R.string.onclick_start));
                    mDataList.add(0, info);
                    mAdapter.setDataList(mDataList);
                }
            }
        });
    }

    /**
     * Returns this screen's own intent with the updated rule, used as the result data for the
     * one-click choice.
     */
    private Intent intent(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putParcelable("RULE_BEAN",mRuleBean);
        intent.putExtras(bundle);
        return intent;
    }
}
