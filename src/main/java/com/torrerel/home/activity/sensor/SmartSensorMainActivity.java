/*
 * Shows one device's sensors in a pull-to-refresh list and keeps them current by polling, with two
 * toggles that switch the device's alarm and night-light modes. onResume starts a Handler chain in
 * which each REFRESH_SENSOR message queries the sensor list and reschedules itself, and a one-shot
 * runnable fetches the guard-mode and night-light beans. Those beans gate the toggles: switching
 * one on is sent only when its bean exists with a non-zero en, otherwise a dialog offers the setup
 * screen. Opening any child screen removes the pending refresh message, and onResume restarts the
 * chain on return.
 */
package com.torrerel.home.activity.sensor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.SmartSensorAdapter;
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
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.DividerItemDecoration;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.sensor.ProgressToggleButton;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器主页面
 */
public class SmartSensorMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.smartSensorRecyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.smart_sensor_sr)
    SwipeRefreshLayout smartSensorSr;

    @Bind(R.id.smart_sensor_titleBar)
    MyTitleBar titleBar;

    @Bind(R.id.add_new_sensor_rl)
    RelativeLayout mAddNewSensorRl;

    @Bind(R.id.smart_sensor_security_status)
    ProgressToggleButton mSecurityStatus;

    @Bind(R.id.smart_sensor_security_set_rl)
    RelativeLayout mSecuritySetRl;

    @Bind(R.id.smart_sensor_light_status)
    ProgressToggleButton mLightStatus;

    @Bind(R.id.smart_sensor_light_set_rl)
    RelativeLayout mLightSetRl;

    @Bind(R.id.smart_sensor_security_ly)
    LinearLayout mSecurityLy;

    @Bind(R.id.smart_sensor_text)
    TextView mSensorText;

    /**
     * Read from the intent in onCreate and replaced when the settings screen returns a result; its
     * serial number goes with every request.
     */
    private DeviceInfo mInfo;
    /**
     * Every non-null poll result replaces this list, even an empty one, while the adapter is only
     * updated for a non-empty one; all position-based actions index it.
     */
    private List<SensorDetailsInfo> mSensorDetailsInfos;
    private SmartSensorAdapter adapter;
    /**
     * True from onRefresh until a sensor query finishes; while set, the add-sensor row ignores
     * taps.
     */
    private boolean isRefreshing;
    /**
     * Message code of the polling loop; it is removed whenever a child screen opens or the
     * activity stops.
     */
    private final int REFRESH_SENSOR = 1000;
    private final int UPDATE_WATT_DELAY = 5 * 1000;
    /**
     * Both beans stay null until the first successful mode query; a null bean, or one whose en is
     * 0, keeps the matching toggle from switching on.
     */
    private GuardModeBean guardModeBean;
    private NightLightBean nightLightBean;
    /**
     * Request code for the settings screen; only this code is handled in onActivityResult.
     */
    public static final int NAME_REQUEST = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a DeviceInfo under esi_Device_Info; with no extras, or with that
        // key missing, this line or the next one throws.
        mInfo = (DeviceInfo) getIntent().getExtras().getSerializable("esi_Device_Info");
        mSensorDetailsInfos = mInfo.getSensorDetailsInfo();
        adapter = new SmartSensorAdapter(this, mSensorDetailsInfos);
        titleBar.setAppTitle(mInfo.getName());
        smartSensorSr.setColorSchemeResources(R.color.esi_green, R.color.esi_green, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        smartSensorSr.setProgressBackgroundColorSchemeResource(R.color.refresh_color);
        smartSensorSr.setSize(SwipeRefreshLayout.DEFAULT);
        smartSensorSr.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_bg, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Both callbacks receive the adapter position, which indexes mSensorDetailsInfos directly.
        adapter.setCallBackListener(new SmartSensorAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                examine(position);
            }

            @Override
            public void onItemLongClick(int position) {
                showSheetDialog(position);
            }
        });
        initEvents();
        // The serial must have at least four characters or substring throws. For a serial starting
        // with SRP1, the security section and its text are hidden, and the add-sensor row goes
        // through addProbe.
        if (mInfo.getSn().substring(0, 4).equals("SRP1")) {
            mSecurityLy.setVisibility(View.GONE);
            mSensorText.setVisibility(View.GONE);
        }

    }

    //监听报警按钮状态
    private void initEvents() {
        mSecurityStatus.setOnCheckChangesListener(new ProgressToggleButton.onCheckChangesListener() {
            @Override
            public void onCheckChanges(boolean isChecked) {
                // With guardModeBean null or en equal to 0, no request is sent: rotation stops and
                // the dialog appears, whose dismissal turns the toggle back off. Switching off is
                // sent without that check.
                if (isChecked) {
                    if (guardModeBean != null && guardModeBean.getEn() != 0) {
                        // Mode 1 is the alarm and operation 1 switches it on; the toggle is set
                        // from the reply in setDeployment.
                        setDeployment(mInfo.getSn(), 1, 1);
                    } else {
                        mSecurityStatus.setStopRotate(true);
                        notSetDeployment(1);
                    }
                } else {
                    setDeployment(mInfo.getSn(), 1, 0);
                }
            }
        });
        //监听夜间灯状态
        mLightStatus.setOnCheckChangesListener(new ProgressToggleButton.onCheckChangesListener() {
            @Override
            public void onCheckChanges(boolean isChecked) {
                // Same rule as the alarm toggle, using nightLightBean and mode 0.
                if (isChecked) {
                    if (nightLightBean != null && nightLightBean.getEn() != 0) {
                        setDeployment(mInfo.getSn(), 0, 1);
                    } else {
                        mLightStatus.setStopRotate(true);
                        notSetDeployment(0);
                    }
                } else {
                    setDeployment(mInfo.getSn(), 0, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data must be non-null together with RESULT_OK. The returned DeviceInfo replaces mInfo
        // for the title and for later requests, while the sensor list is left as it was.
        if (requestCode == NAME_REQUEST && resultCode == RESULT_OK) {
            mInfo = (DeviceInfo) data.getSerializableExtra("esi_Device_Info");
            titleBar.setAppTitle(mInfo.getName());
        }
    }

    //传感器详细
    private void examine(int position) {
        // Codes 1 to 6, 41 and 42 open the temperature screen, 20 and 22 to 25 open the trigger
        // group list, and 21 opens the door screen. Any other code, such as 7, does nothing.
        switch (mSensorDetailsInfos.get(position).getFirstTowID()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 41:
            case 42:
                startActivity(TemperatureSensorActivity.class, position);
                break;
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
                startActivity(TriggerSensorGroupListActivity.class, position);
                break;
            case 21:
                startActivity(DoorSensorActivity.class, position);
                break;
            default:
                break;

        }
    }

    @OnClick({R.id.add_new_sensor_rl, R.id.smart_sensor_security_set_rl, R.id.smart_sensor_light_set_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.smart_sensor_security_set_rl://安防
                startGuardModeActivity();
                break;
            case R.id.smart_sensor_light_set_rl://夜灯
                startNightLightActivity();
                break;
            case R.id.add_new_sensor_rl://传感器
                // The tap is ignored while a refresh is pending or while the list is empty.
                if (isRefreshing)
                    return;
                if (mSensorDetailsInfos.size() < 1)
                    return;
                if (mInfo.getSn().substring(0, 4).equals("SRP1")) {
                    // Both paths pass position 0. startActivity reads get(0), which is why the
                    // empty-list check above is needed. addProbe opens AddNewSensorActivity only
                    // after the server accepts the request.
                    addProbe(0);
                } else {
                    startActivity(ChooseAddNewSensorDeviceActivity.class, 0);
                }


                break;
            default:
                break;
        }
    }

    /**
     * mode 0 means the night light and any other value the alarm. However the dialog closes, its
     * dismiss listener clears the matching toggle, so the toggle ends up off even when the user
     * goes on to the setup screen.
     */
    private void notSetDeployment(final int mode) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(mode == 0 ? R.string.not_night_light_mode : R.string.not_alert_mode);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mode == 0) {
                    startNightLightActivity();
                } else {
                    startGuardModeActivity();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog mCustomDialog = builder.create();
        mCustomDialog.show();
        mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mode == 0) {
                    mLightStatus.setChecked(false);
                } else {
                    mSecurityStatus.setChecked(false);
                }
            }
        });
    }

    /**
     * Passes the possibly null bean, the sensor list and the serial; the list must be Serializable
     * for the cast. Request code 2 is not handled in onActivityResult, so the new state arrives
     * through the queries onResume starts.
     */
    private void startNightLightActivity() {
        Intent intent = new Intent();
        intent.setClass(this, NightLightModeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("NIGHT_LIGHT_BEAN", nightLightBean);
        intent.putExtra("sensor_info", (Serializable) mSensorDetailsInfos);
        intent.putExtra("SN", mInfo.getSn());
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
        StaticUtils.enterAnimation(this);
        // Stops polling behind the child screen; onResume starts a new chain.
        mHandler.removeMessages(REFRESH_SENSOR);
    }

    /**
     * Guard-mode counterpart of startNightLightActivity, using request code 3.
     */
    private void startGuardModeActivity() {
        Intent intent = new Intent();
        intent.setClass(this, GuardModeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("GUARD_MODE_BEAN", guardModeBean);
        intent.putExtra("sensor_info", (Serializable) mSensorDetailsInfos);
        intent.putExtra("SN", mInfo.getSn());
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
        StaticUtils.enterAnimation(this);
        mHandler.removeMessages(REFRESH_SENSOR);
    }

    @Override
    protected void startActivity(Class clazz, int position) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        bundle.putSerializable("sensor_info", mSensorDetailsInfos.get(position));
        bundle.putSerializable("esi_Device_Info", mInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        StaticUtils.enterAnimation(this);
        mHandler.removeMessages(REFRESH_SENSOR);
    }

    /**
     * Runs once per resume, one second after it; the results only update the beans, not the
     * toggles.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            String sn = mInfo.getSn();
            queryNightLightMode(sn);
            queryGuardMode(sn);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        smartSensorSr.post(new Runnable() {
            @Override
            public void run() {
                smartSensorSr.setRefreshing(true);
            }
        });
        // The first query runs 600 ms from now and then repeats every UPDATE_WATT_DELAY.
        onRefresh();
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_smart_sensor);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightIcon(R.drawable.devices_setting_select);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
                StaticUtils.exitAnimation(SmartSensorMainActivity.this);
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                start2ActivityForResult(SensorDeviceSettingActivity.class, mInfo);
            }
        });
    }

    /**
     * Called by the swipe gesture and by onResume; it only marks the refresh and schedules the
     * message, leaving the query to the handler.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        mHandler.sendEmptyMessageDelayed(REFRESH_SENSOR, 600);
    }

    /**
     * Each REFRESH_SENSOR message queries the sensors and schedules the next one, so the chain
     * lives until its message is removed. After onResume, queries run at about 0.6 s, 5.6 s and
     * 10.6 s. Returning false lets the Handler's own handleMessage run too.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SENSOR:
                    if (isRefreshing)
                        smartSensorSr.setRefreshing(true);
                    querySensorInfo(mInfo.getSn());
                    mHandler.sendEmptyMessageDelayed(REFRESH_SENSOR, UPDATE_WATT_DELAY);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    //网络监听传感
    public void querySensorInfo(final String sn) {
        // When the reply parses, a non-empty list updates the adapter and sets both toggles from
        // the alarm and light flags, with 1 meaning on.
        RequestClient.querySensorInfo(mContext, sn, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, false, jsonObject)) {
                    SensorDetailsInfoAlarmState sensorDetailsInfoAlarmState = JSONParseUtils.parseSensorDetailsData(jsonObject, sn);
                    List<SensorDetailsInfo> sensorDetailsInfos = sensorDetailsInfoAlarmState.getSensorDetailsInfos();
                    // A null list is ignored, so mSensorDetailsInfos keeps its previous value. An
                    // empty list keeps the old adapter data and toggles.
                    if (sensorDetailsInfos == null) return;
                    mSensorDetailsInfos = sensorDetailsInfos;
                    if (mSensorDetailsInfos.size() > 0) {

                        adapter.setData(mSensorDetailsInfos);
                        // The reply can arrive after the activity has begun finishing, so the
                        // views are checked first.
                        if (mSecurityStatus == null || mLightStatus == null || isFinishing())
                            return;
                        mSecurityStatus.setChecked(sensorDetailsInfoAlarmState.getAlarmstate() == 1);
                        mLightStatus.setChecked(sensorDetailsInfoAlarmState.getLight() == 1);
                    }
                }

            }

            @Override
            public void onFinish() {
                // Clears isRefreshing and stops the spinner when the request ends.
                super.onFinish();
                isRefreshing = false;
                if (isFinishing())
                    return;
                smartSensorSr.setRefreshing(false);
            }
        });
    }

    //夜灯模式
    public void queryNightLightMode(String sn) {
        RequestClient.queryNightLightMode(mContext, sn, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, false, jsonObject)) {
                    // The data field is read as a string and parsed again as an object; a reply
                    // without seid leaves the previous bean in place.
                    JSONObject object = new JSONObject(jsonObject.getString("data"));
                    if (!object.has("seid")) return;
                    Gson gson = new Gson();
                    nightLightBean = gson.fromJson(object.toString(), NightLightBean.class);
                    // The color is not taken from Gson; it is set separately from the same object
                    // through StaticUtils.getColor.
                    nightLightBean.setColor(StaticUtils.getColor(object));
                }
            }
        });
    }

    //安防模式
    public void queryGuardMode(String sn) {
        RequestClient.queryGuardMode(mContext, sn, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, false, jsonObject)) {
                    JSONObject object = new JSONObject(jsonObject.getString("data"));
                    if (!object.has("seid")) return;
                    Gson gson = new Gson();
                    guardModeBean = gson.fromJson(object.toString(), GuardModeBean.class);
                    guardModeBean.setColor(StaticUtils.getColor(object));
                }
            }
        });
    }

    //设置安防报警和夜灯模式
    //目前只有0和1 其中1代表开启
    private void setDeployment(String sn, final int mode, final int operation) {
        RequestClient.setDeployment(mContext, sn, mode, operation, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only a successful reply moves the toggle: on for operation 1, off for anything
                // else. A failed reply leaves the toggle untouched here.
                if (JSONParseUtils.isSuccessRequest(mContext, false, jsonObject)) {
                    if (mode == 0)
                        mLightStatus.setChecked(operation == 1);
                    else
                        mSecurityStatus.setChecked(operation == 1);

                }
            }
        });
    }


    private void showSheetDialog(final int position) {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCanceledOnTouchOutside(true)
                .setCancelable(true);
        dialog.addSheetItem(getResources().getString(R.string.examine), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                examine(position);
            }
        });
        dialog.addSheetItem(getResources().getString(R.string.edit_name), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                editName(position);
            }
        });

        // View and rename are always offered, and delete only for a type code above 6. So codes 1
        // to 6 cannot be removed, while 41 can.
        if (mSensorDetailsInfos.get(position).getFirstTowID() > 6) {
            dialog.addSheetItem(getResources().getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    delete(position);
                }
            });
        }
        dialog.show();
    }

    /**
     * The entered name is sent to the server and stored locally only after the server accepts it.
     */
    private void editName(final int position) {
        String name = mSensorDetailsInfos.get(position).getName();
        EditNameControl editNameControl = new EditNameControl(mContext, null, name, R.string.edit_name).showDialog();
        editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
            @Override
            public void editName(String name) {
                editProbeName(name, position);
            }
        });
    }

    private void editProbeName(final String name, final int position) {
        // position is read again when the reply arrives, so it indexes whatever list
        // mSensorDetailsInfos holds at that moment.
        RequestClient.editProbeName(mContext, mInfo.getSn(), mSensorDetailsInfos.get(position).getId(), name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, jsonObject)) {
                    mSensorDetailsInfos.get(position).setName(name);
                    adapter.setData(mSensorDetailsInfos);
                }
            }
        });
    }

    private void delete(final int position) {
        // Calls editProbeManage with 1 and the sensor's id. On success, the local removal shifts
        // later positions down by one until the next poll replaces the list.
        RequestClient.editProbeManage(mContext, mInfo.getSn(), 1, mSensorDetailsInfos.get(position).getId(), new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, true, jsonObject)) {
                    mSensorDetailsInfos.remove(position);
                    adapter.setData(mSensorDetailsInfos);
                }
            }
        });
    }


    /**
     * Uses NAME_REQUEST so the result reaches onActivityResult. It does not remove REFRESH_SENSOR
     * itself; onStop does that when this activity stops.
     */
    protected void start2ActivityForResult(Class clazz, DeviceInfo deviceInfo) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        bundle.putSerializable("esi_Device_Info", deviceInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, NAME_REQUEST);
        StaticUtils.enterAnimation(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onResume restarting the chain. mRunnable is not removed here and may still
        // run once.
        mHandler.removeMessages(REFRESH_SENSOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and runnable of this handler, including
        // mRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void addProbe(final int position) {
        // Calls editProbeManage with 0 and an empty id, then opens AddNewSensorActivity with the
        // position and device only after a successful reply.
        RequestClient.editProbeManage(mContext, mInfo.getSn(), 0, "", new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, true, jsonObject)) {

                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddNewSensorActivity.class);
                    bundle.putInt("POSITION", position);
                    bundle.putSerializable("esi_Device_Info", mInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    StaticUtils.enterAnimation(mContext);
                }
            }
        });
    }
}
