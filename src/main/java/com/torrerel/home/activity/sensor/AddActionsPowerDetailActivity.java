/*
 * Edits one power switch action inside a sensor rule. It reads the rule from the "RULE_BEAN" extra
 * and takes the DoBean at "SELECT_ACTIONS_POSITION" (default 0). Device type 1 shows a single
 * open/close group that drives port 0. Other types show six port rows with three options each,
 * labelled from the bean's port names. Radio changes go into the bean's port list at once, while
 * the delay stays in delayTime until save. Saving marks the action as added, stores the delay and
 * returns the whole rule in a new intent with result code 1.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewNum;

import java.util.List;

public class AddActionsPowerDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    @Bind(R.id.actions_detail_title)
    MyTitleBar titleBar;
    // 端口设置选项
    private TextView[] portNameTv = new TextView[6];
    /**
     * Index i in these three arrays is the same port. Each RadioGroup carries i as its tag so that
     * the shared listener knows which port changed.
     */
    private RadioGroup[] portRg = new RadioGroup[6];
    private View[] includeVw = new View[6];
    // 延迟时间
    private TextView delayTimeTv;
    private TextView delayTimeHiteTv;
    private RelativeLayout delayTimeRl;
    /**
     * Written into mDoBean only on save. Picker confirmations update only this field and the
     * labels.
     */
    private int delayTime;
    /**
     * Minimum and maximum passed to the number picker each time its value is reset.
     */
    private final int[] delayTimeRange = {0, 60};
    private PickerViewNum numPv;

    // 一联开关选项
    private RadioGroup onePortRg;
    private RadioButton onePortOpen;
    private RadioButton onePortClose;

    // 规则Bean
    private SensorSceneBean.RuleBean mRuleBean;
    /**
     * One element of mRuleBean's action list, so edits made through it are part of the rule that
     * save returns.
     */
    private SensorSceneBean.DoBean mDoBean;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_actions_detail_power);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.switch_actions));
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
                mDoBean.setAdd(true);
                mDoBean.setDelay(delayTime);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Only the rule is returned, and the edited action reaches the caller as one of
                // its actions.
                bundle.putParcelable("RULE_BEAN", mRuleBean);
                intent.putExtras(bundle);
                setResult(1, intent);
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
        inits();
    }

    @Override
    public void onClick(View view) {
        // The delay row is the only view registered with this click listener.
        if (view == delayTimeRl) {
            numPv.show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkId) {
        if (mDoBean.getDeviceType() != 1) {
            int index = (int) rg.getTag();
            mDoBean.getPort().set(index, checkId == R.id.radio_group_edit_rules_one ? 1 : checkId == R.id.radio_group_edit_rules_two ? 2 : 0);
        } else {
            // Device type 1 uses only port 0, open giving 1 and close 0.
            mDoBean.getPort().set(0, checkId == R.id.actions_detail_one_port_open_rb ? 1 : 0);
        }
    }

    private void initViews() {
        for (int i = 0; i < portNameTv.length; i++) {
            // Relies on the six include ids being consecutive in R, so
            // actions_detail_port_include_0 + i addresses row i.
            includeVw[i] = findViewById(R.id.actions_detail_port_include_0 + i);
            // Every included row uses the same two ids, so they are searched inside that row's
            // view, not the whole activity.
            portNameTv[i] = (TextView) includeVw[i].findViewById(R.id.radio_group_edit_rules_name);
            portRg[i] = (RadioGroup) includeVw[i].findViewById(R.id.radio_group_edit_rules_rg);
            // 设置Tag
            portRg[i].setTag(i);
        }

        onePortRg = (RadioGroup) findViewById(R.id.actions_detail_one_port_rg);
        onePortOpen = (RadioButton) findViewById(R.id.actions_detail_one_port_open_rb);
        onePortClose = (RadioButton) findViewById(R.id.actions_detail_one_port_close_rb);

        delayTimeTv = (TextView) findViewById(R.id.actions_detail_delay_time);
        delayTimeHiteTv = (TextView) findViewById(R.id.actions_detail_delay_time_hite);
        delayTimeRl = (RelativeLayout) findViewById(R.id.actions_detail_delay_time_rl);
    }

    private void initEvents() {
        for (int i = 0; i < portNameTv.length; i++) {
            portRg[i].setOnCheckedChangeListener(AddActionsPowerDetailActivity.this);
        }
        onePortRg.setOnCheckedChangeListener(this);

        delayTimeRl.setOnClickListener(this);
        // Created here because inits, which runs next, sets its starting number.
        numPv = new PickerViewNum(this);
        numPv.setOnNumSelectListener(new PickerViewNum.OnNumSelectListener() {
            @Override
            public void onNumSelect(int num) {
                delayTime = num;
                setDelayTime(delayTime);
            }
        });
        numPv.setOnCancelListener(new PickerViewNum.OnCancelListener() {
            @Override
            public void onCancelSelect(boolean cancel) {
                // Cancel resets the picker to the last confirmed delay, so it reopens at that
                // value.
                numPv.setNum(delayTime, delayTimeRange[0], delayTimeRange[1]);
            }
        });

    }

    private void inits() {
        mRuleBean = getIntent().getParcelableExtra("RULE_BEAN");
        // 获取选择的执行的位置
        int position = getIntent().getIntExtra("SELECT_ACTIONS_POSITION", 0);
        // position must be a valid index into the rule's action list.
        mDoBean = mRuleBean.getDoX().get(position);
        List<Integer> port = mDoBean.getPort();
        // Device type 1 hides all six rows. Port 0 value 0 checks close, and value 1 or 2 checks
        // open.
        if (mDoBean.getDeviceType() == 1) {
            for (int i = 0; i < portNameTv.length; i++) {
                includeVw[i].setVisibility(View.GONE);
                portNameTv[i].setVisibility(View.GONE);
            }
            if (port.get(0) == 0) {
                onePortRg.check(R.id.actions_detail_one_port_close_rb);
            } else if (port.get(0) == 1) {
                onePortRg.check(R.id.actions_detail_one_port_open_rb);
            } else if (port.get(0) == 2) {
                // For value 2, this check fires onCheckedChanged, which sets port 0 to 1, and the
                // loop then sets the first six entries to 1, so the port list needs at least six
                // entries.
                onePortRg.check(R.id.actions_detail_one_port_open_rb);
                for (int i = 0; i < portNameTv.length; i++) {
                    port.set(i, 1);
                }
            }
        } else {
            // For other types, each row shows its port value: 0 checks option three, 1 option one,
            // 2 option two, and other values leave the row unchecked. Each check writes its value
            // back through onCheckedChanged, and both the port and name lists need six entries.
            onePortRg.setVisibility(View.GONE);
            for (int i = 0; i < portNameTv.length; i++) {
                portNameTv[i].setText(mDoBean.getPname().get(i));
                switch (port.get(i)) {
                    case 0:
                        portRg[i].check(R.id.radio_group_edit_rules_three);
                        break;
                    case 1:
                        portRg[i].check(R.id.radio_group_edit_rules_one);
                        break;
                    case 2:
                        portRg[i].check(R.id.radio_group_edit_rules_two);
                        break;
                    default:
                        break;
                }
            }
        }

        delayTime = mDoBean.getDelay();
        numPv.setNum(delayTime, delayTimeRange[0], delayTimeRange[1]);
        setDelayTime(delayTime);
    }

    private void setDelayTime(int time) {
        // Shows the number followed directly by the R.string.min1 text, for example 15 and then
        // that text.
        delayTimeTv.setText(StaticUtils.stringFormat("%d%s",
                time,
                getResources().getString(R.string.min1)));
        // The delay_recover_choose_msg string must take one integer format argument.
        delayTimeHiteTv.setText(String.format(getResources().getString(R.string.delay_recover_choose_msg), time));
    }
}
