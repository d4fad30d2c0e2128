/*
 * Lets the user choose the sensor and condition that start a scene rule, then hands the edited
 * rule back to the caller. The rule bean and device serial arrive in the launching intent.
 * querySensorInfo then fetches the device's sensors, fills the expandable list and restores any
 * saved choice. Clicking a child row records the group and row, and for numeric sensor types it
 * opens a shared number picker whose select and cancel listeners update per-type values held in
 * fields. The title bar's right button writes seid, data and cond into the rule and returns it
 * with result code 1.
 */
package com.torrerel.home.activity.sensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.SetStartConditionDetailExpandableListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.SensorDetailsInfoAlarmState;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewNum;
import com.common.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two annotated view fields are assigned by the view binder generated for this class, not in
 * this class.
 */
public class SetStartConditionDetailActivity extends BaseActivity {

    @Bind(R.id.condition_detail_title)
    MyTitleBar titleBar;

    @Bind(R.id.set_start_condition_detail_lv)
    ExpandableListView mListView;


    /**
     * Created only once the sensor list has loaded; every setPosition call below relies on it
     * existing by then.
     */
    private SetStartConditionDetailExpandableListAdapter mAdapter;
    /**
     * One picker shared by all numeric sensor types; each click sets its range and label again
     * before showing it.
     */
    private PickerViewNum numPv;
    /**
     * Stays null until querySensorInfo succeeds with a list; the right button returns early while
     * it is null.
     */
    private List<SensorDetailsInfo> mSensorDetailsInfos;
    /**
     * Rule read from the RULE_BEAN extra, edited in place by the right button and sent back under
     * the same key.
     */
    private SensorSceneBean.RuleBean mRuleBean;
    private String sn;


    //用来保存传感器的所有值；
    private int selectValue;
    //温度的选择值；
    private int selectValue1;
    //湿度的选择值；
    private int selectValue2;
    //噪音的选择值；
    private int selectValue4;
    //GMT;
    private int selectValue41;
    //DMT;
    private int selectValue42;


    /**
     * First-two-ID of the last clicked group; the picker's select and cancel listeners read it to
     * know which per-type value to change.
     */
    private int whatSensor;

    /**
     * Bounds are {min, max}, and the picker works in offsets from min, so -10 is offset 0 and the
     * default 20 is offset 30.
     */
    private final int[] temperatureRange = {-10, 60};
    private final int[] humidityRange = {5, 95};
    private final int[] noiseRange = {30, 130};


    /**
     * Starting values used until a value is picked or loaded, e.g. humidity 60 opens at offset 60
     * - 5 = 55.
     */
    private final int temperatureDefault = 20;
    private final int humidityDefault = 60;
    private final int noiseDefault = 50;

    // true until a value has been chosen or loaded for the sensor type
    private boolean isFirstClick1 = true;
    /**
     * Each flag is cleared by a confirmed pick or by a saved value found in querySensorInfo, and
     * nothing here sets one back to true.
     */
    private boolean isFirstClick2 = true;
    private boolean isFirstClick4 = true;
    private boolean isFirstClick41 = true;
    private boolean isFirstClick42 = true;

