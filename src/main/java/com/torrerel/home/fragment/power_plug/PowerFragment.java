/*
 * Shows the live power draw of one plug device held in mInfo and lets the user switch it on or
 * off. init reads the icon name from preferences and posts a first UPDATE_PANE_VIEW render.
 * onResume or un-hiding then starts an UPDATE_WATT loop that calls getNowWatt every
 * UPDATE_WATT_DELAY ms. onPause or hiding clears every pending message. Each successful reply is
 * parsed into mInfo and posts UPDATE_PANE_VIEW, which draws the switch state and the summed
 * reading. mInfo must be supplied through updateFragmentData before the view is created, because
 * init and onResume read it without a null check.
 */
package com.torrerel.home.fragment.power_plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.plug.PowerDetailsActivity;
import com.torrerel.home.activity.plug.PowerPlugDeviceSettingActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.PowerPanelView;
import com.common.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerFragment extends BasePowerFragment {
    @Bind(R.id.power_title_name)
    TextView powerTitleName;
    @Bind(R.id.power_title_left)
    TextView powerTitleLeft;
    @Bind(R.id.power_title_right)
    TextView powerTitleRight;
    @Bind(R.id.power_details)
    TextView powerDetails;
    @Bind(R.id.power_panelView)
    PowerPanelView powerPanelView;
    @Bind(R.id.power_icon)
    ImageView powerIcon;
    @Bind(R.id.power_value)
    TextView powerValue;
    @Bind(R.id.power_status_on)
    Button powerStatusOn;
    @Bind(R.id.power_status_off)
    Button powerStatusOff;
    /**
     * Device state shared by the whole screen. updateFragmentData and onActivityResult replace it,
     * and parsePowerPlugData writes fresh readings into it.
     */
    DeviceInfo mInfo;
    private int watt;
    /**
     * Accumulator used only inside updateNowWattMsg. It is reset to 0 after each render so the
     * next sum starts from zero.
     */
    private int totalWatt;
    private int UPDATE_WATT_DELAY = 4000;
    private final int UPDATE_WATT = 100;//每隔4秒请求网络更新数据
    private final int UPDATE_PANE_VIEW = 101;
    public static final int POWER_DETAILS_RESULT_CODE = 101;
    public static int DEVICE_SETTING_RESULT_CODE = 102;
    /**
     * One request code serves both child activities. The result code tells onActivityResult which
     * one returned.
     */
    private final int REQUEST_CODE = 100;
    /**
     * Remembers the last onHiddenChanged value, so onResume does not start polling while the
     * fragment is hidden.
     */
    private boolean mHidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void init() {
        // The preference key is the serial number followed by "name". A missing value and a stored
        // empty string both fall back to "ic_appliance0".
        String iconStr = (String) Preferences.getParam(getActivity(), mInfo.getSn() + "name", "ic_appliance0");
        mInfo.getPowerPlugInfo().setIconName("".equals(iconStr) ? "ic_appliance0" : iconStr);
        // Device type 1 gets no details link. INVISIBLE keeps the view's layout space.
        if (mInfo.getDeviceType() == 1) {
            powerDetails.setVisibility(View.INVISIBLE);
        }
        // Draws from whatever mInfo already holds, before the first network reply.
        mHandler.sendEmptyMessage(UPDATE_PANE_VIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending UPDATE_WATT and UPDATE_PANE_VIEW message. Each
        // UPDATE_WATT reposts itself, so this ends the polling loop.
        mHandler.removeCallbacksAndMessages(null);//停止
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mHidden = hidden;
        if (hidden) {
            mHandler.removeCallbacksAndMessages(null);//停止
        } else {
            mHandler.sendEmptyMessage(UPDATE_WATT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        powerTitleName.setText(mInfo.getName());
        if (!mHidden) {
            // Resolves a drawable id from the stored name, for example "ic_appliance0".
            int resId = StaticUtils.getIdByName(getActivity(), "drawable",
                    mInfo.getPowerPlugInfo().getIconName());//获取照片id
            powerIcon.setImageResource(resId);
            mHandler.sendEmptyMessage(UPDATE_WATT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results carry the edited DeviceInfo under "esi_Device_Info". Only the details
        // result triggers an immediate redraw and poll; the title and icon are set again in
        // onResume, which Android runs after onActivityResult.
        if (REQUEST_CODE == requestCode && resultCode == POWER_DETAILS_RESULT_CODE) {
            mInfo = (DeviceInfo) data.getExtras().getSerializable("esi_Device_Info");//获取修改后的设备信息
            mHandler.sendEmptyMessage(UPDATE_PANE_VIEW);
            mHandler.sendEmptyMessage(UPDATE_WATT);
        } else if (REQUEST_CODE == requestCode && resultCode == DEVICE_SETTING_RESULT_CODE) {
            mInfo = (DeviceInfo) data.getExtras().getSerializable("esi_Device_Info");//获取修改后的设备信息
        }
    }

    /**
     * @param isRefresh true时刷新
     */
    public void getNowWatt(final boolean isRefresh) {
        // The request takes an array of serial numbers, so the single serial is wrapped.
        RequestClient.getNowWatt(getActivity(), powerPlugListToStringArray(mInfo.getSn()), new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) {
                // Replies that arrive after the host activity is gone or finishing are dropped,
                // because the handler would touch views.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (JSONParseUtils.isSuccessRequest(getActivity(), false, response)) {
                    JSONParseUtils.parsePowerPlugData(response, mInfo);
                    mHandler.sendEmptyMessage(UPDATE_PANE_VIEW);
                    // When isRefresh is true, the polling loop restarts from this reply.
                    if (isRefresh)
                        mHandler.sendEmptyMessage(UPDATE_WATT);
                }
            }
        });
    }

    public void controlSwitch(boolean isRound, String localIp, String sn, final int port, final int state) {
        RequestClient.controlSwitch(getActivity(), isRound, localIp, sn, port, state, new RequestCallback<JSONObject>(false,true) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a confirmed switch-on with code 200 cancels the pending poll and
                    // fetches at once. getNowWatt(true) then reposts UPDATE_WATT, so the 4-second
                    // cycle restarts from now. After a switch-off the zeroed UI is left as it is.
                    if (response.getInt("code") == 200) {
                        if (state == 1) {//打开
                            mHandler.removeMessages(UPDATE_WATT);
                            getNowWatt(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Puts the buttons back to the state before the request. If state 1 was requested,
                // the Off button shows again.
                powerStatusOn.setVisibility(state == 1 ? View.INVISIBLE : View.VISIBLE);
                powerStatusOff.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Passes mInfo to the child screen and waits for its result under REQUEST_CODE.
     */
    public void startActivity(Class obj) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mInfo);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), obj);
        startActivityForResult(intent, REQUEST_CODE);
        StaticUtils.enterAnimation(getActivity());
    }

    @OnClick({R.id.power_title_left, R.id.power_title_right, R.id.power_details, R.id.power_status_on, R.id.power_status_off})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.power_title_left:
                getActivity().finish();
                StaticUtils.exitAnimation(getActivity());
                break;
            case R.id.power_title_right:
                startActivity(PowerPlugDeviceSettingActivity.class);
                break;
            case R.id.power_details:
                startActivity(PowerDetailsActivity.class);
                break;
            case R.id.power_status_on://电源关闭
                // Both switch buttons check StaticUtils.isFastDoubleClick as well as the binder's
                // debouncing.
                if (!StaticUtils.isFastDoubleClick()) {
                    // Tapping the visible On button turns the plug off. It zeroes the cached
                    // readings, shows Off, clears the panel and value, and then sends state 0 for
                    // port 0.
                    tempWatt = 0;
                    watt = 0;
                    powerStatusOn.setVisibility(View.INVISIBLE);
                    powerStatusOff.setVisibility(View.VISIBLE);
                    powerPanelView.setData(0);
                    powerPanelView.invalidate();
                    powerValue.setText(StaticUtils.changeFontSize(60, "0.0", 2));
                    controlSwitch(mInfo.isRound(), mInfo.getLocalIp(), mInfo.getSn(), 0, 0);
                }
                break;
            case R.id.power_status_off:
                if (!StaticUtils.isFastDoubleClick()) {
                    powerStatusOn.setVisibility(View.VISIBLE);
                    powerStatusOff.setVisibility(View.INVISIBLE);
                    // Switching on shows the last cached watt while the request is pending.
                    // The panel gets it with its fraction, for example 2500 becomes 2.5.
                    powerPanelView.setData(watt / 1000.0F);
                    powerPanelView.invalidate();
                    powerValue.setText(StaticUtils.changeFontSize(60, StaticUtils.stringFormat("%.1f", (watt / 1000.0)), 2));
                    controlSwitch(mInfo.isRound(), mInfo.getLocalIp(), mInfo.getSn(), 0, 1);
                }
                break;
        }
    }

    int tempWatt = 0;
    /**
     * The callback is built from the fragment's own instance, so it runs on the looper of the
     * thread that created the fragment. Returning false leaves the message to the Handler's own
     * handleMessage as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WATT://更新瓦特数
                    getNowWatt(false);
                    // Each UPDATE_WATT message schedules the next one. Only
                    // removeCallbacksAndMessages or removeMessages stops the chain.
                    mHandler.sendEmptyMessageDelayed(UPDATE_WATT, UPDATE_WATT_DELAY);
                    break;
                case UPDATE_PANE_VIEW://更新面板数据、开关状态
                    // Skips rendering when the fragment is detached.
                    if (getActivity() != null)
                        updateNowWattMsg(mInfo);
                    break;
            }
            return false;
        }
    });

    private void updateNowWattMsg(DeviceInfo info) {
        if (info != null) {
            PowerPlugInfo powerPlugInfo = info.getPowerPlugInfo();
            // Stops at the first port whose state is 1 and shows On. A port in any other state
            // shows Off and zeroes the panel. For [0,1], the first pass shows Off and the second
            // shows On and breaks. An empty list leaves the buttons unchanged.
            for (int k = 0; k < powerPlugInfo.getSwitchX().size(); k++) {
                int state = powerPlugInfo.getSwitchX().get(k);
                if (state == 1) {
                    powerStatusOn.setVisibility(View.VISIBLE);
                    powerStatusOff.setVisibility(View.INVISIBLE);
                    break;
                } else {
                    powerStatusOn.setVisibility(View.INVISIBLE);
                    powerStatusOff.setVisibility(View.VISIBLE);
                    powerPanelView.setData(0);
                    powerPanelView.invalidate();
                }
            }
            for (int k = 0; k < powerPlugInfo.getWatt().size(); k++) {
                // Sums the per-port readings, which are shown divided by 1000. For example, a
                // total of 1234 is shown as "1.2" and the panel gets 1.234.
                totalWatt += powerPlugInfo.getWatt().get(k);
            }

            // Keeps the last rendered total; the switch-off click sets it back to 0.
            tempWatt = totalWatt;
            powerValue.setText(StaticUtils.changeFontSize(60, StaticUtils.stringFormat("%.1f", totalWatt / 1000.0), 2));
            powerPanelView.setData(totalWatt / 1000.0F);
            powerPanelView.invalidate();
            totalWatt = 0;
        }
    }

    /**
     * Builds a one-element array from the given serial number.
     */
    public String[] powerPlugListToStringArray(String sn) {
        ArrayList<String> snList = new ArrayList<>();
        snList.add(sn);

        return snList.toArray(new String[snList.size()]);
    }

    /**
     * 更新数据
     */
    @Override
    public void updateFragmentData(DeviceInfo deviceInfo) {
        // Replaces the device without redrawing. The next UPDATE_PANE_VIEW or onResume shows the
        // new data.
        this.mInfo = deviceInfo;
    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        return mInfo;
    }
}
