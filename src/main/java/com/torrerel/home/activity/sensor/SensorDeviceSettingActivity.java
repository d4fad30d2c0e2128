/*
 * Shows and edits the settings of one sensor device, which arrives as a DeviceInfo extra: name,
 * firmware version and update, about page, night light, guard mode, timer mode and factory reset.
 * On create, inits reads the device, fills the labels and starts asynchronous queries for the
 * sensor list and, unless the serial starts with SRP1, for the night light and guard mode
 * settings. Those replies fill nightLightBean, guardModeBean and the two switches. Flipping a
 * switch either sends the new on/off value with the stored bean's other settings or, when no bean
 * exists yet, opens the matching setup page, whose RESULT_OK reply supplies the bean. Leaving by
 * the back key or the title back button returns the possibly renamed DeviceInfo to the caller.
 */
package com.torrerel.home.activity.sensor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.plug.DevicesAboutActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.GuardModeBean;
import com.torrerel.home.bean.NightLightBean;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.SensorDetailsInfoAlarmState;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;
import com.common.volley.VolleyError;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器设备设置页面
 */
public class SensorDeviceSettingActivity extends BaseActivity {

    /**
     * 序列号
     */
    public static final String SN = "SN";
    /**
     * 夜灯模式
     */
    public static final String NIGHT_LIGHT_BEAN = "NIGHT_LIGHT_BEAN";
    /**
     * 布防撤防模式
     */
    public static final String GUARD_MODE_BEAN = "GUARD_MODE_BEAN";
    // 布防撤防
    public static final int REQUEST_GUARD_MODE = 3;
    //夜灯模式
    public static final int REQUEST_NIGHT_LIGHT = 2;
    /**
     * Sensor list from querySensorInfo. It stays empty until that request succeeds, and is passed
     * as-is to the night light and guard mode pages.
     */
    private List<SensorDetailsInfo> mInfoList = new ArrayList<>();
    /**
     * TitleBar
     */
    @Bind(R.id.device_setting_title)
    MyTitleBar titleBar;
    /**
     * 设备名称
     */
    @Bind(R.id.device_setting_name)
    TextView mName;
    /**
     * Tappable row around the name label; clicking it opens the rename dialog.
     */
    @Bind(R.id.device_setting_name_rl)
    RelativeLayout mNameRl;
    /**
     * 设备当前版本名称
     */
    @Bind(R.id.device_setting_version_tv)
    TextView mVersionTv;
    /**
     * 设备升级
     */
    @Bind(R.id.device_setting_update)
    TextView mUpdate;
    /**
     * 当前版本号
     */
    @Bind(R.id.device_setting_current)
    TextView mCurrentVersionTv;
    /**
     * 新版本号
     */
    @Bind(R.id.device_setting_newversion_tv)
    TextView mNewVersionTv;
    /**
     * 关于
     */
    @Bind(R.id.device_setting_about_rl)
    RelativeLayout mAboutRl;

    /**
     * 布防撤防
     */
    @Bind(R.id.sensor_device_setting_guard_mode_switch)
    ToggleButton mGuardModeSwitch;
    /**
     * Tappable row for guard mode; clicking it opens the guard mode page even when the switch is
     * already set up.
     */
    @Bind(R.id.sensor_device_setting_guard_mode_rl)
    RelativeLayout mGuardModeRl;
    /**
     * 夜灯模式
     */
    @Bind(R.id.sensor_device_setting_night_light_switch)
    ToggleButton mNightLightSwitch;
    /**
     * Tappable row for night light mode; clicking it opens the night light page.
     */
    @Bind(R.id.sensor_device_setting_night_light_rl)
    RelativeLayout mNightLightRl;

    //定时模式
    @Bind(R.id.device_setting_clock_mode_rl)
    RelativeLayout mClockModeRl;
    /**
     * 恢复出厂设置
     */
    @Bind(R.id.device_setting_reset)
    Button mReset;
    /**
     * Device read from the launching intent in inits; every handler here assumes it is non-null,
     * and it is written back to the caller by nameResult.
     */
    private DeviceInfo mInfo;

