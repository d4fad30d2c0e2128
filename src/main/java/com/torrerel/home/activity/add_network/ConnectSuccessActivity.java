/*
 * Shows the connection success, and Next hands the device passed in on to
 * ModifyDeviceSettingActivity. This screen is closed as it goes, so it cannot be returned to.
 */
package com.torrerel.home.activity.add_network;

import android.os.Bundle;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.view.MyTitleBar;

/**
 * Tells that the device joined the network, then goes on to name it and choose its icon.
 */
public class ConnectSuccessActivity extends BaseActivity {

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_connect_success);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.connect_success_titleBar);
        titleBar.initViewsVisible(false, true, false, false, false, false);
        titleBar.setAppTitle(getString(R.string.connect_success));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "esi_Device_Info" extra is passed on unchanged under the same key, so the next
        // screen reads it the same way.
        findViewById(R.id.connect_success_next_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("esi_Device_Info", getIntent().getSerializableExtra("esi_Device_Info"));
                startActivity(ModifyDeviceSettingActivity.class, bundle);
                // Finishing here means Back from the next screen skips this one.
                finish();
            }
        });
    }
}