    /**
     * Group and row last clicked or restored; the right button reads them to choose the sensor id
     * and the condition.
     */
    private int selectGroupPosition;
    private int selectChildPosition;


    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_set_start_condition_detail);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.set_start_condition));
        titleBar.setRightTitle(getString(R.string.ok));

        // The back icon finishes without calling setResult.
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                // Nothing is returned until the sensor list has loaded.
                if (mSensorDetailsInfos == null) {
                    return;
                }
                // The serial from the intent is written into the rule, so the caller gets it back
                // together with the condition.
                mRuleBean.setSn(sn);
                SensorSceneBean.IfBean ifBean = mRuleBean.getIfX();
                // The seid comes from the selected group, which is group 0 unless a row was
                // clicked or a saved seid matched.
                ifBean.setSeid(mSensorDetailsInfos.get(selectGroupPosition).getId());

                int cond = selectChildPosition;
                // The first two characters of the seid are read as a hex byte, e.g. a seid
                // starting "15" gives 0x15; this byte alone decides data and cond below.
                int id = Integer.parseInt((ifBean.getSeid()).substring(0, 2), 16);
                // These ids always send data 1, 0x03 sends 10 for row 0 and 20 for any other row,
                // and all other ids send selectValue, which is a picked number or, outside the
                // picker cases, the clicked row.
                if (id == 0x14 || id == 0x17 || id == 0x18 || id == 0x19) {
                    ifBean.setData(1);
                } else if (id == 0x03) {
                    ifBean.setData(selectChildPosition == 0 ? 10 : 20);
                } else {
                    ifBean.setData(selectValue);
                }

                // For these ids cond is forced to 2, so any row choice travels only in data; every
                // other id sends the row index as cond.
                if (id == 0x14 || id == 0x15 || id == 0x17 || id == 0x18 || id == 0x19) {
                    cond = 2;
                }
                ifBean.setCond(cond);

                // Reuses the launching intent, so its other extras such as DEVICE_SN go back along
                // with the updated RULE_BEAN.
                Intent data = getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("RULE_BEAN", mRuleBean);
                data.putExtras(bundle);
                //requestCode标示请求的标示   resultCode表示有数据
                setResult(1, data);
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the extras and attaching the listeners happens after the base class has finished
        // its own creation.
        inits();
    }

    private void inits() {
        numPv = new PickerViewNum(this);
        // Both extras are read before the query, because the query needs sn and its response reads
        // the rule's saved condition.
        mRuleBean = getIntent().getParcelableExtra("RULE_BEAN");
        sn = getIntent().getStringExtra("DEVICE_SN");
        // Volley answers asynchronously; until the response arrives the list has no adapter, so no
        // child can be clicked.
        querySensorInfo(mContext, sn);

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group's type picks the handling: types 1, 2, 4, 41 and 42 open the picker,
                // while any other type uses the row itself as the value.
                whatSensor = mSensorDetailsInfos.get(groupPosition).getFirstTowID();
                int numPvPosition;
                switch (whatSensor) {
                    case 1:
                        if (isFirstClick1) {
                            // The first opening starts at the default, 20 - (-10) = offset 30;
                            // after a pick or a load it reopens on the stored value, e.g. 35 gives
                            // offset 45.
                            numPvPosition = temperatureDefault - temperatureRange[0];
                            selectValue1 = temperatureDefault;
                        } else {
                            numPvPosition = selectValue1 - temperatureRange[0];
                        }

                        setNum(numPvPosition, temperatureRange[0], temperatureRange[1], "℃");
                        // selectValue takes the stored value at once, so the row shows a value
                        // even if the picker is cancelled.
                        selectValue = selectValue1;
                        break;

                    case 2:
                        if (isFirstClick2) {
                            numPvPosition = humidityDefault - humidityRange[0];
                            selectValue2 = humidityDefault;
                        } else {
                            numPvPosition = selectValue2 - humidityRange[0];
                        }

                        setNum(numPvPosition, humidityRange[0], humidityRange[1], "");
                        selectValue = selectValue2;
                        break;

                    case 4:
                        if (isFirstClick4) {
                            numPvPosition = noiseDefault - noiseRange[0];
                            selectValue4 = noiseDefault;
                        } else {
                            numPvPosition = selectValue4 - noiseRange[0];
                        }

                        setNum(numPvPosition, noiseRange[0], noiseRange[1], "db");
                        selectValue = selectValue4;
                        break;

                    case 41:
                        if (isFirstClick41) {
                            numPvPosition = temperatureDefault - temperatureRange[0];
                            selectValue41 = temperatureDefault;
                        } else {
                            numPvPosition = selectValue41 - temperatureRange[0];
                        }

                        setNum(numPvPosition, temperatureRange[0], temperatureRange[1], "℃");
                        selectValue = selectValue41;
                        break;

                    case 42:
                        if (isFirstClick42) {
                            numPvPosition = humidityDefault - humidityRange[0];
                            selectValue42 = humidityDefault;
                        } else {
                            numPvPosition = selectValue42 - humidityRange[0];
                        }

                        setNum(numPvPosition, humidityRange[0], humidityRange[1], "");
                        selectValue = selectValue42;
                        break;

                    default:
                        // Non-numeric types store the clicked row index as the value sent later as
                        // data.
                        selectValue = childPosition;
                        break;
                }
                // Recorded after the switch, so the picker listeners, which run later, update this
                // same row.
                selectGroupPosition = groupPosition;
                selectChildPosition = childPosition;
                // Tells the adapter which row is selected and which value to show on it.
                mAdapter.setPosition(selectGroupPosition, selectChildPosition, selectValue);
                return true;
            }

            // Configures the shared picker for one type with start offset, bounds and unit label,
            // then shows it.
            private void setNum(int position, int min, int max, String label) {
                numPv.setNum(position, min, max);
                numPv.setLabel(label);
                numPv.show();
            }
        });

        // Turns the picker offset back into a value, e.g. noise offset 20 gives 30 + 20 = 50, and
        // clears that type's flag so later clicks reopen on this value.
        numPv.setOnNumSelectListener(new PickerViewNum.OnNumSelectListener() {
            @Override
            public void onNumSelect(int number) {
                switch (whatSensor) {
                    case 1:
                        isFirstClick1 = false;
                        selectValue = selectValue1 = temperatureRange[0] + number;
                        break;

                    case 2:
                        isFirstClick2 = false;
                        selectValue = selectValue2 = humidityRange[0] + number;
                        break;

                    case 4:
                        isFirstClick4 = false;
                        selectValue = selectValue4 = noiseRange[0] + number;
                        break;
                    case 41:
                        isFirstClick41 = false;
                        selectValue = selectValue41 = temperatureRange[0] + number;
                        break;

                    case 42:
                        isFirstClick42 = false;
                        selectValue = selectValue42 = humidityRange[0] + number;
                        break;

                    default:
                        break;
                }

                // Refreshes the selected row; for an unmatched type selectValue is left as it was.
                mAdapter.setPosition(selectGroupPosition, selectChildPosition, selectValue);
            }

        });

        // On cancel the picker is reset to the last committed value, or to the default if there is
        // none, and selectValue reverts to it; the adapter is not refreshed here.
        numPv.setOnCancelListener(new PickerViewNum.OnCancelListener() {
            @Override
            public void onCancelSelect(boolean cancel) {
                int numPvPosition;
                switch (whatSensor) {
                    case 1:
                        if (isFirstClick1) {
                            numPvPosition = temperatureDefault - temperatureRange[0];
                            selectValue1 = temperatureDefault;
                        } else {
                            numPvPosition = selectValue1 - temperatureRange[0];
                        }
                        numPv.setNum(numPvPosition, temperatureRange[0], temperatureRange[1]);
                        selectValue = selectValue1;
                        break;

                    case 2:
                        if (isFirstClick2) {
                            numPvPosition = humidityDefault - humidityRange[0];
                            selectValue2 = humidityDefault;
                        } else {
                            numPvPosition = selectValue2 - humidityRange[0];
                        }
                        numPv.setNum(numPvPosition, humidityRange[0], humidityRange[1]);
                        selectValue = selectValue2;
                        break;

                    case 4:
                        if (isFirstClick4) {
                            numPvPosition = noiseDefault - noiseRange[0];
                            selectValue4 = noiseDefault;
                        } else {
                            numPvPosition = selectValue4 - noiseRange[0];
                        }
                        numPv.setNum(numPvPosition, noiseRange[0], noiseRange[1]);
                        selectValue = selectValue4;
                        break;

                    case 41:
                        if (isFirstClick41) {
                            numPvPosition = temperatureDefault - temperatureRange[0];
                            selectValue41 = temperatureDefault;
                        } else {
                            numPvPosition = selectValue41 - temperatureRange[0];
                        }
                        numPv.setNum(numPvPosition, temperatureRange[0], temperatureRange[1]);
                        selectValue = selectValue41;
                        break;

                    case 42:
                        if (isFirstClick42) {
                            numPvPosition = humidityDefault - humidityRange[0];
                            selectValue42 = humidityDefault;
                        } else {
                            numPvPosition = selectValue42 - humidityRange[0];
                        }
                        numPv.setNum(numPvPosition, humidityRange[0], humidityRange[1]);
                        selectValue = selectValue42;
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取传感器信息
     *
     * @param sn
     */
    public void querySensorInfo(final Activity context, final String sn) {
        // On success the response fills the list and restores the saved choice; an error closes
        // the screen without a result.
        RequestClient.querySensorInfo(context, sn, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // A response not judged successful leaves mSensorDetailsInfos null, so the list
                // stays empty and the right button does nothing.
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    SensorDetailsInfoAlarmState sensorDetailsInfoAlarmState = JSONParseUtils.parseSensorDetailsData(response, sn);
                    mSensorDetailsInfos = sensorDetailsInfoAlarmState.getSensorDetailsInfos();
                    if (mSensorDetailsInfos != null) {
                        mAdapter = new SetStartConditionDetailExpandableListAdapter(mContext, mSensorDetailsInfos);
                        mListView.setAdapter(mAdapter);

                        //初始化默认值，如果以存在的值。就是已存在的值；否则就是系统默认值；
                        SensorSceneBean.IfBean ifBean = mRuleBean.getIfX();
                        // Value shown when no group matches the saved seid.
                        selectValue = 20;
                        for (int i = 0; i < mSensorDetailsInfos.size(); i++) {
                            // The loop has no break, so if several groups share the seid the last
                            // one wins; a matched numeric type is flagged so that the picker opens
                            // on the saved showData.
                            if (mSensorDetailsInfos.get(i).getId().equals(ifBean.getSeid())) {
                                selectGroupPosition = i;
                                int firstTowID = mSensorDetailsInfos.get(i).getFirstTowID();
                                switch (firstTowID) {
                                    case 1:
                                        isFirstClick1 = false;
                                        selectValue = selectValue1 = ifBean.getShowData();
                                        break;

                                    case 2:
                                        isFirstClick2 = false;
                                        selectValue = selectValue2 = ifBean.getShowData();
                                        break;

                                    case 4:
                                        isFirstClick4 = false;
                                        selectValue = selectValue4 = ifBean.getShowData();
                                        break;
                                    case 41:
                                        isFirstClick41 = false;
                                        selectValue = selectValue41 = ifBean.getShowData();
                                        break;

                                    case 42:
                                        isFirstClick42 = false;
                                        selectValue = selectValue42 = ifBean.getShowData();
                                        break;

                                    // Other types send the saved data as it is, which for
                                    // the air (5) and door (0x15) sensors is the child row.
                                    default:
                                        selectValue = ifBean.getData();
                                        break;
                                }
                            }
                        }

                        // For most ids the saved cond is the row; for 0x15, whose cond is forced
                        // to 2 on save, the row is read back from data, matching what the right
                        // button stores.
                        selectChildPosition = ifBean.getCond();
                        // The hex prefix is parsed only when the seid holds characters.
                        if (!ifBean.getSeid().equals("") && Integer.parseInt((ifBean.getSeid()).substring(0, 2), 16) == 0x15) {
                            selectChildPosition = ifBean.getData();
                        }


                        // Opens the restored group and marks its row; with no match this is group
                        // 0 with value 20.
                        mListView.expandGroup(selectGroupPosition);
                        mAdapter.setPosition(selectGroupPosition, selectChildPosition, selectValue);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failed request closes the screen rather than leaving an empty list on it.
                defaultFinish();
            }
        });
    }

}
