/*
 * Settings screen whose three rows each open another screen, with a back arrow in the title bar.
 * The activity itself is the click listener for every row, and onClick tells them apart by view
 * id.
 */
package com.torrerel.home.activity;

import android.os.Bundle;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.user.HelpAndFeedBackActivity;
import com.torrerel.home.activity.user.LanguageActivity;
import com.torrerel.home.activity.user.ShowBuddyTheAppActivity;
import com.torrerel.home.view.MyTitleBar;

/**
 * App settings, opened from the settings icon on MainActivity: language, help and feedback,
 * sharing the app.
 */
public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each row registers the same listener, so a new row needs both a line here and a case in
        // onClick.
        findViewById(R.id.app_setting_language_rl).setOnClickListener(this);
        findViewById(R.id.app_setting_help_rl).setOnClickListener(this);
        findViewById(R.id.app_setting_share_rl).setOnClickListener(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_app_setting);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.app_setting_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.settings));
        // The title-bar arrow acts exactly like the system Back key.
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case opens its screen through BaseActivity's startActivity(Class) helper, and this
        // screen stays on the stack below it. Ids with no case are ignored.
        switch (v.getId()) {
            case R.id.app_setting_language_rl:
                startActivity(LanguageActivity.class);
                break;
            case R.id.app_setting_help_rl:
                startActivity(HelpAndFeedBackActivity.class);
                break;
            case R.id.app_setting_share_rl:
                startActivity(ShowBuddyTheAppActivity.class);
                break;
        }
    }
}
