/*
 * Shows the connection-failed message. The arrow and the retry button both go back one screen, so
 * the user is returned to the screen that opened this one to start again.
 */
package com.torrerel.home.activity.add_network;

import android.os.Bundle;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.view.MyTitleBar;

/**
 * Tells that the device was not found online in time; the button goes back to try again.
 */
public class ConnectFailureActivity extends BaseActivity {

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_connect_failure);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.connect_failure_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.connect_failure));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retry does nothing more than Back; any new attempt is started by the screen underneath.
        findViewById(R.id.connect_failure_retry_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
