/*
 * Shows the sensor scene rules fetched from the server and lets the user enable or disable,
 * trigger, delete, edit or add a rule; editing and adding are handed to AddNewSensorSceneActivity.
 * Each onResume shows the spinner, disables the add row and calls onRefresh, which posts a message
 * handled one second later by getSensorScene. That request fills mSceneBean and mRuleBeans, passes
 * the rules to the adapter and re-enables the add row, and its onFinish clears isRefreshing. While
 * isRefreshing is true, the adapter's toggle, trigger and item-click callbacks are ignored.
 * mRuleBeans, the shared ruleBean and the plug list taken from the intent are used by all of these
 * paths.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.SensorSceneListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.MyTitleBar;
import com.common.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器场景列表页面
 */

public class SensorSceneListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.scene_title)
    MyTitleBar titleBar;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.scene_SwipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.sensor_scene_add_scene_rl)
    RelativeLayout mAddRl;

    /**
     * Both constants are the flag sent to editSenseRule; the toggle callback passes a literal 1,
     * which equals EDIT_RULE, and DELECT_RULE is also the request code for the editor.
     */
    public static final int EDIT_RULE = 1;//编辑或添加规则
    public static final int DELECT_RULE = 2;//删除规则

    /**
     * onClick compares with >=, so once 12 rules exist a 13th cannot be started.
     */
    private static final int MOST_ADD_SCENE = 12;//最大场景添加数
    /**
     * The what-code of the delayed message that triggers getSensorScene.
     */
    private final int REFRESH_SENSOR = 1000;

    private SensorSceneListAdapter adapter;//适配器
    private SensorSceneBean mSceneBean;//场景列表实体类
    private List<SensorSceneBean.RuleBean> mRuleBeans;//每一条场景
    /**
     * Plug devices read from the "esi_Device_Info" extra; each becomes an action entry when a rule
     * is added or edited.
     */
    private List<DeviceInfo> mPlugInfos;//插座实体类

    /**
     * Set in onRefresh and cleared in the request's onFinish; row callbacks check it so they never
     * act on a list that is about to be replaced.
     */
    private boolean isRefreshing;//判断是否刷新
    /**
     * The rule handed to the editor: created once in init and filled by onClick, but replaced by
     * edit with the list entry itself.
     */
    private SensorSceneBean.RuleBean ruleBean;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_scene);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.scenes));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the view's queue so the spinner is turned on after the current layout pass
        // instead of immediately.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
            }
        });
        // Kept unclickable until a fetch succeeds, because onClick reads mRuleBeans.size() and
        // that list is only assigned in getSensorScene.
        mAddRl.setClickable(false);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // Each call queues its own message, so every pull or resume leads to one fetch one second
        // later.
        mHandler.sendEmptyMessageDelayed(REFRESH_SENSOR,1000);
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SENSOR:
                    getSensorScene();
                    break;
            }
            return false;
        }
    });

    @OnClick(R.id.sensor_scene_add_scene_rl)
    public void onClick() {
        // For example, with 12 rules loaded the dialog is shown and no editor opens.
        if (mRuleBeans.size() >= MOST_ADD_SCENE) {
            StaticUtils.showCustomDialog(SensorSceneListActivity.this, R.string.most_twelve_scene);
        } else {
            // One action entry per plug, carrying only name, pname, device type and serial; all
            // other action fields keep their defaults.
            List<SensorSceneBean.DoBean> doBeans = new ArrayList<>();
            for (int i = 0; i < mPlugInfos.size(); i++) {
                SensorSceneBean.DoBean doBean = new SensorSceneBean.DoBean();
                DeviceInfo info = mPlugInfos.get(i);
                doBean.setName(info.getName());
                doBean.setPname(info.getPname());
                doBean.setDeviceType(info.getDeviceType());
                doBean.setTagsn(info.getSn());
                doBeans.add(doBean);
            }
            // Fills the shared ruleBean as a fresh rule. Time is [0, 1439] in minutes (23 × 60 +
            // 59 = 1439, i.e. 00:00 to 23:59), all seven weekdays are 1, en is 1, msg is 0, id is
            // 0 and sn is empty. If edit ran earlier, ruleBean is still a list entry and these
            // setters change that entry.
            ruleBean.setDoX(doBeans);
            ruleBean.setIfX(new SensorSceneBean.IfBean());
            ruleBean.setTime(Arrays.asList(0, 23 * 60 + 59));
            ruleBean.setMsg(0);
            ruleBean.setSn("");
            ruleBean.setEn(1);
            ruleBean.setId(0);
            ruleBean.setWeek(Arrays.asList(1, 1, 1, 1, 1, 1, 1));
            startSensor(ruleBean);
        }
    }

    private void init() {
        // The starting intent must carry this extra, since getExtras() is dereferenced directly.
        mPlugInfos = (List<DeviceInfo>) getIntent().getExtras().getSerializable("esi_Device_Info");
        ruleBean = new SensorSceneBean.RuleBean();
        initAdapter();
    }

    private void initAdapter() {
        mSwipeRefresh.setColorSchemeResources(R.color.mainColor_normal, R.color.mainColor_pressed,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refresh_color);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefresh.setOnRefreshListener(this);
        mSceneBean = new SensorSceneBean();
        // The adapter also gets the plug list, so rows can be shown against the same devices used
        // for the action entries.
        adapter = new SensorSceneListAdapter(this, mPlugInfos);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setCallBackListener(new SensorSceneListAdapter.CallBack() {
            @Override
            public void onToggleButton(int position, boolean isChecked) {
                if (!isRefreshing) {
                    setRule(position, 1);
                }
            }

            @Override
            public void onEnableClick(int position) {
                if (!isRefreshing) {
                    clickStartRule(position);
                }
            }

            @Override
            public void onItemClick(int position) {
                if (!isRefreshing) {
                    // edit rewrites ruleBean's action list first, so the editor receives the
                    // merged entry list.
                    edit(position);
                    startSensor(ruleBean);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Unlike the other callbacks, a long press is not blocked while a refresh is
                // running.
                showSheetDialog(position);
            }
        });
    }

    /**
     * 获取场景列表
     */
    private void getSensorScene() {
        RequestClient.getSensorScene(mContext, "all", 0, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Skips the update when the activity is closing, so views are not touched after
                // finish.
                if (!isFinishing() && JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // The "data" field is read as a string and parsed again before Gson maps it
                    // onto SensorSceneBean.
                    JSONObject dataObject = new JSONObject(response.getString("data"));
                    mSceneBean = new Gson().fromJson(dataObject.toString(),SensorSceneBean.class);
                    mRuleBeans = mSceneBean.getRule();
                    adapter.setDataList(mRuleBeans);
                    mAddRl.setClickable(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only clears the spinner when this fetch came from a refresh, and not after the
                // activity has started finishing.
                if (!isFinishing() && isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 编辑或删除场景规则
     * @param position
     * @param flag
     */
    private void setRule(final int position, final int flag) {
        // Shadows the ruleBean field; only the list entry at position is sent.
        SensorSceneBean.RuleBean ruleBean = mRuleBeans.get(position);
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
        // Builds parallel lists, one element per action entry in doX order, so index k of each
        // list describes the same device.
        for (SensorSceneBean.DoBean doBean : ruleBean.getDoX()) {
            tagsn.add(doBean.getTagsn());
            delay.add(doBean.getDelay());
            port.add(doBean.getPort());
            switchX.add(doBean.getSwitchX());
            flash.add(doBean.getFlash());
            r.add(doBean.getR());
            g.add(doBean.getG());
            b.add(doBean.getB());
            br.add(doBean.getBr());
            spk.add(doBean.getSpk());
            point.add(doBean.getPoint());
            // The message push entry that edit() puts first has no serial: its own type is sent.
            devicesType.add(doBean.getTagsn().isEmpty() ? doBean.getDeviceType() : Config.deviceType(doBean.getTagsn()));
        }

        // Deleting sends the rule's current en unchanged. Toggling sends the opposite: en 0
        // becomes 1, and any other value becomes 0.
        int en = -1;
        if (flag == DELECT_RULE) {
            en = ruleBean.getEn();
        } else {
            if (ruleBean.getEn() == 0) {
                en = 1;
            } else {
                en = 0;
            }
        }

        RequestClient.editSenseRule(mContext, ruleBean.getSn(), flag, ruleBean.getId(),
                en,
                ruleBean.getIfX().getSeid(),
                ruleBean.getIfX().getCond(),
                ruleBean.getIfX().getData(),
                tagsn,
                port,
                delay,
                ruleBean.getWeek(),
                ruleBean.getTime(),
                switchX,
                flash,
                r,
                g,
                b,
                br,
                spk, point,
                ruleBean.getMsg(), devicesType,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                            if (flag == DELECT_RULE) {
                                // Removes by the position captured when the request was sent, then
                                // hands the shortened list to the adapter.
                                mRuleBeans.remove(position);
                                adapter.setDataList(mRuleBeans);
                            } else {
                                // Flips the local en only after the server accepts, so it matches
                                // the value that was sent.
                                ruleBean.setEn(ruleBean.getEn() == 0 ? 1 : 0);
                            }
                        } else {
                            if (flag == EDIT_RULE) {
                                // On a rejected or failed toggle, the unchanged list is passed
                                // back to the adapter so the row is redrawn from the stored en.
                                adapter.setDataList(mRuleBeans);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        if (flag == EDIT_RULE) {
                            adapter.setDataList(mRuleBeans);
                        }
                    }
                });
    }

    /**
     * 点击激活场景
     * @param position
     */
    private void clickStartRule(int position) {
        SensorSceneBean.RuleBean ruleBean = mRuleBeans.get(position);
        // Sends only the rule's sn and id; the response is not used.
        RequestClient.clickStartRule(mContext, ruleBean.getSn(), ruleBean.getId(), new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

            }
        });

    }

    /**
     * 长按Item后显示待选项
     * @param position
     */
    private void showSheetDialog(final int position) {
        new ActionSheetDialog(mContext)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .addSheetItem(getResources().getString(R.string.settings),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {

                            }
                        })
                .addSheetItem(getResources().getString(R.string.delete),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Deletion is sent immediately; there is no confirmation step
                                // after choosing the item.
                                setRule(position, DELECT_RULE);
                            }
                        }).show();
    }

    /**
     * 编辑当前场景
     * @param position
     */
    private void edit(int position) {
        // ruleBean becomes the list entry itself, so the entries added below stay in mRuleBeans
        // until the next fetch replaces it.
        ruleBean = mRuleBeans.get(position);
        SensorSceneBean.DoBean doBean = new SensorSceneBean.DoBean();
        // The message-push entry is marked added and enabled only when the rule's msg is 1.
        if (ruleBean.getMsg() == 1) {
            doBean.setAdd(true);
            doBean.setMsg(true);
        } else {
            doBean.setAdd(false);
            doBean.setMsg(false);
        }
        doBean.setName(getString(R.string.message_push));
        // Put at index 0, so doX is never empty and the inner loop below always runs at least
        // once.
        ruleBean.getDoX().add(0, doBean);
        // For each plug, scans doX for an entry with the same serial. A match is marked added and
        // refreshed from the device; reaching the last index with no match appends a new entry
        // that is not marked added. For example, with doX [push, A] and plugs A and B, A is marked
        // and refreshed, then B is appended, giving [push, A, B].
        for (int i = 0; i < mPlugInfos.size(); i++) {
            List<SensorSceneBean.DoBean> doBeans = ruleBean.getDoX();
            DeviceInfo info = mPlugInfos.get(i);
            for (int j = 0; j < doBeans.size(); j++) {
                SensorSceneBean.DoBean doBean1 = doBeans.get(j);
                if (info.getSn().equals(doBean1.getTagsn())) {
                    doBean1.setAdd(true);
                    setDoBean(info, doBean1);
                    break;
                } else {
                    if (j == doBeans.size() - 1) {
                        SensorSceneBean.DoBean doBean2 = new SensorSceneBean.DoBean();
                        setDoBean(info, doBean2);
                        ruleBean.getDoX().add(doBean2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the four device-derived fields; delay, port, switch and other action settings are
     * left as they were.
     */
    private void setDoBean(DeviceInfo info, SensorSceneBean.DoBean doBean1) {
        doBean1.setName(info.getName());
        doBean1.setPname(info.getPname());
        doBean1.setDeviceType(info.getDeviceType());
        doBean1.setTagsn(info.getSn());
    }

    /**
     * Reuses this activity's own intent, so its extras, including the plug list, travel to the
     * editor along with the RULE_BEAN parcelable.
     */
    private void startSensor(SensorSceneBean.RuleBean ruleBean) {
        Intent intent = getIntent();
        intent.setClass(this, AddNewSensorSceneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("RULE_BEAN", ruleBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, DELECT_RULE);
        StaticUtils.enterAnimation(this);
    }
}
