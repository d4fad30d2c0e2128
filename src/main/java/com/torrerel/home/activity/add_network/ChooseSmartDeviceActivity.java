/*
 * Shows a grid of device models parsed by StaticUtils.parse from "deviceInfo.xml". The list holds
 * only models of the type passed in the intent and, for types other than 2 and 3, only models for
 * the country read from the resources. Tapping a model stores its normalized network type in
 * preferences and opens AddNetWorkActivity with that model. The "other model" text widens the list
 * to every country for the same type, and the bottom button finishes the screen. onCreate must set
 * mDeviceType and mCountry before calling getData, because the filter reads both.
 */
package com.torrerel.home.activity.add_network;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.bean.DeviceSnInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseSmartDeviceActivity extends BaseActivity {

    /**
     * Intent extra key for the device type: 0, 1 and 3 select their own titles, and every other
     * value uses the sensor title.
     */
    static final String DEVICE_TYPE = "deviceType";

    @Bind(R.id.choose_smart_titleBar)
    MyTitleBar mTitleBar;
    @Bind(R.id.device_list_gv)
    GridView deviceList_gridView;
    @Bind(R.id.other_model_tv)
    TextView mOtherModelTv;
    private CommonAdapter<DeviceSnInfo> mAdapter;
    private List<DeviceSnInfo> mList;
    private int mCountry;
    /**
     * Parsed entries, loaded on the first getData call and reused by later calls such as the
     * widen-list click.
     */
    List<DeviceSnInfo> data;
    int mDeviceType = 0;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_choose_smart_device);
    }

    @Override
    protected void setTitleBar() {
        super.setTitleBar();
        mTitleBar.initViewsVisible(true, true, false, false, false, false);
        mTitleBar.setLeftIcon(R.drawable.selector_back);
        mTitleBar.setAppTitle(getString(R.string.choose_devices_type));
        mTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A bundle without this key yields 0, the smart-device type.
        mDeviceType = bundle.getInt(DEVICE_TYPE);
        int titleRes;
        if (mDeviceType == 0) {
            titleRes = R.string.choose_smart_device;
        } else if (mDeviceType == 1) {
            titleRes = R.string.choose_power_strip;
        } else if (mDeviceType == 3) {
            titleRes = R.string.choose_melody_light;
        } else {
            titleRes = R.string.choose_sensor;
        }
        mTitleBar.setAppTitle(getString(titleRes));
        mCountry = StaticUtils.getCountry(getResources());
        // Types 2 and 3 are listed without the country filter, so the link to widen the list is
        // hidden for them.
        boolean showAll = mDeviceType == 2 || mDeviceType == 3;
        mOtherModelTv.setVisibility(showAll ? View.GONE : View.VISIBLE);
        mList = getData(showAll);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<DeviceSnInfo>(mContext, mList, R.layout.item_smart_device_list) {
            @Override
            public void convert(ViewHolder holder, DeviceSnInfo deviceSnInfo) {
                String name = deviceSnInfo.deviceName;
                holder.setText(R.id.device_list_name, name);
                // The entry's imagePath is looked up by reflection as a field name of R.drawable,
                // and that static int is used as the drawable id. If no field has that name, the
                // item shows only its name and the stack trace is printed.
                Class<R.drawable> c = R.drawable.class;
                try {
                    int resourceId = c.getDeclaredField(deviceSnInfo.imagePath).getInt(null);
                    holder.setTextViewCompoundDrawablesWithIntrinsicBounds(R.id.device_list_name, null,
                                    mContext.getResources().getDrawable(resourceId), null, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        };
        deviceList_gridView.setAdapter(mAdapter);
        deviceList_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current data, so after the list is widened the position
                // maps into the new list.
                DeviceSnInfo info = mAdapter.getItem(position);
                // The normalized value is stored under "addNetType" before AddNetWorkActivity is
                // started.
                int netWorkType = Config.verifyAddNetType(info.addNetWorkType);
                Preferences.setParam(ChooseSmartDeviceActivity.this.mContext, "addNetType", netWorkType);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceSnInfo", info);
                startActivity(AddNetWorkActivity.class, bundle);
            }
        });
    }

    /**
     * With isSensor false, an entry must match both country and type. For example, with country 2
     * and type 1, only entries with county 2 and deviceType 1 are kept. With isSensor true, only
     * the type is compared, and an entry marked SRW101801 is added and then removed, so it never
     * appears.
     */
    private List<DeviceSnInfo> getData(boolean isSensor) {
        if (data == null) {
            data = StaticUtils.parse(this, "deviceInfo.xml");
        }
        List<DeviceSnInfo> tempList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            DeviceSnInfo deviceInfo = data.get(i);
            if (!isSensor) {
                if (mCountry == deviceInfo.county && deviceInfo.deviceType == mDeviceType) {
                    tempList.add(deviceInfo);
                }
            } else if (deviceInfo.deviceType == mDeviceType) {
                tempList.add(deviceInfo);
                if (deviceInfo.mMarkSn.equals("SRW101801")) {// this model is left out of the list
                    tempList.remove(deviceInfo);
                }
            }
        }
        return tempList;
    }

    @OnClick({R.id.other_model_tv, R.id.bottom_pic_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_pic_bt:
                defaultFinish();
                break;
            // The widening is one-way: the link hides itself, and the grid is refilled from the
            // cached data with the country filter dropped.
            case R.id.other_model_tv:
                mOtherModelTv.setVisibility(View.GONE);
                mList = getData(true);
                mAdapter.setData(mList);
                break;

            default:
                break;
        }
    }
}