    /**
     * 夜灯模式
     */
    private NightLightBean nightLightBean;
    /**
     * 撤防布防
     */
    private GuardModeBean guardModeBean;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_device_setting);
    }

    @Override
    protected void setTitleBar() {
        // Takes six visibility flags; this page turns on only the first two title bar elements.
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.settings));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // The title back button and the hardware back key both go through nameResult, so
                // either exit returns the current DeviceInfo.
                nameResult();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inits reads the intent and the bound views, so it runs only after super.onCreate.
        inits();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first key-down event of a back press is handled, so holding the key does not
        // call nameResult repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { //返回键
            nameResult();
            result = true;
        } else {
            // Every other key, and a repeated back event, keeps the default behaviour.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NIGHT_LIGHT && resultCode == RESULT_OK) {
            // On RESULT_OK the setup page must return the bean under this key. The returned bean
            // replaces any queried one, and the switch is shown on.
            nightLightBean = data.getParcelableExtra(NIGHT_LIGHT_BEAN);
            mNightLightSwitch.setToggle(true);
        } else if (requestCode == REQUEST_GUARD_MODE && resultCode == RESULT_OK) {
            guardModeBean = data.getParcelableExtra(GUARD_MODE_BEAN);
            mGuardModeSwitch.setToggle(true);
        }
    }

    /**
     * All seven ids must match the ones wired in the view binder, which routes each of them here.
     */
    @OnClick({R.id.device_setting_name_rl, R.id.device_setting_about_rl, R.id.device_setting_update,
            R.id.device_setting_reset, R.id.sensor_device_setting_guard_mode_rl,
            R.id.sensor_device_setting_night_light_rl, R.id.device_setting_clock_mode_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_setting_name_rl:
                eventName();
                break;
            case R.id.device_setting_update:
                // The update page gets the device name, serial and local IP.
                UpdateDeviceActivity.updateDeviceStartActivity(mContext, mInfo.getName(), mInfo.getSn(), mInfo.getLocalIp());
                break;
            case R.id.device_setting_about_rl:
                Bundle bundle = new Bundle();
                // The about page receives the whole DeviceInfo under the same key this page was
                // launched with.
                bundle.putSerializable("esi_Device_Info", mInfo);
                startActivity(DevicesAboutActivity.class, bundle);
                break;
            case R.id.device_setting_reset: //恢复出厂设置
                eventReset();
                break;
            case R.id.sensor_device_setting_guard_mode_rl:
                startGuardModeActivity();
                break;
            case R.id.sensor_device_setting_night_light_rl:
                startNightLightActivity();
                break;
            case R.id.device_setting_clock_mode_rl://定时模式

                // The timer page is opened with only the serial number.
                startActivity(ClockModeActivity.class, mInfo.getSn());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化参数
     */
    private void inits() {
        mInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        mName.setText(mInfo.getName());
        String ver = "%.02f";
        // The pattern asks for two decimals, so a version of 1.5 shows as 1.50. Both the current
        // and the new version are filled, even though only one of them is visible at a time.
        mVersionTv.setText(StaticUtils.stringFormat(ver, Float.valueOf(mInfo.getVer())));
        mNewVersionTv.setText(StaticUtils.stringFormat(ver, Float.valueOf(mInfo.getNewVer())));
        final String sn = mInfo.getSn();
        // The sensor list is queried for every device. The serial must have at least four
        // characters for the prefix check below to succeed.
        querySensorInfo(sn);
        //SRP1 开头的设备不显示夜灯模式、布防撤防模式与定时模式
        if (sn.substring(0, 4).equals("SRP1")) {
            mGuardModeRl.setVisibility(View.GONE);
            mNightLightRl.setVisibility(View.GONE);
            mClockModeRl.setVisibility(View.GONE);
            findViewById(R.id.scenes_tv).setVisibility(View.GONE);
        } else {
            // These two queries run only for serials that do not start with SRP1; for SRP1 devices
            // both beans stay null.
            queryNightLightMode(sn);
            queryGuardMode(sn);
        }

        // The update button and the new-version label appear only when both flags are true;
        // otherwise the current-version label is shown.
        if (mInfo.isRound() && mInfo.getIsNewVer()) {
            mUpdate.setVisibility(View.VISIBLE);
            mCurrentVersionTv.setVisibility(View.INVISIBLE);
            mNewVersionTv.setVisibility(View.VISIBLE);
        } else {
            mUpdate.setVisibility(View.INVISIBLE);
            mCurrentVersionTv.setVisibility(View.VISIBLE);
            mNewVersionTv.setVisibility(View.INVISIBLE);
        }

        /** 夜灯模式开关 */
        mNightLightSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // A null bean means the query has not returned, failed, or had no seid. The setup
                // page opens instead, and the switch is forced back off until that page returns
                // RESULT_OK.
                if (nightLightBean == null) {
                    startNightLightActivity();
                    mNightLightSwitch.setToggle(false);
                } else {
                    // Turning the switch on sends modes 1 with the stored seid, delay and colour;
                    // turning it off sends 0 with the same values.
                    setNightLightMode(mInfo.getSn(), nightLightBean.getSeid(),
                            on ? 1 : 0, nightLightBean.getDelay(), nightLightBean.getColor());
                }

            }
        });

        /** 布防撤防开关 */
        mGuardModeSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (guardModeBean == null) {
                    startGuardModeActivity();
                    mGuardModeSwitch.setToggle(false);
                } else {
                    // Sends the new on/off value with all the other stored guard settings. The
                    // speaker number is adjusted inside setGuardMode, not here.
                    setGuardMode(mInfo.getSn(), on ? 1 : 0, guardModeBean.getSeid(),
                            guardModeBean.getTime(), guardModeBean.getSpk(),
                            guardModeBean.getColor(), guardModeBean.getWeek(), guardModeBean.getMsg());
                }
            }
        });
    }


    /**
     * 获取当前传感器信息信息
     */
    public void querySensorInfo(String sn) {
        RequestClient.querySensorInfo(mContext, sn, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    SensorDetailsInfoAlarmState mSensorStateData = JSONParseUtils.parseSensorDetailsData(response, sn);
                    // A reply without a sensor list keeps the previous one.
                    if (mSensorStateData.getSensorDetailsInfos() != null) {
                        // Replaces the list that the night light and guard pages later receive; a
                        // failed request leaves the earlier list in place.
                        mInfoList = mSensorStateData.getSensorDetailsInfos();
                    }
                }
            }
        });
    }

    /**
     * 查询夜灯模式参数
     *
     * @param sn 序列号
     */
    public void queryNightLightMode(String sn) {
        RequestClient.queryNightLightMode(mContext, sn, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // The data field holds JSON text that is parsed a second time. A reply without
                    // data makes getString throw JSONException, which onResponse passes on.
                    JSONObject obj = new JSONObject(response.getString("data"));
                    // Without a seid the bean stays as it was, so with no earlier bean the switch
                    // still routes to the setup page.
                    if (obj.has("seid")) {
                        nightLightBean = new Gson().fromJson(obj.toString(), NightLightBean.class);
                        // The colour is taken from the raw object by StaticUtils.getColor,
                        // overriding whatever Gson mapped.
                        nightLightBean.setColor(StaticUtils.getColor(obj));
                        // An en value of 1 shows the switch on; any other value shows it off.
                        mNightLightSwitch.setToggle(nightLightBean.getEn() == 1);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // After a network error both the switch and its row stop taking taps, so night
                // light settings cannot be edited without having been loaded.
                mNightLightSwitch.setClickable(false);
                mNightLightRl.setClickable(false);
            }
        });
    }

    /**
     * 查询布防撤防参数
     *
     * @param sn 序列号
     */
    public void queryGuardMode(String sn) {
        RequestClient.queryGuardMode(mContext, sn, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    JSONObject obj = new JSONObject(response.getString("data"));
                    if (obj.has("seid")) {
                        // Parsed the same way as the night light reply: the JSON text in data,
                        // then Gson, then the colour from the raw object.
                        guardModeBean = new Gson().fromJson(obj.toString(), GuardModeBean.class);
                        guardModeBean.setColor(StaticUtils.getColor(obj));
                        mGuardModeSwitch.setToggle(guardModeBean.getEn() == 1);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // As with night light, a failed query makes both the guard switch and its row
                // ignore taps.
                mGuardModeSwitch.setClickable(false);
                mGuardModeRl.setClickable(false);
            }
        });
    }


    /**
     * 设置为夜灯模式，失败时开关恢复为原状态
     *
     * @param sn    序列号
     * @param seid  感应器Id
     * @param modes 1 开启夜灯模式，0 关闭夜灯模式
     * @param time  时长
     * @param color 颜色
     */
    private void setNightLightMode(final String sn, List<String> seid, final int modes,
                                   final int time, final int color) {

        RequestClient.setNightLightMode(mContext, sn, seid, modes, time, color,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (!JSONParseUtils.isSuccessRequest(mContext, response)) {
                            // A rejected request puts the switch back to the bean's en value. That
                            // value is not updated on success, so it stays as last set by the
                            // query or the setup page.
                            mNightLightSwitch.setToggle(nightLightBean.getEn() == 1);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // A network failure restores the switch the same way as a rejected reply.
                        mNightLightSwitch.setToggle(nightLightBean.getEn() == 1);
                    }
                });
    }

    /**
     * 设置布防和撤防参数，失败时开关恢复为原状态
     *
     * @param sn    序列号
     * @param en    是否启动，1-启动，0-停止
     * @param seid  感应器Id
     * @param time  时间
     * @param spk   语音编号，255 原样传入，其余加一后传入
     * @param clr   指示灯颜色
     * @param week  星期
     * @param msg   消息
     */
    private void setGuardMode(final String sn, final int en, List<String> seid, List<Integer> time,
                              int spk, final int clr, List<Integer> week, final int msg) {
        // A speaker value of 255 passes through unchanged; any other value is shifted up by one,
        // so a stored 3 is sent as 4.
        spk = spk == 255 ? spk : spk + 1;

        RequestClient.setGuardMode(mContext, sn, en, seid, time, spk, clr, week, msg,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (!JSONParseUtils.isSuccessRequest(mContext, response)) {
                            // The guard switch is restored from the stored bean's en, which
                            // changes only through the query or the setup page.
                            mGuardModeSwitch.setToggle(guardModeBean.getEn() == 1);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        mGuardModeSwitch.setToggle(guardModeBean.getEn() == 1);
                    }
                });
    }


    /**
     * 修改设备昵称EditNameControl
     */
    private void eventName() {
        // The dialog receives the name label and the current name. Its listener below fires with
        // the entered name.
        EditNameControl editNameControl = new EditNameControl(mContext, mName, mInfo.getName(), R.string.edit_name).showDialog();
        editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
            @Override
            public void editName(String name) {
                // Sensor renames always use port 0.
                editSensorName(mInfo.getSn(), 0, name);
            }
        });
    }

    /**
     * 修改设备昵称
     *
     * @param sn   sn码
     * @param port 端口
     * @param name 新名称
     */
    public void editSensorName(String sn, int port, final String name) {
        RequestClient.editDeviceName(mContext, sn, port, name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // mInfo changes only after the server accepts the name, so nameResult returns
                    // the new name only in that case.
                    mInfo.setName(name);
                    mName.setText(name);
                } else {
                    // A rejected rename resets the label to the name held in mInfo.
                    mName.setText(mInfo.getName());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A network failure also resets the label to the stored name.
                mName.setText(mInfo.getName());
            }
        });
    }

    /**
     * Every start through this overload passes the current DeviceInfo and uses request code 100,
     * which onActivityResult does not act on.
     */
    @Override
    public void startActivity(Class clazz) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mInfo);
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivityForResult(intent, 100);
        StaticUtils.enterAnimation(mContext);
    }

    /**
     * 夜灯模式
     */
    private void startNightLightActivity() {
        Intent intent = new Intent();
        intent.setClass(SensorDeviceSettingActivity.this, NightLightModeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(NIGHT_LIGHT_BEAN, nightLightBean);
        // The sensor list goes as a Serializable extra and is empty if querySensorInfo has not
        // returned yet.
        intent.putExtra("sensor_info", (Serializable) mInfoList);
        // The setup page also gets the serial; nightLightBean may be null here, in which case the
        // page receives a null parcelable.
        intent.putExtra(SN, mInfo.getSn());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_NIGHT_LIGHT);
        StaticUtils.enterAnimation(SensorDeviceSettingActivity.this);
    }

    /**
     * 布防撤防
     */
    private void startGuardModeActivity() {
        Intent intent = new Intent();
        intent.setClass(SensorDeviceSettingActivity.this, GuardModeActivity.class);
        Bundle bundle = new Bundle();
        // guardModeBean is null when no settings were loaded, so the guard page must handle a
        // missing bean.
        bundle.putParcelable(GUARD_MODE_BEAN, guardModeBean);
        intent.putExtra("sensor_info", (Serializable) mInfoList);
        intent.putExtra(SN, mInfo.getSn());
        intent.putExtras(bundle);
        // Request code 3 is what lets onActivityResult pick up the returned guard bean.
        startActivityForResult(intent, REQUEST_GUARD_MODE);
        StaticUtils.enterAnimation(SensorDeviceSettingActivity.this);
    }

    /**
     * 恢复出厂设置
     */
    private void eventReset() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.factory_reset_hint);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the reset request is sent; the request then runs
                // with operation 2.
                dialog.dismiss();
                restDevice(mInfo.getSn(), 2);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Nothing happens until the user confirms; cancel only closes the dialog.
        builder.create().show();
    }

    /**
     * 重置设备，成功后回到主页
     *
     * @param op 操作类型，2 为恢复出厂设置
     */
    public void restDevice(String sn, int op) {
        RequestClient.restDevice(mContext, sn, op, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    Intent intent = new Intent();
                    intent.setClass(SensorDeviceSettingActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                    // closes every activity above it, including this one, instead of stacking a
                    // new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    StaticUtils.exitAnimation(SensorDeviceSettingActivity.this);
                }
            }
        });
    }

    /**
     * Reuses the launching intent, whose extras already contain esi_Device_Info (inits reads it),
     * and replaces that entry with the current mInfo. The caller then gets RESULT_OK and the
     * possibly renamed device.
     */
    private void nameResult() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putSerializable("esi_Device_Info", mInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        defaultFinish();
    }

}
