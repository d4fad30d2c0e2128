/*
 * Shows a device passed in the launching intent and lets the user change its icon through
 * ChooseIconActivity or its name through an edit dialog whose result is sent to the server.
 * mDeviceInfo is the shared state: the icon screen may replace it, and a rename updates it only
 * once the server reports success. The next button opens a prompt that sends the user to the QR
 * scanner or the main screen. If that screen is already running in this task, the activities above
 * it are finished.
 */
package com.torrerel.home.activity.add_network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.ChooseIconActivity;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;
import com.common.volley.VolleyError;

import org.json.JSONObject;

/**
 * 设置修改
 *
 */
public class ModifyDeviceSettingActivity extends BaseActivity {
    @Bind(R.id.modify_titleBar)
    MyTitleBar myTitleBar;

    @Bind(R.id.add_device_setting_icon)
    ImageView deviceSettingIcon;
    @Bind(R.id.device_setting_icon_rl)
    RelativeLayout deviceSettingIconRl;
    @Bind(R.id.add_device_setting_name)
    TextView deviceSettingName;

    /**
     * Device being edited; it is replaced by the copy ChooseIconActivity returns and renamed once
     * the server accepts a new name.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so the activity needs to be started with a Bundle; the
        // views used below must already be bound when super.onCreate returns.
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("esi_Device_Info");
        if (mDeviceInfo != null) {
            deviceSettingName.setText(mDeviceInfo.getName());
            // Restores the icon name saved for this device under its serial plus "name", falling
            // back to "ic_appliance0" when none was stored.
            mDeviceInfo.getPowerPlugInfo().setIconName((String) Preferences.getParam(mContext, mDeviceInfo.getSn() + "name", "ic_appliance0"));

            // Only the first four characters of the serial decide whether the icon row shows, so
            // the serial needs at least four. For example "SRW1..." hides the row, as does any
            // serial whose fourth character is 6, while "ABC1..." shows it.
            String sn = mDeviceInfo.getSn().substring(0, 4);
            if (sn.substring(3, 4).equals("6") || sn.equals("SRW1") || sn.equals("SRP1") || sn.equals("SPW1"))
                deviceSettingIconRl.setVisibility(View.GONE);
            else
                deviceSettingIconRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_modify_device_setting);
    }

    @Override
    protected void setTitleBar() {
        super.setTitleBar();
        myTitleBar.initViewsVisible(false, true, false, false, false, false);
        myTitleBar.setLeftIcon(R.drawable.selector_back);
        myTitleBar.setAppTitle(getString(R.string.settings));
        myTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                ModifyDeviceSettingActivity.this.onBackPressed();
            }
        });
    }

    @OnClick({R.id.device_setting_icon_rl, R.id.device_setting_name_rl, R.id.modify_next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_setting_icon_rl:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("esi_Device_Info", mDeviceInfo);
                intent.putExtras(bundle);
                intent.setClass(this, ChooseIconActivity.class);
                // Request code 100 pairs with the check in onActivityResult.
                startActivityForResult(intent, 100);

                break;
            case R.id.device_setting_name_rl:
                eventName(mDeviceInfo.getName());
                break;
            case R.id.modify_next_btn:
                addDevicePopuP();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 finishing with result 104 is used; any other pair, such as a cancelled
        // pick, leaves device and icon unchanged. The returned DeviceInfo replaces the current
        // one, and its icon name is resolved to a drawable id by name.
        if (requestCode == 100 && resultCode == 104) {
            mDeviceInfo = (DeviceInfo) data.getSerializableExtra("esi_Device_Info");
            deviceSettingIcon.setImageResource(StaticUtils.getIdByName(this, "drawable", mDeviceInfo.getPowerPlugInfo().getIconName()));
        }
    }

    private void eventName(final String plugName) {
        EditNameControl editNameControl = new EditNameControl(mContext, deviceSettingName, plugName, R.string.edit_name).showDialog();
        editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
            @Override
            public void editName(String editName) {
                // Port is always 0 here; the dialog's text is sent as the new name for this
                // serial.
                editPlugName(mContext, mDeviceInfo.getSn(), 0, editName);
            }
        });
    }

    public void editPlugName(final Activity context, final String sn, final int port, final String name) {
        RequestClient.editDeviceName(context, sn, port, name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The local name changes only on success; otherwise the label is reset to the last
                // accepted name so label and mDeviceInfo agree again.
                if (JSONParseUtils.isSuccessRequest(context, response))
                    mDeviceInfo.setName(name);
                else
                    deviceSettingName.setText(mDeviceInfo.getName());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network or server errors also reset the label, after the base callback has
                // handled the error.
                deviceSettingName.setText(mDeviceInfo.getName());
            }
        });
    }

    /**
     * 是否继续添加新设备
     */
    private void addDevicePopuP() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopView = mLayoutInflater.inflate(R.layout.add_device_prompt, null);

        ImageView addDevice_yes = (ImageView) mPopView.findViewById(R.id.add_device_yes);
        ImageView addDevice_no = (ImageView) mPopView.findViewById(R.id.add_device_no);

        // Full-screen and focusable, so it covers the window while open.
        final PopupWindow mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        addDevice_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs the dismiss listener, which restores alpha 1f before the
                // next screen starts.
                mPopupWindow.dismiss();
                start2Activity(ScannerQRCodeActivity.class);
            }
        });

        addDevice_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                start2Activity(MainActivity.class);
            }
        });

        // 设置好参数之后再show
        mPopupWindow.setFocusable(true);
        // Transparent background; the dimming comes from backgroundAlpha instead.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Background alpha is 0.2 while the prompt shows; the dismiss listener above sets it back
        // to 1f.
        backgroundAlpha(0.2f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void start2Activity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        // setFlags replaces any earlier flags, then SINGLE_TOP is added. An instance of the target
        // already in the task is reused with the activities above it finished, rather than a new
        // copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        StaticUtils.exitAnimation(mContext);
    }

}
