/*
 * Shows the six ports of one device in a two-column grid, lets the user switch a port or open its
 * detail screen, and keeps wattage and switch states current by polling. The DeviceInfo received
 * in the "esi_Device_Info" extra is the shared state: getData turns it into six rows for
 * PowerSixDetailsAdapter, each successful poll replaces it, and the settings screen can swap it.
 * onResume starts the poll loop through mHandler, and onPause stops it by clearing the handler's
 * queue. Leaving by the left title button or the back key hands the latest DeviceInfo back with
 * result code 101.
 */
package com.torrerel.home.activity.plug;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.PowerSixDetailsAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PowerPlugDetailsInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.fragment.power_plug.PowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 智能排插6路设备详情
 */
public class PowerDetailsActivity extends BaseActivity {

    @Bind(R.id.power_details_RecyclerView)
    RecyclerView recyclerView;
    private MyTitleBar titleBar;
    private PowerSixDetailsAdapter recycleAdapter;
    private List<PowerPlugDetailsInfo> plugDetailsInfoList;
    /**
     * UPDATE_WATT triggers a poll request and UPDATE_PANE_VIEW rebuilds the grid rows from
     * mDeviceInfo; UPDATE_WATT_DELAY is the gap between polls in milliseconds, so 4000 gives one
     * request about every four seconds while resumed.
     */
    private final int UPDATE_WATT = 100;
    private final int UPDATE_PANE_VIEW = 101;
    private int UPDATE_WATT_DELAY = 4000;
    private DeviceInfo mDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("esi_Device_Info");
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
        }
        String mSn = mDeviceInfo.getSn();
        // Overrides the device's icon name with the one stored in Preferences under the getSn()
        // value followed by "name", passing "ic_appliance0" as the default.
        mDeviceInfo.getPowerPlugInfo().setIconName((String) Preferences.getParam(this, mSn + "name", "ic_appliance0"));


        plugDetailsInfoList = getData(mDeviceInfo);
        recyclerView.setHasFixedSize(true);
        // Two columns over the six rows from getData give a grid three rows tall.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recycleAdapter = new PowerSixDetailsAdapter(this, plugDetailsInfoList);
        recyclerView.setAdapter(recycleAdapter);
        recycleAdapter.setCallBackListener(new PowerSixDetailsAdapter.CallBack() {
            @Override
            public void onClickSwitch(int port, int status) {
                // Sends the switch command for the tapped port and status at once; nothing here
                // updates the grid from the reply, so the shown state changes when a later poll
                // refreshes mDeviceInfo.
                controlSwitch(mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), port, status);
            }

            @TargetApi(16)
            @Override
            public void onItemClick(int port) {
                    // Opens the per-port detail screen with the whole DeviceInfo and the tapped
                    // port number.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("esi_Device_Info", mDeviceInfo);
                    bundle.putInt("port", port);
                    startActivity(PowerDetailsDialogActivity.class, bundle);
            }
        });
    }

    /**
     * Scales bm to exactly newWidth by newHeight; for example, 100 by 50 scaled to 200 by 100
     * gives factors of 2 and 2. When both factors are 1, the same bitmap is returned untouched.
     * Otherwise a new bitmap is built, the source is recycled so the caller must not use bm
     * afterwards, and the result is tagged with high density.
     */
    private static Bitmap scaleBitmap(Bitmap bm, float newWidth, float newHeight) {
        if (bm == null) {
            return null;
        }
        Bitmap newbm = null;
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        if (scaleWidth == 1 && scaleHeight == 1) {
            newbm = bm;
            return newbm;
        }
        // 得到新的图片
        newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        newbm.setDensity(DisplayMetrics.DENSITY_HIGH);
        return newbm;
    }


    /**
     * Builds one PowerPlugDetailsInfo per port, index 0 to 5, taking the name, switch state,
     * wattage and icon name from the same index of the device's lists. Each of those four lists
     * needs at least six entries, or get throws IndexOutOfBoundsException.
     */
    public List<PowerPlugDetailsInfo> getData(DeviceInfo deviceInfo) {
        List<PowerPlugDetailsInfo> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            PowerPlugInfo powerPlugInfo = deviceInfo.getPowerPlugInfo();
            PowerPlugDetailsInfo detailsInfo = new PowerPlugDetailsInfo();
            detailsInfo.setPName(deviceInfo.getPname().get(i));
            detailsInfo.setStatus(powerPlugInfo.getSwitchX().get(i));
            detailsInfo.setWatt(powerPlugInfo.getWatt().get(i));
            detailsInfo.setmIconPname(powerPlugInfo.getpIconNameList().get(i));
            list.add(detailsInfo);
        }
        return list;
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_power_details);
    }

    @Override
    protected void setTitleBar() {
        titleBar = (MyTitleBar) findViewById(R.id.power_details_titleBar);
        titleBar.initViewsVisible(true, true, true,
                false, false, false);
        titleBar.setAppTitle(getString(R.string.settings));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightIcon(R.drawable.devices_setting_select);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                backActivity();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                // Opens the device settings screen with request code 100, which onActivityResult
                // checks to pick up the edited DeviceInfo.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("esi_Device_Info", mDeviceInfo);
                intent.putExtras(bundle);
                intent.setClass(PowerDetailsActivity.this, PowerPlugDeviceSettingActivity.class);
                startActivityForResult(intent, 100);
                StaticUtils.enterAnimation(PowerDetailsActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from settings, so a renamed device shows its
        // new name; the UPDATE_WATT message starts the poll loop at once.
        titleBar.setAppTitle(mDeviceInfo.getName());
        mHandler.sendEmptyMessage(UPDATE_WATT);
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WATT:
                    // getNowWatt schedules the next UPDATE_WATT itself, so this case keeps the
                    // loop going until the queue is cleared.
                    getNowWatt(mDeviceInfo.getSn());
                    break;
                case UPDATE_PANE_VIEW:
                    // Rebuilds all six rows from the latest mDeviceInfo and hands them to the
                    // adapter.
                    plugDetailsInfoList = getData(mDeviceInfo);
                    recycleAdapter.setData(plugDetailsInfoList);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending message and callback, including the next scheduled
        // UPDATE_WATT, which ends polling until onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen launched with request code 100 that returns
        // DEVICE_SETTING_RESULT_CODE replaces mDeviceInfo; any other result keeps the current one.
        if (requestCode == 100 && resultCode == PowerFragment.DEVICE_SETTING_RESULT_CODE) {
            mDeviceInfo = (DeviceInfo) data.getExtras().getSerializable("esi_Device_Info");
        }
    }

    //控制开关
    public void controlSwitch(boolean isRound, String localIp, String sn, int port, int status) {
        RequestClient.controlSwitch(this, isRound, localIp, sn, port, status, new RequestCallback<JSONObject>(false, true) {
            @Override
            public void onResponse(JSONObject response) {
            }
        });
    }

    //获取功率值
    public void getNowWatt(String sn) {
        // Asks for the single serial number wrapped in a one-element array; on a successful reply,
        // the parsed data replaces mDeviceInfo and UPDATE_PANE_VIEW redraws the grid.
        RequestClient.getNowWatt(this, powerPlugListToStringArray(sn), new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(PowerDetailsActivity.this, false, response)) {
                    mDeviceInfo = JSONParseUtils.parsePowerPlugData(response, mDeviceInfo);
                    mHandler.sendEmptyMessage(UPDATE_PANE_VIEW);
                }
            }
        });
        // Scheduled right after sending rather than on reply, so polls keep a four-second pace
        // even when a request fails or is slow.
        mHandler.sendEmptyMessageDelayed(UPDATE_WATT, UPDATE_WATT_DELAY);
    }

    public String[] powerPlugListToStringArray(String sn) {
        // Wraps the one serial number into a single-element array for the request API.
        ArrayList<String> array = new ArrayList<>();
        array.add(sn);
        return array.toArray(new String[array.size()]);
    }

    public void backActivity() {
        // Returns the current DeviceInfo, including any state from polls or settings, with result
        // code 101 before closing.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mDeviceInfo);
        intent.putExtras(bundle);
        setResult(101, intent);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through backActivity so the caller gets the same result as with the
        // title bar's back button; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
