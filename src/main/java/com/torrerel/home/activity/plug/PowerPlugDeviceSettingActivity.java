/*
 * Shows and edits the settings of one power plug, which arrives as a `DeviceInfo` under the extra
 * "esi_Device_Info". `onCreate` reads the device and shapes the rows according to its type.
 * `onResume` refreshes the version and icon, then calls `queryMasterSlave`, whose `onFinish` calls
 * `queryReboot`, so the two server queries always run in that order. Child screens are started for
 * result with request code 100 and a copy of `mDeviceInfo`, and `onActivityResult` takes the
 * device back depending on the result code. `backActivity` returns the current device to the
 * caller. Each `RequestClient` call updates `mPowerPlugInfo` or the device when it succeeds, and
 * puts the screen back to its old state when it fails.
 */
package com.torrerel.home.activity.plug;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.ChooseIconActivity;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PowerMasterInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.bean.PowerRebootInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.fragment.power_plug.PowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerPlugDeviceSettingActivity extends BaseActivity {

    /**
     * The fields are filled by the view binder and set to null again on unbind. This is why
     * `visibilityReboot` checks `mSettingReboot` for null.
     */
    @Bind(R.id.device_setting_icon)
    ImageView mSettingIconIv;

    @Bind(R.id.device_setting_icon_rl)
    RelativeLayout mSettingIconRl;
    @Bind(R.id.device_setting_name)
    TextView mSettingNameTv;
    @Bind(R.id.device_setting_edit_sockets_rl)
    RelativeLayout mSettingEditSocketsRl;
    @Bind(R.id.device_setting_master_slave)
    TextView mSettingMasterSlaveTv;
    @Bind(R.id.device_setting_master_slave_rl)
    RelativeLayout mSettingMasterSlaveRl;
    @Bind(R.id.device_setting_version_tv)
    TextView mSettingVersionTv;
    @Bind(R.id.device_setting_current)
    TextView mSettingCurrent;
    @Bind(R.id.device_setting_newVersion_tv)
    TextView mSettingNewVersionTv;
    @Bind(R.id.device_setting_update)
    TextView mUpdateDeviceTv;

    @Bind(R.id.device_setting_reboot_tv)
    TextView mSettingRebootTv;
    @Bind(R.id.device_setting_reboot_switch)
    ToggleButton mSettingRebootTb;
    @Bind(R.id.device_setting_reboot)
    TextView mSettingReboot;
    @Bind(R.id.device_setting_reboot_rl)
    RelativeLayout mSettingRebootRl;
    @Bind(R.id.device_setting_reboot_arrow)
    ImageView mSettingRebootArrowIv;


    /**
     * A child started with request code 100 that returns this code makes the master and reboot
     * labels redraw from the `DeviceInfo` it sends back.
     */
    public static final int SETTING_RESULT_CODE = 101;
    /**
     * `mDeviceInfo` is the device being edited. Every child screen gets it, result handlers
     * replace it, and `backActivity` returns it to the caller.
     */
    DeviceInfo mDeviceInfo;
    /**
     * The last dialog shown is kept here so that `onResume` can close it if it is still open.
     */
    CustomDialog customDialog;
    /**
     * `mPowerPlugInfo` is the plug part of the device. The master and reboot queries store what
     * they parse into it, and the reboot toggle edits its port list.
     */
    PowerPlugInfo mPowerPlugInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply this extra. Without it `mDeviceInfo` is null and the next line
        // throws.
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        mPowerPlugInfo = mDeviceInfo.getPowerPlugInfo();
        mSettingNameTv.setText(mDeviceInfo.getName());

        // Type 1 hides the socket-editing row and the master/slave row. In place of the arrow that
        // opens a reboot screen, it shows an inline switch. Every other type hides the icon row
        // and shows the reboot text instead.
        if (mDeviceInfo.getDeviceType() == 1) {
            mSettingEditSocketsRl.setVisibility(View.GONE);
            mSettingMasterSlaveRl.setVisibility(View.GONE);

            // Disabling the row stops its bound click from opening `RebootActivity`, so for this
            // type the reboot setting can only be changed with the switch.
            mSettingRebootRl.setClickable(false);
            mSettingRebootRl.setEnabled(false);
            mSettingRebootTb.setVisibility(View.VISIBLE);
            mSettingRebootArrowIv.setVisibility(View.GONE);
            // The click does nothing until `queryReboot` has loaded reboot info. Otherwise it
            // flips the switch, writes the new state into port 0 and sends it. For example, a
            // switch that was on becomes off, which gives en = 0 and port[0] = 0.
            mSettingRebootTb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPowerPlugInfo.getPowerRebootInfo() != null) {
                        if (mSettingRebootTb.getToggleOn()) {
                            mSettingRebootTb.setToggleOff();
                        } else {
                            mSettingRebootTb.setToggleOn();
                        }
                        int en = mSettingRebootTb.getToggleOn() ? 1 : 0;
                        mPowerPlugInfo.getPowerRebootInfo().getPort().set(0, en);
                        setReboot(PowerPlugDeviceSettingActivity.this, mDeviceInfo.getSn(), en, mPowerPlugInfo.getPowerRebootInfo().getPort());
                    }
                }
            });
        } else {
            mSettingIconRl.setVisibility(View.GONE);
            mSettingRebootTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This closes a dialog that was left open, for example the reset prompt, when the user
        // comes back to this screen.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        // The update row appears only when both `isRound()` and `getIsNewVer()` are true. In every
        // other case the current version is shown without an update button.
        if (mDeviceInfo.isRound() && mDeviceInfo.getIsNewVer()) {
            mSettingNewVersionTv.setVisibility(View.VISIBLE);
            mSettingCurrent.setVisibility(View.GONE);
            mUpdateDeviceTv.setVisibility(View.VISIBLE);
            // Appending "" turns the value into a String, so `setText` shows it as text.
            String newVer = mDeviceInfo.getNewVer() + "";
            mSettingNewVersionTv.setText(newVer);
        } else {
            mSettingNewVersionTv.setVisibility(View.GONE);
            mSettingCurrent.setVisibility(View.VISIBLE);
            mUpdateDeviceTv.setVisibility(View.GONE);
        }
        mSettingVersionTv.setText(mDeviceInfo.getVer());
        // The icon is found at runtime from its drawable name, using the name stored in the plug
        // info.
        mSettingIconIv.setImageResource(StaticUtils.getIdByName(this, "drawable", mPowerPlugInfo.getIconName()));
        // This query runs on every resume, so the labels are fetched again after returning from
        // any child screen.
        queryMasterSlave(this, mDeviceInfo.getSn());
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_power_plug_device_setting);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.plug_setting_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setAppTitle(getString(R.string.settings));
        titleBar.setLeftIcon(R.drawable.selector_back);
        // The title bar's back button returns through `backActivity`, just like the hardware back
        // key, so the caller receives the updated device.
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                backActivity();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first stores the result through `backActivity`, and then the default
        // handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the reboot state together with the port list. On success the plug info records `en`.
     * On failure port 0 is set back to 0 and the switch is turned back, so an en = 1 request that
     * fails leaves the switch off.
     */
    public void setReboot(final Activity context, String sn, final int en, final List<Integer> ports) {
        RequestClient.setReboot(context, sn, en, ports, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    mPowerPlugInfo.getPowerRebootInfo().setEn(en);
                } else {
                    mPowerPlugInfo.getPowerRebootInfo().getPort().set(0, 0);
                    if (en == 1) {
                        mSettingRebootTb.setToggleOff();
                    } else {
                        mSettingRebootTb.setToggleOn();
                    }
                }
            }
        });
    }

    /**
     * `setResult` has to run before `onBackPressed` finishes the screen, otherwise the caller
     * would not receive the device.
     */
    public void backActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mDeviceInfo);
        intent.putExtras(bundle);
        setResult(PowerFragment.DEVICE_SETTING_RESULT_CODE, intent);
        onBackPressed();
    }

    @OnClick({
            R.id.device_setting_reboot_rl, R.id.device_setting_icon_rl, R.id.device_setting_name_rl, R.id.device_setting_edit_sockets_rl, R.id.device_setting_master_slave_rl,
            R.id.device_setting_update, R.id.device_setting_about_rl, R.id.device_setting_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_setting_reboot_rl: //重启设置
                startActivity(RebootActivity.class);
                break;
            case R.id.device_setting_icon_rl:
                //选择图标
                startActivity(ChooseIconActivity.class);
                break;
            case R.id.device_setting_name_rl:
                //更改设备名称
                eventName(mDeviceInfo.getName());
                break;
            case R.id.device_setting_edit_sockets_rl:
                startActivity(EditSocketsActivity.class);
                break;
            case R.id.device_setting_master_slave_rl:
                startActivity(RoleSettingActivity.class);
                break;
            case R.id.device_setting_update:
                // The update screen gets the name, serial and local IP, not the whole
                // `DeviceInfo`.
                UpdateDeviceActivity.updateDeviceStartActivity(mContext, mDeviceInfo.getName(), mDeviceInfo.getSn(), mDeviceInfo.getLocalIp());
                break;
            case R.id.device_setting_about_rl:
                Bundle bundle = new Bundle();
                bundle.putSerializable("esi_Device_Info", mDeviceInfo);
                // This call passes the device in its own bundle rather than through the Class-only
                // override below.
                startActivity(DevicesAboutActivity.class, bundle);
                break;
            case R.id.device_setting_reset:
                eventReset();
                break;
        }
    }

    /**
     * Every Class-only start from this screen sends `mDeviceInfo` and uses request code 100, so
     * that `onActivityResult` can recognise the replies.
     */
    @Override
    public void startActivity(Class clazz) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mDeviceInfo);
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivityForResult(intent, 100);
        StaticUtils.enterAnimation(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the code is `SETTING_RESULT_CODE`, the returned device replaces the current one and
        // the master and reboot labels are redrawn. When the code is 104, the device is replaced
        // and `mPowerPlugInfo` is taken from it.
        if (requestCode == 100 && resultCode == SETTING_RESULT_CODE) {
            mDeviceInfo = (DeviceInfo) data.getSerializableExtra("esi_Device_Info");
            setMasterPortVisibility(mDeviceInfo.getPowerPlugInfo().getPowerMasterInfo());
            visibilityReboot(mDeviceInfo.getPowerPlugInfo().getPowerRebootInfo());
        } else if (requestCode == 100 && resultCode == 104) {
            mDeviceInfo = (DeviceInfo) data.getSerializableExtra("esi_Device_Info");
            mPowerPlugInfo = mDeviceInfo.getPowerPlugInfo();
        } else if (resultCode == 888) {
            mDeviceInfo.setIsNewVer(false);
            //重要，ver我是用最新版本做标志的
            mDeviceInfo.setVer(mDeviceInfo.getNewVer() + "");
            // The serial must have at least 4 characters. A serial whose fourth character is "p"
            // qualifies unless it starts with "SRP1": "ABCp1" sends the request, while "SRP1x"
            // does not.
            if (mDeviceInfo.getSn().substring(3, 4).equals("p") && !mDeviceInfo.getSn().substring(0, 4).equals("SRP1")) {
                // The reply to this request is ignored.
                RequestClient.restDeviceLocal(mContext, mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), 0, new RequestCallback<JSONObject>(false) {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {

                    }
                });
            }
        }
    }


    /**
     * Asks for confirmation before a reset. Only the confirm button sends `restDevice` with
     * operation 2, and both buttons close the dialog.
     */
    private void eventReset() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.factory_reset_hint);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restDevice(PowerPlugDeviceSettingActivity.this, mDeviceInfo.getSn(), 2);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is stored so that `onResume` can close it.
        customDialog = builder.create();
        customDialog.show();
    }

    private void eventName(String plugName) {
        // `EditNameControl` opens a name dialog linked to `mSettingNameTv`. The listener sends the
        // entered name for port 0.
        EditNameControl editNameControl = new EditNameControl(mContext, mSettingNameTv, plugName, R.string.edit_name).showDialog();
        editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
            @Override
            public void editName(String editName) {
                editPlugName(mContext, mDeviceInfo.getSn(), 0, editName);
            }
        });
    }

    public void restDevice(final Activity context, String sn, int operation) {
        // On success the stored icon name is removed and `MainActivity` is brought back.
        // `FLAG_ACTIVITY_CLEAR_TOP` together with `SINGLE_TOP` closes the screens above it and
        // reuses the running instance. On failure nothing changes.
        RequestClient.restDevice(context, sn, operation, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    StaticUtils.removeIconName(context, mDeviceInfo);
                    Intent intent = new Intent();
                    intent.setClass(PowerPlugDeviceSettingActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    StaticUtils.exitAnimation(PowerPlugDeviceSettingActivity.this.mContext);
                }
            }
        });
    }

    //更改设备名称
    public void editPlugName(final Activity context, String sn, int port, final String name) {
        // On success the new name goes into `mDeviceInfo`. On failure the text view shows the
        // stored name again, so the screen matches the device.
        RequestClient.editDeviceName(context, sn, port, name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    mDeviceInfo.setName(name);
                } else {
                    mSettingNameTv.setText(mDeviceInfo.getName());
                }
            }
        });
    }

    public void queryMasterSlave(final Activity context, String sn) {
        // Its `onFinish` calls `queryReboot` whether this query succeeds or fails, so the reboot
        // state is always fetched afterwards.
        RequestClient.queryMasterSlaveData(context, sn, new RequestCallback<JSONObject>(true, false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    try {
                        // The "data" value is read as a string and parsed again as a JSON object,
                        // which Gson then maps to `PowerMasterInfo`.
                        JSONObject jsonObject = new JSONObject(response.getString("data"));
                        Gson gson = new Gson();
                        PowerMasterInfo mMasterInfo = gson.fromJson(jsonObject.toString(), PowerMasterInfo.class);
                        //存入现有的对象中
                        mPowerPlugInfo.setPowerMasterInfo(mMasterInfo);
                        // The master info is always stored, but only type 6 shows it in the label.
                        if (mDeviceInfo.getDeviceType() == 6) {
                            setMasterPortVisibility(mMasterInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                queryReboot(context, sn);
            }
        });
    }

    /**
     * Shows the name of the first port whose master flag is 1. For example, with master [0,1,0]
     * the label is hidden at i = 0, then shown with pname[1], and the loop stops. If no port has
     * the flag, the label stays invisible, and an empty list leaves it unchanged. `getPname()`
     * must have at least as many entries as the master list.
     */
    private void setMasterPortVisibility(PowerMasterInfo info) {
        if (isFinishing() || info == null) return;
        for (int i = 0; i < info.getMaster().size(); i++) {
            if (info.getMaster().get(i) == 1) {
                mSettingMasterSlaveTv.setVisibility(View.VISIBLE);
                mSettingMasterSlaveTv.setText(mDeviceInfo.getPname().get(i));
                break;
            } else {
                mSettingMasterSlaveTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void queryReboot(final Activity context, String sn) {
        RequestClient.queryRebootData(context, sn, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getString("data"));
                        Gson gson = new Gson();
                        PowerRebootInfo rebootInfo = gson.fromJson(jsonObject.toString(), PowerRebootInfo.class);
                        // The reboot info is stored before anything is drawn, which is what lets
                        // the type-1 switch start acting on clicks.
                        mPowerPlugInfo.setPowerRebootInfo(rebootInfo);
                        if (mDeviceInfo.getDeviceType() == 6) {
                            visibilityReboot(rebootInfo);
                        } else if (rebootInfo.getPort().get(0) == 1) {
                            mSettingRebootTb.toggleOn();
                        } else {
                            mSettingRebootTb.toggleOff();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * When `en` is 1, this joins the names of the ports whose flag is 1 with commas and removes
     * the trailing comma. Ports [1,0,1] with names [A,B,C] give "A,C," and then "A,C". When no
     * port is set, or when `en` is not 1, the text is cleared.
     */
    public void visibilityReboot(PowerRebootInfo rebootInfo) {
        if (rebootInfo == null || mSettingReboot == null) return;
        if (rebootInfo.getEn() == 1) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < rebootInfo.getPort().size(); i++) {
                if (rebootInfo.getPort().get(i) == 1) {
                    buffer.append(mDeviceInfo.getPname().get(i)).append(",");
                }
            }
            ILogger.d(buffer.toString());
            if (buffer.length() > 1) {
                mSettingReboot.setText(buffer.toString().substring(0, buffer.length() - 1));
            } else {
                mSettingReboot.setText("");
            }
        } else {
            mSettingReboot.setText("");
        }
    }
}
