/*
 * Edits one melody light action inside a sensor rule: its light state, alert sound and recovery
 * delay. inits reads the rule and the position from the launching intent and takes that entry as
 * mDoBean. The light and sound rows open further screens whose results change mDoBean, onResume
 * redraws their labels from it, and a number picker sets the delay. Saving writes mDoBean back
 * into the rule at the same position and returns the rule with result code 1, which the list
 * screen forwards. initEvents must run before inits, since inits uses the picker that initEvents
 * creates.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.melody_light.MelodyLightSettingAlertActivity;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewNum;

/**
 * 旋律灯动作的详细设置界面
 */
public class AddActionsMelodyLightDetailActivity extends BaseActivity {

    public static final  int            REQUEST_DO_BEAN         = 2;
    public static final  String         DO_BEAN                 = "DO_BEAN";
    @Bind(R.id.action_title)              MyTitleBar        titleBar;
    @Bind(R.id.action_light_value)        TextView          mLightValue;
    @Bind(R.id.action_light_rl)           RelativeLayout    mLightRl;
    @Bind(R.id.action_sound_value)        TextView          mSoundValue;
    @Bind(R.id.action_sound_rl)           RelativeLayout    mSoundRl;
    @Bind(R.id.action_sound_delay_time_choose_value)
                                          TextView          mTimeValue;
    @Bind(R.id.action_sound_delay_time_choose_rl)
                                          RelativeLayout    mTimeRl;
    @Bind(R.id.action_sound_delay_time_choose_hint)
                                          TextView          mTimeHint;
    private                               int               position;//要修改的位置。
    private                               SensorSceneBean.RuleBean mRuleBean;//一整个联动的bean
    private                               SensorSceneBean.DoBean   mDoBean;//具体的联动动作
    //Time
    private                               PickerViewNum     numPv;
    /**
     * Last delay picked; saving copies it into mDoBean, and cancelling the picker restores the
     * picker to it.
     */
    private int temSelectDelay;
    /**
     * Lower and upper bound passed to the picker each time its number is set.
     */
    private int[] delayTimeRange = new int[]{0, 60};
    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_actions_detail_melody_light);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.melody_light_actions));
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {

                //添加bean
                mDoBean.setAdd(true);
                mDoBean.setDelay(temSelectDelay);
                Bundle bundle = new Bundle();
                // Writing back by position is needed because a light result replaces mDoBean with
                // a new object, so its changes would not otherwise reach the rule.
                mRuleBean.getDoX().set(position, mDoBean);
                //保存bean并返回
                Intent intent = getIntent();
                bundle.putParcelable("RULE_BEAN", mRuleBean);
                intent.putExtras(bundle);
                // Result code 1, not RESULT_OK, is what AddActionsActivity checks for request 2
                // before it forwards the rule and closes.
                setResult(1, intent);
                defaultFinish();
            }
        });
    }

    @OnClick({R.id.action_light_rl, R.id.action_sound_rl, R.id.action_sound_delay_time_choose_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_light_rl:
                startLight();
                //灯光。
                break;
            case R.id.action_sound_rl:
                //提示音
                Intent intent = getIntent();
                // The launching intent, still holding RULE_BEAN and the position, carries sn and
                // spk to the alert screen with request code 1.
                Bundle bundle = new Bundle();
                bundle.putString("sn", mDoBean.getTagsn());
                bundle.putInt("spk", mDoBean.getSpk());
                intent.putExtras(bundle);
                intent.setClass(mContext, MelodyLightSettingAlertActivity.class);
                startActivityForResult(intent, 1);
                StaticUtils.enterAnimation(mContext);

                break;
            case R.id.action_sound_delay_time_choose_rl:
                // 延时时长。
                numPv.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK or 789 are accepted; any other result leaves mDoBean unchanged.
        if (resultCode == RESULT_OK || resultCode == 789) {
            switch (requestCode) {
                //灯光返回
                case REQUEST_DO_BEAN:
                    // The light screen returns a whole action under DO_BEAN, which replaces the
                    // current one; onResume then shows its switch state.
                    mDoBean = data.getParcelableExtra(DO_BEAN);
                    break;
                //声音返回
                case 1:
                    // Only the sound index changes, and it becomes 0 if the result lacks spk.
                    mDoBean.setSpk(data.getIntExtra("spk", 0));

                default:
                    break;
            }

            ILogger.e(mDoBean);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initEvents();
        inits();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after each return from a child screen, so the labels follow mDoBean; spk is an
        // index into Pre_deposit_sounds and must fall within that array.
        String[] spks = getResources().getStringArray(R.array.Pre_deposit_sounds);
        mSoundValue.setText(spks[mDoBean.getSpk()]);
        int state = mDoBean.getSwitchX();
        // A switch state of 0 shows off, 1 shows on, and any other value shows neutral, e.g. 2
        // shows neutral.
        String stateStr=state==0?getString(R.string.off):state==1?getString(R.string.on):getString(R.string.neutral);
        mLightValue.setText(stateStr);

    }
    private void initEvents() {
        numPv=new PickerViewNum(this);
        //选择数字。
        numPv.setOnNumSelectListener(new PickerViewNum.OnNumSelectListener() {
            @Override
            public void onNumSelect(int num) {
                // Keeps the picked number and updates both labels; mDoBean gets the number only on
                // save.
                temSelectDelay=num;
                setDelayTime(temSelectDelay);
            }
        });
        numPv.setOnCancelListener(new PickerViewNum.OnCancelListener() {
            @Override
            public void onCancelSelect(boolean vue) {
                //点击了取消后恢复之前选择的数字
                numPv.setNum(temSelectDelay,delayTimeRange[0],delayTimeRange[1]);
            }
        });
    }
    private void inits() {
        mRuleBean = getIntent().getParcelableExtra("RULE_BEAN");
        position = getIntent().getIntExtra(AddActionsActivity.SELECT_ACTIONS_POSITION, 0);
        mDoBean = mRuleBean.getDoX().get(position);
        temSelectDelay=mDoBean.getDelay();
        // Starts the picker at the saved delay, bounded to 0 through 60.
        numPv.setNum(temSelectDelay,delayTimeRange[0],delayTimeRange[1]);
        setDelayTime(temSelectDelay);

    }
    //更新时长文字
    private void setDelayTime(int delayTime) {
        // For a delay of 5, the value reads 5 followed by the min1 text, and the hint is
        // delay_recover_choose_msg formatted with 5.
        mTimeValue.setText(StaticUtils.stringFormat("%d%s", delayTime, getResources().getString(R.string.min1)));
        mTimeHint.setText(String.format(getResources().getString(R.string.delay_recover_choose_msg), delayTime));
    }
    /**
     * 进入设置灯的界面。
     */
    private void startLight() {
        // Passes the current action under DO_BEAN through the reused launching intent; the result
        // arrives in onActivityResult as REQUEST_DO_BEAN.
        Intent intent = getIntent();
        intent.setClass(this, AddActionsMelodyLightDetailLightActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DO_BEAN, mDoBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_DO_BEAN);
        StaticUtils.enterAnimation(this);
    }


}
