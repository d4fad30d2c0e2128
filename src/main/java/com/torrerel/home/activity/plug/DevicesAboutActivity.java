/*
 * Shows a device's serial, sak, MAC and IP on a read-only screen. onCreate takes the DeviceInfo
 * serialized under "esi_Device_Info" from the launching intent and writes each getter's value into
 * its bound text view. setTitleBar sets up a back arrow whose click runs onBackPressed.
 */
package com.torrerel.home.activity.plug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.view.MyTitleBar;

public class DevicesAboutActivity extends BaseActivity {


    @Bind(R.id.about_sn_msg_tv)
    TextView aboutSnMsgTv;
    @Bind(R.id.about_sak_msg_tv)
    TextView aboutSakMsgTv;
    @Bind(R.id.about_mac_msg_tv)
    TextView aboutMacMsgTv;
    @Bind(R.id.about_ip_msg_tv)
    TextView aboutIpMsgTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four values come from this one extra, and nothing on the screen changes after
        // onCreate.
        final DeviceInfo mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        aboutSnMsgTv.setText(mDeviceInfo.getSn());
        aboutSakMsgTv.setText(mDeviceInfo.getSak());
        aboutMacMsgTv.setText(mDeviceInfo.getMac());
        aboutIpMsgTv.setText(mDeviceInfo.getIp());


    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_devices_about);
    }

    @Override
    protected void setTitleBar() {
        // The title bar is looked up here with findViewById rather than through a bound field.
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.device_about_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setAppTitle(getString(R.string.setting_about));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }


}
