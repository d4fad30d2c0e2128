/*
 * Edits one sensor scene rule: a start condition, a time window and a list of actions, all held in
 * a single SensorSceneBean.RuleBean that is passed in and out as the RULE_BEAN parcelable. Tapping
 * a row starts a child screen for result with the current rule. onActivityResult replaces
 * mRuleBean with the rule that screen returns and refreshes the condition, time or action views.
 * Action entries are never removed from the list: delete only clears their add flag, and index 0
 * holds the message-push entry. The title bar's right button runs save, which flattens the added
 * actions into parallel lists and sends them with RequestClient.editSenseRule.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.AddNewSceneActionsAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewSensorSceneActivity extends BaseActivity {

    /**
     * Extras key under which the rule travels between this screen and every child screen it
     * starts. DEVICE_SN is added only when opening the condition detail screen.
     */
    public static final String RULE_BEAN = "RULE_BEAN";
    public static final String DEVICE_SN = "DEVICE_SN";

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to choose which part of
     * the screen to refresh.
     */
    public static final int REQUEST_CODE_CONDITION = 1, REQUEST_CODE_ACTIONS = 2, REQUEST_CODE_TIME = 3;
    @Bind(R.id.add_new_scene_condition_hite)
    TextView mConditionHite;
    @Bind(R.id.add_new_scene_condition_add)
    ImageButton mConditionAdd;
    @Bind(R.id.add_new_scene_condition_data_time_value)
    TextView mTimeValue;
    @Bind(R.id.add_new_scene_condition_data_time)
    ImageButton mTimeIb;
    @Bind(R.id.add_new_scene_actions_add)
    ImageButton mActionsAdd;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.add_new_scene_condition_data_rl)
    RelativeLayout mConditionDataRl;
    @Bind(R.id.add_new_scene_condition_data_icon)
    ImageView mConditionDataIcon;
    @Bind(R.id.add_new_scene_condition_data_key)
    TextView mConditionDataKey;
    @Bind(R.id.add_new_scene_condition_data_value)
    TextView mConditionDataValue;
    @Bind(R.id.add_new_scene_condition_line)
    View mConditionLine;
    @Bind(R.id.scene_title)
    MyTitleBar titleBar;

    /**
     * The rule being edited. It is replaced by the parcel each child screen returns, so a
     * reference taken before a child screen opens no longer points at the current rule afterward.
     */
    private SensorSceneBean.RuleBean mRuleBean;
    private AddNewSceneActionsAdapter mAdapter;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_new_scene);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.add_new_scene));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                AddNewSensorSceneActivity.this.defaultFinish();
            }
        });
        // Confirming runs save, which validates and sends the rule. The screen closes only once
        // the response counts as a success.
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                save();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // inits reads RULE_BEAN from the launching intent and uses the bound views, so both must
        // be ready when it runs.
        inits();
    }

    @OnClick({R.id.add_new_scene_condition_add, R.id.add_new_scene_condition_data_rl, R.id.add_new_scene_condition_data_time, R.id.add_new_scene_actions_add})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Editing an existing condition reuses the launching intent and its extras, adds the
            // current rule and its sn, and retargets the intent at the detail screen. A rule with
            // sn TUCH000000000000 is handled elsewhere as a manual trigger and has no sensor
            // condition to edit, so this tap does nothing for it.
            case R.id.add_new_scene_condition_data_rl:
                if (!mRuleBean.getSn().equals("TUCH000000000000")) {
                    intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    bundle.putParcelable(RULE_BEAN, mRuleBean);
                    bundle.putString(DEVICE_SN, mRuleBean.getSn());
                    intent.putExtras(bundle);
                    intent.setClass(AddNewSensorSceneActivity.this, SetStartConditionDetailActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CONDITION);
                    StaticUtils.enterAnimation(this);
                }
                break;
            case R.id.add_new_scene_condition_add:
                // Adding a condition and setting the time window each start a fresh intent that
                // carries only the rule. The result comes back through onActivityResult under the
                // matching request code.
                intent(SetStartConditionActivity.class, REQUEST_CODE_CONDITION);
                break;
            case R.id.add_new_scene_condition_data_time:
                intent(AddNewSceneTimeActivity.class, REQUEST_CODE_TIME);
                break;
            case R.id.add_new_scene_actions_add:
                int count = 0;
                // This counts added device entries (the message-push entry has no tagsn) and stops
                // at the third with a dialog, so a fourth device cannot be added. The loop returns
                // as soon as the count reaches 3.
                for (SensorSceneBean.DoBean bean : mRuleBean.getDoX()) {

                    if (bean.isAdd() && !bean.getTagsn().equals("")) {
                        count++;
                    }

                    if (count == 3) {
                        StaticUtils.showCustomDialog(this, R.string.most_three_device);
                        return;
                    }
                }
                // Fewer than three device actions are present, so the action picker opens. Its
                // returned rule is handled under REQUEST_CODE_ACTIONS.
                intent(AddActionsActivity.class, REQUEST_CODE_ACTIONS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and a result code of 1 count as success. Any other code, including a
        // cancel, leaves mRuleBean and the views unchanged.
        if (resultCode == RESULT_OK || resultCode == 1) {
            // The child screen's rule replaces the current one, so data must carry RULE_BEAN
            // whenever the result code passes.
            mRuleBean = data.getParcelableExtra(RULE_BEAN);
            if (requestCode == REQUEST_CODE_CONDITION) {
                setCondition();
                // When the new condition is a manual trigger and the first entry is a message-push
                // entry, that entry is switched off. The action list is then redrawn from the new
                // rule's list.
                if (mRuleBean.getDoX().size() != 0) {
                    SensorSceneBean.DoBean dosBean = mRuleBean.getDoX().get(0);
                    if (mRuleBean.getSn().equals("TUCH000000000000") && dosBean.isMsg()) {
                        dosBean.setMsg(false);
                        dosBean.setAdd(false);
                    }
                    mAdapter.setDataList(mRuleBean.getDoX());
                }
            } else if (requestCode == REQUEST_CODE_ACTIONS) {
                // 首项不是消息推送项时,在首位补上消息推送项
                if (!mRuleBean.getDoX().get(0).getTagsn().equals("")) {
                    // Example: a returned list of lamp and plug becomes message push, lamp, plug,
                    // which keeps save's rule that index 0 is the message entry.
                    SensorSceneBean.DoBean bean = new SensorSceneBean.DoBean();
                    bean.setName(getString(R.string.message_push));
                    mRuleBean.getDoX().add(0, bean);
                }

                // The adapter is handed the new rule's list, because it was built from the earlier
                // rule object.
                mAdapter.setDataList(mRuleBean.getDoX());
            } else if (requestCode == REQUEST_CODE_TIME) {
                // Only the time label changes here, so the action list is left as it was.
                mRuleBean = data.getParcelableExtra(RULE_BEAN);
                setTime();
            }
        }

    }

    /**
     * Loads the rule from the launching intent, shows its condition, and builds the action list. A
     * tap on a row edits that entry, and a long press offers settings and delete.
     */
    private void inits() {
        mRuleBean = getIntent().getParcelableExtra(RULE_BEAN);
        setCondition();
        mAdapter = new AddNewSceneActionsAdapter(mContext, mRuleBean);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setCallBackListener(new AddNewSceneActionsAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                edit(position);
            }

            @Override
            public void onItemLongClick(int position) {
                showSheetDialog(position);
            }
        });
    }

    private void setCondition() {
        // An empty sn means no start condition has been chosen yet, so the condition row and its
        // divider are hidden.
        if (mRuleBean.getSn().equals("")) {
            mConditionDataRl.setVisibility(View.GONE);
            mConditionLine.setVisibility(View.GONE);

        } else {
            mConditionDataRl.setVisibility(View.VISIBLE);
            mConditionLine.setVisibility(View.VISIBLE);
            // For a manual trigger, the time button is hidden, the time label shows the manual
            // text, and the sensor switch below is skipped. The hiding must come after
            // setConditionDataTv, which makes the time button visible again.
            if (mRuleBean.getSn().equals("TUCH000000000000")) {
                setConditionDataTv(R.drawable.ic_onclick_start, R.string.onclick_start, "");
                mTimeIb.setVisibility(View.GONE);
                mTimeValue.setText(R.string.manual_trigger);
                return;
            }
            // cond picks below or above, or a level, while data is the number shown in the text.
            // The door sensor reads open or closed from data instead of cond.
            int cond = mRuleBean.getIfX().getCond();
            int data = mRuleBean.getIfX().getShowData();

            // setTimeTv needs getTime to hold at least a start and an end value.
            setTimeTv();

            String seid = mRuleBean.getIfX().getSeid();   //传感器id
            // The first two characters of seid are read as a hexadecimal type code; for example, a
            // seid starting with 15 gives 0x15, the door sensor. A seid of two characters or
            // fewer, or a code with no case below, leaves the row as it was. A prefix that is not
            // hexadecimal makes parseInt throw.
            if (seid.length() > 2) {
                String key = seid.substring(0, 2);
                switch (Integer.parseInt(key, 16)) {
                    case 0x01:
                        // Example: cond 1 and data 26 give the above-temperature text followed by
                        // 26 ℃. Any cond other than 0 counts as above.
                        setConditionDataTv(R.drawable.ic_temp, R.string.temperature_sensor, StaticUtils.stringFormat("%s%d ℃",
                                cond == 0 ? getString(R.string.temperature_below) : getString(R.string.temperature_above), data));
                        break;
                    case 0x02:
                        setConditionDataTv(R.drawable.ic_humidity, R.string.humidity_sensor, StaticUtils.stringFormat("%s%d %%",
                                cond == 0 ? getString(R.string.humidity_below) : getString(R.string.humidity_above), data));
                        break;
                    case 0x03:
                        setConditionDataTv(R.drawable.ic_light, R.string.light_sensor, cond == 0 ?
                                getString(R.string.light_dark) : getString(R.string.light_bright));
                        break;
                    case 0x04:
                        setConditionDataTv(R.drawable.ic_noise, R.string.noise_sensor, StaticUtils.stringFormat("%s%d db",
                                cond == 0 ? getString(R.string.noise_below) : getString(R.string.noise_above), data));
                        break;
                    case 0x05:
                        String air;
                        // Air quality maps cond 0 and 1 to two levels and every other value to the
                        // third.
                        switch (cond) {
                            case 0:
                                air = getString(R.string.air_excellent);
                                break;
                            case 1:
                                air = getString(R.string.air_good);
                                break;
                            default:
                                air = getString(R.string.air_bad);
                                break;
                        }
                        setConditionDataTv(R.drawable.ic_air, R.string.air_quality_sensor, air);
                        break;
                    case 0x14:
                        setConditionDataTv(R.drawable.ic_motion, R.string.montion_sensor, getString(R.string.someone_moved));
                        break;
                    case 0x17:
                        setConditionDataTv(R.drawable.ic_smoke, R.string.smoke_sensor, getString(R.string.have_montion));
                        break;
                    case 0x18:
                        setConditionDataTv(R.drawable.ic_flood, R.string.flood_sensor, getString(R.string.is_leaking));
                        break;
                    case 0x29:
                        setConditionDataTv(R.drawable.ic_outside_temp, R.string.temperature_sensor, StaticUtils.stringFormat("%s%d ℃",
                                cond == 0 ? getString(R.string.temperature_below) : getString(R.string.temperature_above), data));
                        break;
                    case 0x2A:
                        setConditionDataTv(R.drawable.ic_outside_humidity, R.string.humidity_sensor, StaticUtils.stringFormat("%s%d %%",
                                cond == 0 ? getString(R.string.humidity_below) : getString(R.string.humidity_above), data));
                        break;
                    case 0x19:
                        setConditionDataTv(R.drawable.ic_door_bell, R.string.door_bell, getString(R.string.onclick_door_bell));
                        break;

                    case 0x15:
                        setConditionDataTv(R.drawable.ic_door, R.string.door_sensor, data == 0 ?
                                getString(R.string.door_window_close) : getString(R.string.door_window_open));
                        break;
                }
            }
        }
    }

    /**
     * Fills the icon, label and value of the condition row and always shows the time button. A
     * caller that must hide the button has to do so afterward.
     */
    private void setConditionDataTv(int icon, int key, String value) {
        mConditionDataIcon.setImageResource(icon);
        mConditionDataKey.setText(key);
        mConditionDataValue.setText(value);
        mTimeIb.setVisibility(View.VISIBLE);
    }

    private void setTimeTv() {
        // Times are minutes since midnight; for example, 480 and 1080 give 08:00-18:00. Only the
        // first two entries are read, and a list shorter than two throws.
        List<Integer> list = mRuleBean.getTime();
        int startTime = list.get(0);
        int endTime = list.get(1);
        mTimeIb.setVisibility(View.VISIBLE);
        mTimeValue.setText(StaticUtils.stringFormat("%02d:%02d-%02d:%02d",
                startTime / 60, startTime % 60, endTime / 60, endTime % 60));
    }

    /**
     * Starts the given screen for result with a fresh intent whose only extra is the current rule,
     * then plays the shared enter animation.
     */
    private void intent(Class<?> obj, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, obj);
        Bundle bundle = new Bundle();
        bundle.putParcelable(RULE_BEAN, mRuleBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        StaticUtils.enterAnimation(this);
    }

    /**
     * Refreshes only the time label after the time screen returns.
     */
    private void setTime() {
        //手动触发
        if ("TUCH000000000000".equals(mRuleBean.getSn())) {
            mTimeValue.setText(R.string.manual_trigger);
        } else if (mRuleBean.getTime().size() >= 2) {
            // setTimeTv needs at least a start and an end. With fewer entries, the time label is
            // hidden instead.
            setTimeTv();
        } else {
            mTimeValue.setVisibility(View.GONE);
        }
    }

    /**
     * 保存智能场景
     */
    private void save() {

        // 规则id 取当前时间(时，分，秒，随机数) 4个字节存放
        int id;
        // An existing rule keeps its id. A new rule (id 0) gets hour, minute, second and a random
        // number from 0 to 98, one per byte. Example: 13:05:07 with 42 gives 0x0D05072A, which is
        // 218433322.
        if (mRuleBean.getId() != 0) {
            id = mRuleBean.getId();
        } else {
            Calendar calendar = Calendar.getInstance();
            id = (calendar.get(Calendar.HOUR_OF_DAY) << 24) |
                    (calendar.get(Calendar.MINUTE) << 16) |
                    (calendar.get(Calendar.SECOND) << 8) | (int) (Math.random() * 99);
        }

        // en is set to 1 on every save, whatever it held before.
        mRuleBean.setEn(1);

        // Parallel lists with one slot per added device action, in list order, so the same index
        // in each list describes the same device.
        List<String> tagsn = new ArrayList<>();
        List<Integer> delay = new ArrayList<>();
        List<List<Integer>> port = new ArrayList<>();
        List<Integer> switchX = new ArrayList<>();
        List<Integer> flash = new ArrayList<>();
        List<Integer> r = new ArrayList<>();
        List<Integer> g = new ArrayList<>();
        List<Integer> b = new ArrayList<>();
        List<Integer> br = new ArrayList<>();
        List<Integer> spk = new ArrayList<>();
        List<Integer> point = new ArrayList<>();
        List<Integer> devicesType = new ArrayList<>();
        boolean isHasActions = false;

        int isMsg = 0;

        for (int i = 0; i < mRuleBean.getDoX().size(); i++) {
            SensorSceneBean.DoBean doBean = mRuleBean.getDoX().get(i);
            if (doBean.isAdd()) {
                // Index 0 is the message-push entry. It only sets isMsg and adds nothing to the
                // device lists, but it still counts as an action.
                if (i == 0) isMsg = 1;
                isHasActions = true;
                if (i > 0) {
                    tagsn.add(doBean.getTagsn());
                    delay.add(doBean.getDelay());//延时

                    switchX.add(doBean.getSwitchX());//开关
                    flash.add(doBean.getFlash());//闪动
                    r.add(doBean.getR());//r
                    g.add(doBean.getG());//g
                    b.add(doBean.getB());//b
                    br.add(doBean.getBr());
                    spk.add(doBean.getSpk());
                    point.add(doBean.getPoint());
                    devicesType.add(doBean.getDeviceType());
                    List<Integer> temPort = new ArrayList<>();
                    // Device type 1 sends one port value and any other type sends six, so getPort
                    // must hold at least that many entries.
                    int length = doBean.getDeviceType() == 1 ? 1 : 6;
                    for (int j = 0; j < length; j++) {
                        temPort.add(doBean.getPort().get(j));
                    }
                    port.add(temPort);
                }
            }
        }

        // A rule needs a sensor seid unless it is a manual trigger, and it needs at least one
        // added entry. If either is missing, a dialog explains what is missing and nothing is
        // sent.
        if ("".equals(mRuleBean.getIfX().getSeid()) && !"TUCH000000000000".equals(mRuleBean.getSn())) {
            StaticUtils.showCustomDialog(this, R.string.please_set_start_condition);
        } else if (!isHasActions) {
            StaticUtils.showCustomDialog(this, R.string.please_add_actions);
        } else {
            // The second argument is 0 for a new rule and 1 for an existing one, and id is the
            // kept or freshly packed value. The condition sends getData, not the getShowData used
            // on screen.
            RequestClient.editSenseRule(mContext, mRuleBean.getSn(), mRuleBean.getId() == 0 ? 0 : 1, id,
                    mRuleBean.getEn(), mRuleBean.getIfX().getSeid(), mRuleBean.getIfX().getCond(),
                    mRuleBean.getIfX().getData(), tagsn, port, delay, mRuleBean.getWeek(), mRuleBean.getTime(),
                    switchX, flash, r, g, b, br, spk, point, isMsg, devicesType, new RequestCallback<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) throws JSONException {
                            if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                                // The launching intent, with whatever extras it holds at this
                                // point, is returned as the result before the screen closes. A
                                // response that is not a success leaves the screen open.
                                AddNewSensorSceneActivity.this.setResult(RESULT_OK, AddNewSensorSceneActivity.this.getIntent());
                                AddNewSensorSceneActivity.this.defaultFinish();
                            }
                        }
                    });
        }


    }

    /**
     * 显示dialog
     */
    private void showSheetDialog(final int position) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCanceledOnTouchOutside(true).setCancelable(true);
        // The Settings item is left out only when the long-pressed row is index 0 and the first
        // entry is an added message-push entry. Delete is always offered.
        SensorSceneBean.DoBean doBean = mRuleBean.getDoX().get(0);
        if (position != 0 || !doBean.isAdd() || !doBean.isMsg()) {
            actionSheetDialog.addSheetItem(getResources().getString(R.string.settings), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            edit(position);
                        }
                    });
        }
        actionSheetDialog.addSheetItem(getResources().getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        delete(position);
                    }
                });
        actionSheetDialog.show();
    }

    /**
     * 参数设置
     */
    private void edit(int position) {
        // Uses the same test as showSheetDialog: a tap on the added message-push entry at index 0
        // opens no detail screen. It opens the sheet instead, which then offers only Delete.
        SensorSceneBean.DoBean doBean = mRuleBean.getDoX().get(0);
        if (position != 0 || !doBean.isAdd() || !doBean.isMsg()) {
            Intent intent = new Intent();
            Class<?> cls = AddActionsPowerDetailActivity.class;
            int deviceType = mRuleBean.getDoX().get(position).getDeviceType();
            // Device type 3 opens the melody light detail screen, and every other type opens the
            // power detail screen. The position travels as SELECT_ACTIONS_POSITION, and the edited
            // rule comes back under REQUEST_CODE_ACTIONS.
            if (deviceType == 3) {
                cls = AddActionsMelodyLightDetailActivity.class;
            }
            intent.setClass(AddNewSensorSceneActivity.this, cls);
            Bundle bundle = new Bundle();
            bundle.putInt("SELECT_ACTIONS_POSITION", position);
            bundle.putParcelable(RULE_BEAN, mRuleBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_ACTIONS);
            StaticUtils.enterAnimation(this);
        } else {
            showSheetDialog(position);
        }
    }

    /**
     * 删除
     */
    private void delete(int position) {
        // Entries are never removed, only switched off, so every position stays fixed and save
        // skips them by isAdd. For the message-push entry at index 0, the msg flag is cleared too.
        List<SensorSceneBean.DoBean> list = mRuleBean.getDoX();
        SensorSceneBean.DoBean item = list.get(position);
        if (position == 0 && item.isMsg()) {
            item.setAdd(false);
            item.setMsg(false);
        } else {
            item.setAdd(false);
        }
        mAdapter.setDataList(list);
    }
}
