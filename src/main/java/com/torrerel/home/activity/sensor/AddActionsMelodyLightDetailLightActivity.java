/*
 * Edits one light action: it reads a DoBean from the launching intent's "DO_BEAN" extra, shows its
 * mode, color, brightness and flash state, and writes each user change straight back into that
 * bean. The radio group sets the mode, the color bar sets RGB plus its position, and the seek bar
 * sets brightness, while the flash toggle is read only on save. Saving puts the bean back into the
 * same intent under "DO_BEAN" with RESULT_CODE, and back finishes without setting a result.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.view.ColorBar;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;

public class AddActionsMelodyLightDetailLightActivity extends BaseActivity {
    @Bind(R.id.action_light_title)
    MyTitleBar titleBar;
    @Bind(R.id.radio_group_edit_rules_name)
    TextView mGroupName;
    @Bind(R.id.radio_group_edit_rules_rg)
    RadioGroup mGroupRg;
    @Bind(R.id.action_light_colorBar)
    ColorBar mColorBar;
    @Bind(R.id.action_light_bright_seek_bar)
    SeekBar mBrightBar;
    @Bind(R.id.action_light_flashing_switch)
    ToggleButton mFlashingSwitch;
    @Bind(R.id.action_light_ly)
    LinearLayout mLightLy;
    /**
     * Assigned in inits. The listeners from initEvents write into it, so it must be set before any
     * of them fires.
     */
    private SensorSceneBean.DoBean mDoBean;
    public static final int RESULT_CODE = 789;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_actions_detail_melody_light_light);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.melody_light_actions));
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                // Flash is taken from the toggle only here, as 1 for on and 0 for off, because the
                // listeners have already stored every other field.
                mDoBean.setFlash(mFlashingSwitch.getToggleOn() ? 1 : 0);
                // Reuses the launching intent, so its other extras go back to the caller along
                // with the edited bean.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("DO_BEAN", mDoBean);
                intent.putExtras(bundle);
                setResult(RESULT_CODE, intent);
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached first so that the check and setProgress calls in inits already
        // pass through them. mDoBean is assigned before those calls, so the callbacks never see
        // null.
        initEvents();
        inits();
    }

    private void initEvents() {
        mGroupRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Option one (switchX 1) shows the color and brightness panel. Options two and
                // three (switchX 2 and 0) hide the panel, and INVISIBLE keeps its space in the
                // layout.
                if (i == R.id.radio_group_edit_rules_one) {
                    mLightLy.setVisibility(View.VISIBLE);
                    mDoBean.setSwitchX(1);
                } else if (i == R.id.radio_group_edit_rules_two) {
                    mLightLy.setVisibility(View.INVISIBLE);
                    mDoBean.setSwitchX(2);
                } else if (i == R.id.radio_group_edit_rules_three) {
                    mLightLy.setVisibility(View.INVISIBLE);
                    mDoBean.setSwitchX(0);
                }
            }
        });
        // Applies the saved color and bar position once the bar has a size. The listener stays
        // registered, so it reapplies the bean's current values on every later layout pass.
        mColorBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int color = Color.rgb(mDoBean.getR(), mDoBean.getG(), mDoBean.getB());
                mColorBar.setProgress(mDoBean.getPoint(), color);
            }
        });
        mColorBar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {

            @Override
            public void colorChange(int color, int progress) {
                // Stores the color as 0-255 parts, for example 0xFF3366 gives R 255, G 51 and B
                // 102, plus the bar position so the same spot can be restored.
                mDoBean.setR(Color.red(color));
                mDoBean.setG(Color.green(color));
                mDoBean.setB(Color.blue(color));
                mDoBean.setPoint(progress);
            }

        });

        mBrightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mDoBean.setBr(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void inits() {
        mGroupName.setVisibility(View.INVISIBLE);
        mDoBean = getIntent().getParcelableExtra("DO_BEAN");
        int switchX = mDoBean.getSwitchX();
        // switchX 0 checks option three, 1 checks option one, and any other value checks option
        // two. Checking fires the listener above, which sets the panel visibility.
        mGroupRg.check(switchX == 0 ? R.id.radio_group_edit_rules_three : switchX == 1 ? R.id.radio_group_edit_rules_one : R.id.radio_group_edit_rules_two);
        mFlashingSwitch.setToggle(mDoBean.getFlash() == 1);
        mBrightBar.setProgress(mDoBean.getBr());
    }
}
