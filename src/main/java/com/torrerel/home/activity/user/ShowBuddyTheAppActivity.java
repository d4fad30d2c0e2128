/*
 * Shows a fixed screen under a title bar with a back arrow; getLayout sets the content view,
 * setTitleBar configures the bar, and onCreate adds nothing beyond the superclass.
 */
package com.torrerel.home.activity.user;

import android.os.Bundle;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.view.MyTitleBar;

public class ShowBuddyTheAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_show_buddy_the_app);
    }

    @Override
    protected void setTitleBar() {
        // Unlike RegisterActivity, this keeps the base title-bar setup and routes the back arrow
        // through onBackPressed rather than finish plus exit animation.
        super.setTitleBar();
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.show_buddy_titleBar);
        myTitleBar.initViewsVisible(true, true, false, false, false, false);
        myTitleBar.setLeftIcon(R.drawable.selector_back);
        myTitleBar.setAppTitle(getString(R.string.show_buddy_the_app));
        myTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                onBackPressed();
            }
        });
    }
}
