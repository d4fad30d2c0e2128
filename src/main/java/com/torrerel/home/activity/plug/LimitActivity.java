/*
 * Lets the user pick one of four levels (low, medium, high, peak), kept in tick as 0 to 3.
 * onCreate marks the level passed in the "tick" extra, and each row click moves the single visible
 * tick mark and updates tick. The title bar's right button hands the chosen value back to the
 * caller with result code 101, while the left button leaves without setting a result.
 */
package com.torrerel.home.activity.plug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.view.MyTitleBar;

public class LimitActivity extends BaseActivity {

    /**
     * Selected level index, where 0 is low, 1 medium, 2 high and 3 peak; it starts from the intent
     * extra and is the value the right button returns.
     */
    int tick = 0;

    @Bind(R.id.limit_low_tick)
    ImageView limitLowTick;
    @Bind(R.id.limit_medium_tick)
    ImageView limitMediumTick;
    @Bind(R.id.limit_high_tick)
    ImageView limitHighTick;
    @Bind(R.id.limit_peak_tick)
    ImageView limitPeakTick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, so low is ticked; a value outside 0 to 3 matches
        // no case and no tick is made visible here.
        tick = getIntent().getIntExtra("tick", 0);
        switch (tick) {
            case 0:
                limitLowTick.setVisibility(View.VISIBLE);
                break;
            case 1:
                limitMediumTick.setVisibility(View.VISIBLE);
                break;
            case 2:
                limitHighTick.setVisibility(View.VISIBLE);
                break;
            case 3:
                limitPeakTick.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_limit);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.limit_setting_titleBar);
        titleBar.initViewsVisible(true, true, true,
                false, true, false);
        titleBar.setAppTitle(this.getString(R.string.role_setting));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightTitle(this.getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                // Returns the current tick, for example 2 after tapping the high row, under result
                // code 101, then closes through onBackPressed.
                Intent intent = new Intent();
                intent.putExtra("tick",tick);
                setResult(101,intent);
                onBackPressed();
            }
        });
    }

    /**
     * Shows the first view and hides the other three with INVISIBLE, which keeps their space in
     * the layout, so exactly one tick is shown after any row click.
     */
    private void visible(View view1, View view2, View view3, View view4) {
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.limit_low_rl, R.id.limit_medium_rl,
            R.id.limit_high_rl, R.id.limit_peak_rl})
    public void onClick(View view) {
        // Each row id passes its own tick as the first argument to visible and sets tick to that
        // level's index.
        switch (view.getId()) {
            case R.id.limit_low_rl:
                visible(limitLowTick,limitMediumTick,limitHighTick,limitPeakTick);
                tick = 0;
                break;
            case R.id.limit_medium_rl:
                visible(limitMediumTick,limitLowTick,limitHighTick,limitPeakTick);
                tick = 1;
                break;
            case R.id.limit_high_rl:
                visible(limitHighTick,limitLowTick,limitMediumTick,limitPeakTick);
                tick = 2;
                break;
            case R.id.limit_peak_rl:
                visible(limitPeakTick,limitLowTick,limitMediumTick,limitHighTick);
                tick = 3;
                break;
        }
    }

}
