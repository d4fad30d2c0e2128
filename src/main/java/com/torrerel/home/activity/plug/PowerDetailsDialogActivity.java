/*
 * Shows one port of a power plug, with its icon, name, current wattage as text and on a panel, and
 * an on/off button, and lets the user switch that port. init fills the views from the DeviceInfo
 * and port index passed in the intent. onResume starts a polling loop: getNowWatt requests fresh
 * readings, each successful response is parsed into the shared mDeviceInfo and posts
 * UPDATE_PANE_VIEW to redraw, and a delayed UPDATE_WATT message calls getNowWatt again every three
 * seconds. onPause and onDestroy remove all pending handler messages, which ends the loop.
 */
package com.torrerel.home.activity.plug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.PowerPanelView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerDetailsDialogActivity extends BaseActivity {

    @Bind(R.id.dialog_power_icon)
    ImageView dialogPowerIcon;
    @Bind(R.id.dialog_power_name)
    TextView dialogPowerName;
    @Bind(R.id.dialog_power_panelView)
    PowerPanelView panelView;
    @Bind(R.id.dialog_power_value)
    TextView dialogPowerValue;
    @Bind(R.id.dialog_power_status_on)
    Button dialogPowerStatusOn;
    @Bind(R.id.dialog_power_status_off)
    Button dialogPowerStatusOff;
    /**
     * Zero-based port index used to pick this port's entry from every per-port list; the device
     * API is given mPort + 1.
     */
    private int mPort = 0;
    /**
     * Milliseconds between wattage polls.
     */
    private int UPDATE_WATT_DELAY = 3000;
    /**
     * Handler message codes: UPDATE_PANE_VIEW redraws from mDeviceInfo, and UPDATE_WATT requests a
     * new reading.
     */
    private final int UPDATE_PANE_VIEW = 101;
    private final int UPDATE_WATT = 100;
    /**
     * Shared state: network responses parse into this object, and updateNowWattMsg reads it back
     * on the UI thread.
     */
    DeviceInfo mDeviceInfo;
    boolean isRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        // The key must match the one the launching screen used, or the cast yields null and the
        // lookups below fail.
        mDeviceInfo = (DeviceInfo) extras.getSerializable("esi_Device_Info");
        mPort = extras.getInt("port", 0);
        // The resource is the base id plus the 0-based mPort, so this depends on the per-port
        // colours having consecutive generated ids.
        dialogPowerStatusOn.setBackgroundResource(2131493026 + mPort);
        // The off button's background uses the same base-plus-port scheme with a different base.
        dialogPowerStatusOff.setBackgroundResource(2131493020 + mPort);
        //SET ICON AND NAME
        int nameId = StaticUtils.getIdByName(this, "drawable", mDeviceInfo.getPowerPlugInfo().getpIconNameList().get(mPort));
        dialogPowerIcon.setImageResource(nameId);
        dialogPowerName.setText(mDeviceInfo.getPname().get(mPort));
        // This placeholder is replaced right away by updateNowWattMsg, which shows the wattage
        // already stored in mDeviceInfo.
        dialogPowerValue.setText(StaticUtils.changeFontSize(30,"0.0",2,mContext));
        //SET watt
        updateNowWattMsg(mDeviceInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts one poll chain, because onPause has already removed the previous
        // chain's pending message.
        getNowWatt(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_power_details_dialog);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during activity construction, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            isRefresh=false;
            // isFinishing stops redraws and new requests once finish has been called.
            if (msg.what==UPDATE_PANE_VIEW) {
                if (!isFinishing())
                updateNowWattMsg(mDeviceInfo);
            } else if (msg.what == UPDATE_WATT) {
                if (!isFinishing())
                getNowWatt(false);
            }
            return false;
        }
    });

    /**
     * GET CURRENT WATT
     */
    public void getNowWatt(final boolean isRefresh) {
        // The request carries a one-element array holding only this device's serial.
        RequestClient.getNowWatt(mContext, powerPlugListToStringArray(mDeviceInfo.getSn()),
                new RequestCallback<JSONObject>(false,false) {
                    @Override
                    public void onResponse(JSONObject data) {
                        if (JSONParseUtils.isSuccessRequest(mContext, false, data)) {
                            JSONParseUtils.parsePowerPlugData(data, mDeviceInfo);
                            mHandler.sendEmptyMessage(UPDATE_PANE_VIEW);
                        }
                    }
                });
        // The next poll is scheduled as soon as the request is sent, not when it answers, so
        // polling continues every three seconds even when a request fails. A true argument skips
        // the scheduling.
        if (!isRefresh) {
            mHandler.sendEmptyMessageDelayed(UPDATE_WATT, UPDATE_WATT_DELAY);
        }
    }

    /**
     * CONTROL SOCKET SWITCH
     */
    public void controlSwitch(boolean isRound, String localIp, String sn, int port, final int state) {
        // port is one-based here, since callers pass mPort + 1. state 0 switches the port off and
        // 1 switches it on.
        RequestClient.controlSwitch(mContext, isRound, localIp, sn,
                port, state, new RequestCallback<JSONObject>(false,true) {
                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            if (data.getInt("code") == 200) {
                                if (state==0) {
                                    isRefresh=true;
                                    //模拟关闭
                                    mDeviceInfo.getPowerPlugInfo().getWatt().set(mPort, 0);
                                    // Pending redraws and polls are dropped and the poll is
                                    // restarted, so the next reading arrives three seconds after
                                    // the switch. Only switching off does this.
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.sendEmptyMessageDelayed(UPDATE_WATT,UPDATE_WATT_DELAY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void updateNowWattMsg(DeviceInfo mDeviceInfo) {
        if (mDeviceInfo != null) {
            PowerPlugInfo plugInfo = mDeviceInfo.getPowerPlugInfo();
            // Watt is stored in thousandths. For example, 12345 is shown as "12.3", and the panel
            // gets 12.345.
            Integer tmpWatt = plugInfo.getWatt().get(mPort);
            // The value is divided by 1000.0 and formatted to one decimal before it is set on the
            // text view.
            dialogPowerValue.setText(StaticUtils.changeFontSize(30,StaticUtils.stringFormat("%.1f",tmpWatt/1000.0), 2,mContext));
            panelView.setData(tmpWatt/1000.0F);
            System.gc();
            panelView.invalidate();
            Integer tmpSwitchX=plugInfo.getSwitchX().get(mPort);
            // Switch states 0 and 2 count as off and show the off button; any other value shows
            // the on button.
            if(tmpSwitchX==0||tmpSwitchX==2){
                dialogPowerStatusOn.setVisibility(View.INVISIBLE);
                dialogPowerStatusOff.setVisibility(View.VISIBLE);
            }else{
                dialogPowerStatusOn.setVisibility(View.VISIBLE);
                dialogPowerStatusOff.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wraps a single serial in an array, so "A1" gives {"A1"}.
     */
    public String[] powerPlugListToStringArray(String sn) {
        ArrayList<String> list = new ArrayList<>();
        list.add(sn);
        String[] stringArray = list.toArray(new String[list.size()]);
        return stringArray;
    }

    @OnClick({R.id.dialog_power_status_on,R.id.dialog_power_status_off,R.id.dialog_power_delete})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_power_delete:
                // Delete makes no request and only calls defaultFinish.
                defaultFinish();
                break;
            case R.id.dialog_power_status_on:
                // A second double-click guard on top of the binder's debouncing.
                if (!StaticUtils.isFastDoubleClick()) {
                    // The views flip to off and show 0.0 before the request is sent; the next
                    // successful poll redraws them from the switch state the device reports.
                    dialogPowerStatusOn.setVisibility(View.INVISIBLE);
                    dialogPowerStatusOff.setVisibility(View.VISIBLE);
                    panelView.setData(0.0F);
                    panelView.invalidate();
                    dialogPowerValue.setText(StaticUtils.changeFontSize(30,StaticUtils.stringFormat("%.1f",new Double(0.0)), 2,mContext));
                    //模拟关闭
                    controlSwitch(mDeviceInfo.isRound() ,mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), mPort + 1, 0);
                }
                    break;
            case R.id.dialog_power_status_off:
                if (!StaticUtils.isFastDoubleClick()) {
                    // Switching on only flips the buttons; the wattage is left for the polling
                    // loop to update.
                    dialogPowerStatusOn.setVisibility(View.VISIBLE);
                    dialogPowerStatusOff.setVisibility(View.INVISIBLE);
                    //模拟开启
                    controlSwitch(mDeviceInfo.isRound() ,mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), mPort + 1, 1);
                }
                break;
        }
    }
}
