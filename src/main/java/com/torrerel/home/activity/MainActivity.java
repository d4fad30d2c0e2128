/*
 * Home screen that lists the user's devices and keeps their state current. Each swipe and each
 * resume requests the full device list. When that request finishes, an UPDATE_WATT message starts
 * a handler loop that fetches power data and the first sensor's readings every five seconds. A
 * successful list also starts a UDP search whose matches mark which devices answer on the local
 * network. Separately, a timer posts GET_DEVICE_SIGNAL every 30 seconds to offer a popup for a
 * device Wi-Fi name. mDataList is the shared list that reply handlers rewrite or update before
 * pushing it to the adapter, and mIsRefresh holds back taps and redraws while a list load runs.
 */
package com.torrerel.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.add_network.ScannerQRCodeActivity;
import com.torrerel.home.activity.add_network.SwitchConnectActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.activity.melody_light.MelodyLightDeviceSettingActivity;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.activity.plug.PowerPlugDeviceSettingActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;
import com.torrerel.home.bean.SensorDetailsInfoAlarmState;
import com.torrerel.home.activity.sensor.SensorDeviceSettingActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.activity.user.HomeActivity;
import com.torrerel.home.adapter.MainDeviceAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.lib.Config;
import com.torrerel.home.listener.DisplayImageListener;
import com.torrerel.home.listener.UdpDataCallBackListener;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.service.PassRouterUpgradeUdp;
import com.torrerel.home.tool.FileUtil;
import com.torrerel.home.tool.ImageUtil;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.RoundImageView;
import com.common.volley.VolleyError;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by the popup's cancel button so that the popup's dismiss listener keeps mWifiName. It is
     * reset to false each time a new popup is built.
     */
    boolean isCancel = false;
    /**
     * Gap between rounds of the UPDATE_WATT loop. It is also the first delay before the
     * device-signal timer fires.
     */
    private final int UPDATE_WATT_DELAY = 5 * 1000;
    private final int UPDATE_WATT = 100;
    /**
     * Request code for the device main and settings screens opened by start2Activity;
     * onActivityResult does not check it.
     */
    private final int REQUEST_FRAGMENT_CODE = 101;
    private final int GET_USER_AVATAR_OK = 123;
    private final int GET_DEVICE_SIGNAL = 124;         // 发现设备消息定义码
    public final int UDP_REFRESH_MAIN = 125;            // udp广播到数据
    public static final int USER_CENTER_REQUEST_CODE = 1001;
    @Bind(R.id.display_account_tv)
    TextView mAccountTv;
    @Bind(R.id.head_portrait_iv)
    RoundImageView mHeadPortrait;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.main_SwipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.photo_angel_iv)
    ImageView mPhotoAngle;
    @Bind(R.id.main_find_device_rl)
    RelativeLayout findDevicesRl;
    @Bind(R.id.red_dot_iv)
    ImageView mRedDot;
    @Bind(R.id.main_goout)
    ImageView mGoout;
    @Bind(R.id.main_pressure)
    TextView mPressure;
    @Bind(R.id.main_temperature)
    TextView mTemperature;
    @Bind(R.id.main_humidity)
    TextView mHumidity;
    private MyTimerTask myTimerTask;
    private UserInfo mUserInfo;
    private MainDeviceAdapter adapter;
    /**
     * Device list the adapter mirrors. Each list parse replaces it, and the power, UDP, switch and
     * delete handlers edit it in place.
     */
    private List<DeviceInfo> mDataList = new ArrayList<>();
    /**
     * True from the start of queryDeviceList until its onFinish. While it is true, row taps are
     * ignored and power and sensor replies do not redraw the screen.
     */
    private boolean mIsRefresh = false;
    /**
     * One Timer for the activity's life, cancelled at destroy; until then only the task is
     * cancelled and recreated, because a cancelled TimerTask can never be scheduled again.
     */
    private final Timer mTimer = new Timer();
    /**
     * The single quick-add popup. cancel() and the back-key dialog dismiss it if it is still
     * showing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Index of the row whose update button was pressed last. onActivityResult reads it back.
     */
    private int mPosition = 0;
    private CustomDialog.Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_main);
    }

    /**
     * Called by the swipe gesture and by onResume. It always reloads the full list ("all"), never
     * a single device.
     */
    @Override
    public void onRefresh() {
        ILogger.d("onRefresh....");
        queryDeviceList(mContext, "all");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit_account_action");
        intentFilter.addAction("saveLanguage");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        mAccountTv.setText(RevogiData.getInstance().getShowName(mContext)); // 显示用户名
        mRedDot.setImageDrawable(null);

        // 显示刷新
        // Only while the load below still runs: its reply may come before this runs.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(mIsRefresh);
            }
        });

        // onRefresh sets mIsRefresh to true at once, before the runnable posted above gets to run.
        onRefresh();

        // Stops the task left from an earlier resume and closes any leftover popup, so only one
        // signal task is scheduled on mTimer at a time.
        cancel();

        myTimerTask = new MyTimerTask();
        // The first signal check runs after 5 seconds, then every 30 seconds. The task only posts
        // a message, so the check itself runs on the handler.
        mTimer.schedule(myTimerTask, UPDATE_WATT_DELAY, 30 * 1000);
        // Clearing the kept name lets the next GET_DEVICE_SIGNAL offer the popup again, because
        // the handler shows it only while mWifiName is empty.
        mWifiName = "";

        ILogger.d("onResume...............");
    }

    /**
     * Binds the list first, then shows the avatar named by the launching intent's "avatar" extra.
     * A name ending in ".tmp" is turned into the local file name by StaticUtils.parseUrl, while
     * the raw value is kept for the download request.
     */
    private void init() {
        initAdapter();
        Bundle bundle = getIntent().getExtras();
        String userAvatar = bundle.getString("avatar", "");
        // Loaded before setImage because a download it starts ends in GET_USER_AVATAR_OK, whose
        // handler writes to mUserInfo.
        mUserInfo = RevogiData.getInstance().getUser(this);
        if(!"".equals(userAvatar)){
            setImage((userAvatar.endsWith(".tmp")?StaticUtils.parseUrl(userAvatar):userAvatar), userAvatar);
        }
    }

    /**
     * A new intent carrying the boolean extra "exit_account_action" sends the user to HomeActivity
     * and closes this screen. Any new intent also clears the kept device name.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWifiName = "";
        if (intent != null && intent.getBooleanExtra("exit_account_action", false)) {
            Intent homeIntent = new Intent();
            homeIntent.setClass(mContext, HomeActivity.class);
            startActivity(homeIntent);
            defaultFinish();
        }
    }

    private void initAdapter() {
        mSwipeRefresh.setColorSchemeResources(R.color.mainColor_normal, R.color.mainColor_pressed, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refresh_color);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefresh.setOnRefreshListener(this);

        adapter = new MainDeviceAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each callback gets a row position and reads mDataList at that index, so it relies on the
        // adapter showing this same list.
        adapter.setCallBackListener(new MainDeviceAdapter.CallBack() {
            @Override
            public void onClickSwitch(int position) {
                DeviceInfo deviceInfo = mDataList.get(position);
                controlSwitch(position, deviceInfo);
            }

            @Override
            public void onClickUpdate(int position) {
                mPosition=position;
                DeviceInfo info = mDataList.get(position);
                UpdateDeviceActivity.updateDeviceStartActivity(mContext, info.getName(), info.getSn(), info.getLocalIp());
            }

            @Override
            public void onItemClick(int position) {
                if (mIsRefresh)
                    return;
                // Sensors (type 2) and lights (type 3) open only when getLine() is nonzero;
                // otherwise the offline dialog shows. Every other type goes through
                // StaticUtils.setIconName and opens the plug screen with no online check.
                DeviceInfo deviceInfo = mDataList.get(position);
                int deviceType = deviceInfo.getDeviceType();
                if (deviceType == 2) {    // 智能传感器
                    if (deviceInfo.getLine() == 0) {
                        DeviceOffline();
                        return;
                    }
                    start2Activity(SmartSensorMainActivity.class, deviceInfo);
                } else if (deviceType == 3) {   // 音乐灯
                    if (deviceInfo.getLine() == 0) {
                        DeviceOffline();
                        return;
                    }
                    start2Activity(MelodyLightMainActivity.class, deviceInfo);
                } else {
                    StaticUtils.setIconName(mContext, deviceInfo);
                    start2Activity(PowerPlugMainActivity.class, deviceInfo);
                }

                // Removes every pending handler message, which stops the UPDATE_WATT loop while
                // the device screen is open. The loop restarts after the next list load, such as
                // the one onResume starts on return.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onItemLongClick(int position) {
                eventOnLongClick(mDataList.get(position).getSn(), position);
            }
        });
    }

    /**
     * Passes the device as a Serializable under "esi_Device_Info" and starts the screen for a
     * result with REQUEST_FRAGMENT_CODE.
     */
    private void start2Activity(Class clazz, DeviceInfo deviceInfo) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, clazz);
        bundle.putSerializable("esi_Device_Info", deviceInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FRAGMENT_CODE);
        StaticUtils.enterAnimation(MainActivity.this);
    }

    /**
     * Two-item sheet for a long-pressed row. Settings opens a screen chosen by device type but
     * refuses any offline device. Delete asks to confirm the reset, sent with operation 2.
     */
    private void eventOnLongClick(final String sn, final int position) {
        new ActionSheetDialog(this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .addSheetItem(getResources().getString(R.string.settings), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The row is read when the item is tapped, at the position captured when
                        // the sheet opened.
                        DeviceInfo deviceInfo = mDataList.get(position);
                        if (deviceInfo.getLine() == 0) {
                            DeviceOffline();
                            return;
                        }

                        int deviceType = deviceInfo.getDeviceType();
                        if (deviceType == 2) {    // 智能传感器
                            start2Activity(SensorDeviceSettingActivity.class, deviceInfo);
                        } else if (deviceType == 3) {   // 音乐灯
                            start2Activity(MelodyLightDeviceSettingActivity.class, deviceInfo);
                        } else {
                            StaticUtils.setIconName(mContext, deviceInfo);
                            start2Activity(PowerPlugDeviceSettingActivity.class, deviceInfo);
                        }
                    }
                }).addSheetItem(getResources().getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                restDevice(MainActivity.this, sn, 2, position);
            }
        }).show();
    }

    private void DeviceOffline() {
        builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.device_off_line);
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Single handler for the four clickable views, told apart by id. The find-device button opens
     * the Wi-Fi setup flow when a popup name was kept, and the QR scanner otherwise.
     */
    @OnClick({R.id.head_portrait_iv, R.id.systemSetting_iv, R.id.main_goout, R.id.main_find_device_rl})
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.head_portrait_iv: {

                Intent intent = new Intent();
                intent.setClass(this, UserCenterActivity.class);
                startActivityForResult(intent, USER_CENTER_REQUEST_CODE);
                StaticUtils.enterAnimation(this);
                break;
            }
            case R.id.systemSetting_iv:
                startActivity(AppSettingActivity.class);
                break;
            case R.id.main_goout: {
                // Only device types 1, 6 and 3 go to the scene list, which receives them as one
                // Serializable extra.
                List<DeviceInfo> mPlugInfos = new ArrayList<>();
                for (DeviceInfo info : mDataList) {
                    int type = info.getDeviceType();
                    if (type == 1 || type == 6 || type == 3) {
                        mPlugInfos.add(info);
                    }
                }
                Intent sceneIntent = new Intent();
                sceneIntent.setClass(this, SensorSceneListActivity.class);
                sceneIntent.putExtra("esi_Device_Info", (Serializable) mPlugInfos);
                startActivity(sceneIntent);
                StaticUtils.enterAnimation(this);
                break;
            }
            case R.id.main_find_device_rl:
                if (!"".equals(mWifiName)) {
                    startActivity(mWifiName);
                } else {
                    startActivity(ScannerQRCodeActivity.class);
                }
                break;
        }
    }

    /**
     * Builds the setup name by dropping the last six characters of the Wi-Fi name. For example, a
     * ten-character name keeps its first four, and a name of exactly six gives an empty string. An
     * empty name or one shorter than six uses the fixed default. It stores 0 under "addNetType"
     * before opening SwitchConnectActivity.
     */
    public void startActivity(String driveName) {
        String Name = "HOUSMART";
        if (!"".equals(driveName) && driveName.length() >= 6) {
            Name = driveName.substring(0, driveName.length() - 6);
        }
        Preferences.setParam(mContext, "addNetType", 0);
        Bundle bundle = new Bundle();
        bundle.putString(SwitchConnectActivity.NAME_KEY, Name);
        startActivity(SwitchConnectActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ILogger.d(requestCode + "==MainActivity---->onActivityResult===" + resultCode);
        // For request 889 with result 888, the row at mPosition loses its new-version flag and
        // local address until a later UDP scan sets them again.
        if (resultCode == 888 && requestCode == 889){
            mDataList.get(mPosition).setIsNewVer(false);
            mDataList.get(mPosition).setLocalIp("");
            adapter.setDataList(mDataList);
        }else if (requestCode == USER_CENTER_REQUEST_CODE && resultCode == 1000){
            String avatar = RevogiData.getInstance().getAvatar(mContext);
            File file = new File(FileUtil.createFolder(), avatar);
            if (file.exists()){
                try {
                    mHeadPortrait.setImageDrawable(ImageUtil.streamToDrawable(file.getPath(), getResources()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询设备列表
     *
     * @param context 上下文
     * @param dev     修改设备获取指定设备 all 获取全部设备
     */
    private void queryDeviceList(final Activity context, final String dev) {
        // Set before the request so row taps and periodic redraws wait until onFinish clears it.
        mIsRefresh = true;
        RequestClient.queryDeviceList(context, dev, new RequestCallback<JSONObject>(false, true) {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    // The parser receives the current list, and its return becomes the new
                    // mDataList.
                    mDataList = JSONParseUtils.parseDeviceLists(response, mDataList);
                    adapter.setDataList(mDataList);

                    // 发送UDP广播查找局域网内的设备
                    new PassRouterUpgradeUdp(new UdpDataCallBackListener() {
                        @Override
                        public void callUdpData(List<UdpDeviceInfo> list) {
                            Message message = Message.obtain();
                            ILogger.d("广播到的数据--"+list);
                            message.obj = list;
                            message.what = UDP_REFRESH_MAIN;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void callUdpDataString(List<String> stringList) {

                        }
                    });
                } else {
                    // Codes 202 and 201 are still parsed into the list. 202 also redraws, while
                    // 201 only updates the data, which shows at the next adapter update.
                    int code = response.optInt("code");
                    if (202 == code) {
                        mDataList = JSONParseUtils.parseDeviceLists(response, mDataList);
                        adapter.setDataList(mDataList);
                    } else if (201 == code) {
                        mDataList = JSONParseUtils.parseDeviceLists(response, mDataList);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after any reply. The guard skips a finishing activity and a load whose flag
                // was already cleared.
                if (!isFinishing() && mIsRefresh && mSwipeRefresh != null) {
                    // Clears a pending UPDATE_WATT first so a single chain runs after each refresh
                    // (the avatar and UDP messages stay).
                    mHandler.removeMessages(UPDATE_WATT);
                    mHandler.sendEmptyMessage(UPDATE_WATT);     // 查询开关状态

                    // The flag is true inside this branch, so the flip sets it to false and hides
                    // the spinner.
                    mIsRefresh = !mIsRefresh;
                    mSwipeRefresh.setRefreshing(mIsRefresh);
                }
            }
        });
    }

    /**
     * For third-party login users, the new icon is also written to the database, RevogiData and
     * the "accountInfo" preference. For every user the picture is then read from the app folder,
     * and a missing file is only logged.
     */
    private void displayAlsoSaveData(String url) {
        if (mUserInfo.isThirdLogin()) {
            try {
                MyApplication.dbUtils.update(mUserInfo, "userIcon");
                RevogiData.getInstance().setUserInfo(mUserInfo);
                Preferences.setParam(mContext, "accountInfo", JoinJson.joinUserInfoJson(mUserInfo));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        File file = new File(FileUtil.createFolder(), url);
        try {
            mHeadPortrait.setImageDrawable(ImageUtil.streamToDrawable2(file.getPath(), getResources()));
        } catch (FileNotFoundException e) {
            ILogger.e("图像文件未找到");
            e.printStackTrace();
        }
    }

    /**
     * Latest focus state; the quick-add popup is shown only while the window has focus.
     */
    private boolean isWindowFocus;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocus = hasFocus;

    }

    /**
     * Device Wi-Fi name kept from the popup. While it is non-empty, no new popup appears and the
     * find-device button opens the setup flow for this name.
     */
    private String mWifiName = "";

    /************快捷添加设备*************/
    private void eventFindDevices(String deviceName) {
        isCancel = false;
        if (isWindowFocus) {
            if (mPopupWindow != null && mPopupWindow.isShowing())
                mPopupWindow.dismiss();          // 避免发现多个设备

            // Stored before the popup shows, so the handler skips further popups while this one is
            // up.
            mWifiName = deviceName;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_window_quick_links, new RelativeLayout(this), false);
            TextView quick_links_cancel = (TextView) view.findViewById(R.id.quick_links_cancel);
            quick_links_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel keeps the name: the dismiss listener sees isCancel and leaves
                    // mWifiName set, and the red dot marks the waiting device. onResume clears
                    // both.
                    isCancel = true;
                    mPopupWindow.dismiss();
                    mRedDot.setImageDrawable(getResources().getDrawable(R.drawable.red_dot));
                }
            });

            TextView quick_links_ok = (TextView) view.findViewById(R.id.quick_links_ok);
            quick_links_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing clears mWifiName because isCancel is false, so the captured
                    // deviceName parameter, not the field, is passed on.
                    mPopupWindow.dismiss();
                    startActivity(deviceName);
                }
            });
            TextView quick_links_message = (TextView) view.findViewById(R.id.quick_links_message);
            String deviceNameStr = getResources().getString(R.string.find_new_dervie);
            quick_links_message.setText(String.format(deviceNameStr, deviceName));
            //参数分别是布局、宽度、高度、是否可获取焦点
            mPopupWindow = new PopupWindow(view, -1, -2, true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
            mPopupWindow.showAtLocation(findDevicesRl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!isCancel)
                        mWifiName = "";

                    backgroundAlpha(1f);
                }
            });
            // The background is dimmed to half while the popup shows, and every dismiss restores
            // it to 1.
            backgroundAlpha(0.5f);
        }
    }

    /**
     * 通过倒计时 获取当前功率消耗
     */
    public void getNowWatt(final Activity context) {
        // With no serial numbers, no request is sent and mGoout is hidden. Otherwise mGoout
        // becomes visible right away, before any reply. A code of 400 is parsed just like a
        // success, and the redraw is skipped during a list load.
        final String[] sn = ListToStringArray(mDataList);
        if (sn != null && sn.length > 0) {
            RequestClient.getNowWatt(context, sn, new RequestCallback<JSONObject>(false, false) {
                @Override
                public void onResponse(JSONObject response) {
                    if (JSONParseUtils.isSuccessRequest(context, false, response) || response.optInt("code") == 400) {
                        JSONParseUtils.parsePowerPlugListData(response, mDataList);
                        if (!mIsRefresh) {
                            adapter.setDataList(mDataList);
                        }
                    }
                }
            });
            if (!isFinishing() && mGoout != null) {
                mGoout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mGoout != null)
                mGoout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 查询智能传感器数据
     */
    public void querySensorInfo() {
        // Only the first serial returned by ListToStringArrayLine(mDataList, 2) is queried, so one
        // sensor feeds all three readings. With none, the readings are hidden.
        final String[] sn = ListToStringArrayLine(mDataList, 2);
        if (sn != null && sn.length > 0) {
            RequestClient.querySensorInfo(this, sn[0], new RequestCallback<JSONObject>(false, false) {
                @Override
                public void onResponse(JSONObject response) {
                    if (JSONParseUtils.isSuccessRequest(mContext, false, response)) {
                        SensorDetailsInfoAlarmState parseSensorDetailsData = JSONParseUtils.parseSensorDetailsData(response, sn[0]);
                        // Skips the screen update during a list load and when the activity is
                        // finishing.
                        if (!mIsRefresh && parseSensorDetailsData != null && parseSensorDetailsData.getSensorDetailsInfos() != null && !isFinishing()) {
                            updateSensorInfo(parseSensorDetailsData.getSensorDetailsInfos());
                        }
                    }
                }
            });
        } else {
            visibility();
        }
    }

    /**
     * Maps entries by getFirstTowID: 1 to temperature, 2 to humidity, 6 to pressure. Temperature
     * is data/10 − 100, so 1234 shows 23.4℃, and a raw 0 is read as 1000 to show 0.0. Humidity 555
     * shows 55.5%, and pressure 10132 shows 1013.2 mbar. Other IDs are ignored, and a missing ID
     * keeps the old text. The default locale sets the decimal separator.
     */
    private void updateSensorInfo(List<SensorDetailsInfo> detailsInfos) {
        mPressure.setVisibility(View.VISIBLE);
        mTemperature.setVisibility(View.VISIBLE);
        mHumidity.setVisibility(View.VISIBLE);
        for (SensorDetailsInfo detailsInfo : detailsInfos) {
            if (detailsInfo.getFirstTowID() == 1) {
                int i = detailsInfo.getData() == 0 ? 1000 : detailsInfo.getData();
                mTemperature.setText(StaticUtils.changeFontSize(14, String.format(Locale.getDefault(), "%.1f", i / 10f - 100) + "℃", 1, mContext));
            }
            if (detailsInfo.getFirstTowID() == 2) {
                mHumidity.setText(StaticUtils.changeFontSize(14, String.format(Locale.getDefault(), "%.1f", detailsInfo.getData() / 10f) + "%", 1, mContext));
            }
            if (detailsInfo.getFirstTowID() == 6) {
                mPressure.setText(StaticUtils.changeFontSize(14, String.format(Locale.getDefault(), "%.1f", detailsInfo.getData() / 10f) + "mbar", 4, mContext));
            }
        }
    }

    /**
     * INVISIBLE hides the readings but keeps their layout space; nothing changes once the activity
     * is finishing.
     */
    private void visibility() {
        if (!isFinishing()) {
            mPressure.setVisibility(View.INVISIBLE);
            mTemperature.setVisibility(View.INVISIBLE);
            mHumidity.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 恢复出场设置
     *
     * @param context   上下文
     * @param sn        sn号
     * @param operation 操作命令
     * @param position  点击位置
     */
    public void restDevice(final Activity context, final String sn, final int operation, final int position) {
        builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.factory_reset_hint);
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RequestClient.restDevice(context, sn, operation, new RequestCallback<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) throws JSONException {
                                // On success the row at the captured position is removed, and plug
                                // types 1 and 6 also drop their saved icon name. The go-out button
                                // hides when no serials remain, and the readings hide when no
                                // type-2 serial is left.
                                if (JSONParseUtils.isSuccessRequest(context, response)) {
                                    DeviceInfo deviceInfo = mDataList.get(position);
                                    if (deviceInfo.getDeviceType() == 1 || deviceInfo.getDeviceType() == 6)
                                        StaticUtils.removeIconName(context, deviceInfo);
                                    mDataList.remove(position);

                                    adapter.setDataList(mDataList);
                                    String[] remainingSn = ListToStringArray(mDataList);
                                    if (remainingSn.length == 0) {
                                        mGoout.setVisibility(View.INVISIBLE);
                                    }
                                    String[] sn = ListToStringArrayLine(mDataList, 2);
                                    if (sn.length == 0)
                                        visibility();
                                }
                            }
                        });
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * New switch state of the latest controlSwitch call, read again in its reply.
     */
    int state;

    /**
     * 控制开关
     *
     * @param position   点击位置
     * @param deviceInfo 设备信息
     */
    public void controlSwitch(final int position, final DeviceInfo deviceInfo) {
        // A device with an empty switch list is left alone. The new state is the opposite of the
        // first entry: 1 becomes 0, and any other value becomes 1. Only a code of 200 writes it to
        // every entry, so [1,1] becomes [0,0]; any other reply leaves the row unchanged. Port is
        // always 0, and isRound and localIp come from the last UDP scan.
        if (deviceInfo.getPowerPlugInfo().getSwitchX().size() != 0) {
            state = deviceInfo.getPowerPlugInfo().getSwitchX().get(0) == 1 ? 0 : 1;
            int port = 0;
            RequestClient.controlSwitch(this, deviceInfo.isRound(), deviceInfo.getLocalIp(), deviceInfo.getSn(), port, state, new RequestCallback<JSONObject>(false, true) {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 200) {
                            int size = deviceInfo.getPowerPlugInfo().getSwitchX().size();
                            for (int i = 0; i < size; i++) {
                                deviceInfo.getPowerPlugInfo().getSwitchX().set(i, state);
                            }
                            mDataList.set(position, deviceInfo);
                            adapter.setDataList(mDataList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Either registered action, account exit or language save, closes this screen.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            defaultFinish();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removing all messages ends the UPDATE_WATT loop and drops pending avatar or UDP updates
        // while the screen is hidden. The reload in onResume starts the loop again.
        mHandler.removeCallbacksAndMessages(null);
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        cancel();
        // Ends the timer's thread. After this, mTimer accepts no new tasks, so it is cancelled
        // only here.
        mTimer.cancel();
    }

    /**
     * Stops the current signal task and closes the popup, but leaves mTimer usable for the next
     * resume.
     */
    private void cancel() {
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Built on the main thread in the field initializer, so every case runs there. The timer task
     * and the UDP and avatar callbacks post here before touching views or mDataList.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WATT:
                    getNowWatt(mContext);
                    querySensorInfo();
                    // Each round schedules the next. The loop runs every five seconds until its
                    // messages are removed in onStop, in onItemClick, or just before
                    // queryDeviceList's onFinish starts it afresh.
                    mHandler.sendEmptyMessageDelayed(UPDATE_WATT, UPDATE_WATT_DELAY);
                    break;
                case GET_USER_AVATAR_OK:
                    String url = (String) msg.obj;
                    mUserInfo.setUserIcon(url);
                    displayAlsoSaveData(url);
                    break;
                case GET_DEVICE_SIGNAL:
                    // The popup is offered only when no name is kept and a device Wi-Fi name is
                    // reported.
                    String WifiName = StaticUtils.getDeviceWifiName(mContext);
                    if ("".equals(mWifiName) && !"".equals(WifiName)) {
                        eventFindDevices(WifiName);
                    }
                    break;
                case UDP_REFRESH_MAIN:
                    List<UdpDeviceInfo> list = (List<UdpDeviceInfo>) msg.obj;
                    ILogger.i("list=="+list.size());
                    // Each device is first reset to non-local with an empty address, so a device
                    // absent from this broadcast uses no local address.
                    for (int i=0;i<mDataList.size();i++){
                        DeviceInfo deviceInfo = mDataList.get(i);
                        deviceInfo.setRound(false);
                        deviceInfo.setLocalIp("");
                        for (int j=0;j<list.size();j++){
                            UdpDeviceInfo info = list.get(j);
                            String sn = deviceInfo.getSn();
                            if (sn.equals(info.getSn())){
                                // A matched device still stays non-local in three cases. Its
                                // serial starts "SWW1" with '0' at index 8 and a digit of 1 or
                                // less at index 9. Or Config.deviceType gives 2 and index 9 is not
                                // 1. Or an "SWW6" serial lacks "11" at indexes 8–9. Otherwise the
                                // device takes the broadcast URL as its local address.
                                if (TextUtils.equals(TextUtils.substring(sn, 0, 4), "SWW1")&&
                                        TextUtils.equals(TextUtils.substring(sn, 8, 9), "0")&&
                                        Integer.parseInt(TextUtils.substring(sn, 9, 10))<=1){
                                    deviceInfo.setRound(false);
                                    deviceInfo.setLocalIp("");
                                }else if (Config.deviceType(sn) == 2&&Integer.parseInt(TextUtils.substring(sn, 9, 10))!=1){
                                    deviceInfo.setRound(false);
                                    deviceInfo.setLocalIp("");
                                }else if (TextUtils.equals(TextUtils.substring(sn, 0, 4), "SWW6")&&!TextUtils.equals(TextUtils.substring(sn, 8, 10), "11")){
                                    // SWW6 设备仅协议型号为 11 时走局域网
                                    deviceInfo.setRound(false);
                                    deviceInfo.setLocalIp("");
                                }else{
                                    deviceInfo.setRound(true);
                                    deviceInfo.setLocalIp(info.getUrl());
                                }
                            }
                        }
                    }
                    adapter.setDataList(mDataList);
                    break;
            }
            return false;
        }
    });
    /**
     * Runs on the Timer's own thread, so it only posts GET_DEVICE_SIGNAL for the handler to act
     * on.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(GET_DEVICE_SIGNAL);
        }
    }

    /**
     * Shows the avatar from the local file. If the file cannot be opened, it downloads the image
     * using the avatar value. The File is returned either way, whether or not it exists yet.
     */
    public File setImage(String url, final String avatar) {
        File file = new File(FileUtil.createFolder(), url);
        try {
            mHeadPortrait.setImageDrawable(ImageUtil.streamToDrawable2(file.getPath(), getResources()));
        } catch (FileNotFoundException e) {
            getImage(url, avatar, file.getPath());
            e.printStackTrace();
        }
        return file;
    }

    /**
     * loadIcon receives the downloaded stream and the local path. On success, url goes to the
     * handler as GET_USER_AVATAR_OK, which updates mUserInfo and redisplays the picture. A missing
     * file or a network error shows the launcher icon instead.
     */
    private void getImage(final String url, String avatar, final String localPicturePath) {
        RequestClient.postRequest(mContext, avatar, new RequestCallback<InputStream>(false) {
            @Override
            public void onResponse(InputStream response) throws JSONException {
                FileUtil.loadIcon(new DisplayImageListener() {
                    @Override
                    public void setImage() {
                        Message msg = Message.obtain();
                        msg.obj = url;
                        msg.what = GET_USER_AVATAR_OK;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void fileNotFount() {
                        ILogger.d("文件未找到");
                        mHeadPortrait.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                    }
                }, response, localPicturePath);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mHeadPortrait.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation, and returning true stops the default back action. Confirming
        // closes the popup, finishes, and sends the "music_service_close" and
        // "exit_account_action" local broadcasts.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Restores full background alpha in case the popup left it dimmed.
            backgroundAlpha(1f);
            builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.quit_app);
            builder.setPositiveButton(R.string.confirm,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            finish();
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("music_service_close"));
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("exit_account_action"));
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * Shows a loading dialog, runs a UDP search and lists the returned strings in a plain dialog.
     * The device-list callback is ignored here, and only the string callback closes the loading
     * dialog.
     */
    public void OnSearch(View v){
        Tip.showLoadDialog(mContext);
        new PassRouterUpgradeUdp(new UdpDataCallBackListener() {
            @Override
            public void callUdpData(List<UdpDeviceInfo> list) {

            }

            @Override
            public void callUdpDataString(List<String> stringList) {
                Tip.closeLoadDialog();
                String[] device = new String[stringList.size()];
                for (int i=0;i<stringList.size();i++){
                    device[i] = stringList.get(i);
                }

                new AlertDialog.Builder(mContext)
                        .setItems(device, null)
                        .setNegativeButton(getString(R.string.ok), null)
                        .show();
            }
        });

    }

}
