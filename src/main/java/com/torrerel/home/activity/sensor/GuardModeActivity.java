/*
 * Edits the guard mode of the unit identified by the SN extra: which motion and door sensors arm
 * it, the colour, the active time window and the ring. inits splits the incoming sensor list by
 * type id and marks the sensors already stored in the GuardModeBean. Each row opens a chooser
 * screen, and its result comes back through onActivityResult to refresh the row's label. The bean,
 * the two sensor lists and temSelectColor are the shared state that eventSave reads when the title
 * bar's ok button is pressed. The screen returns the updated bean to its caller only after a
 * successful reply.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.GuardModeBean;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境传感器-->布防模式
 */
public class GuardModeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.mode_title)
    MyTitleBar titleBar;

    /**
     * The seven colour swatches. colorIv, selectColor, selectYes, selectNo and color are parallel
     * arrays indexed by swatch position 0 to 6.
     */
    private ImageView[] colorIv = new ImageView[7];
    private int[] selectColor = new int[7];
    private int[] selectYes = new int[7];
    private int[] selectNo = new int[7];
    private boolean[] color = new boolean[7];

    private TextView doorSensorTv;
    private TextView humanSensorTv;
    private TextView startModeTimeTv;
    private TextView lainTv;

    private RelativeLayout doorSensorRl;
    private RelativeLayout humanSensorRl;
    private RelativeLayout startModeTimeRl;
    private RelativeLayout lainRl;

    private List<SensorDetailsInfo> motions = new ArrayList<SensorDetailsInfo>();
    private List<SensorDetailsInfo> doors = new ArrayList<SensorDetailsInfo>();

    /**
     * Colour value of the currently selected swatch, written into the bean on save. It stays 0 if
     * no swatch matched the stored colour and none was tapped.
     */
    private int temSelectColor;

    /**
     * Request codes for the sensor chooser. The time and ring screens share the literal code 3
     * instead.
     */
    public static final int REQUEST_MOTION = 1;
    public static final int REQUEST_DOOR = 2;

    /**
     * Extra key shared with GuardModeChooseSensorActivity, used to pass a sensor list in both
     * directions.
     */
    public static String SENSOR_LIST = "SENSOR_LIST";
    private GuardModeBean mGuardModeBean;
    /**
     * Serial taken from the SN extra; it is forwarded to the time and ring screens and to the save
     * request.
     */
    private String sn;

    /**
     * get layout
     */
    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_guard_mode);
    }

    /**
     * set titleBar
     */
    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.security_mode));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {

            @Override
            public void onLeftButtonClick(View view) {
                defaultFinish();
            }
        });
 
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                eventSave();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initEvents and inits both use the views and the swatch
        // array it fills.
        initViews();
        initEvents();
        inits();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_door_window_sensor_rl: // 门窗传感器
                // An empty list shows a dialog instead of opening a chooser with nothing to pick.
                if (doors.size() == 0) {
                    StaticUtils.showCustomDialog(GuardModeActivity.this, R.string.no_door_sensor);
                } else {
                    intent(doors, REQUEST_DOOR);
                }
                break;
            case R.id.mode_human_sensor_rl: // 人体红外传感器
                if (motions.size() == 0) {
                    StaticUtils.showCustomDialog(GuardModeActivity.this, R.string.no_human_sensor);
                } else {
                    intent(motions, REQUEST_MOTION);
                }
                break;
            case R.id.mode_guard_timing_start_mode_rl: // 开启模式时间
                // The time and ring screens both receive the bean and return it under request code
                // 3.
                intent(GuardModeTimeActivity.class);
                break;
            case R.id.mode_guard_lain_rl: // 铃声
                intent(GuardModeChooseRingActivity.class);
                break;
            case R.id.color_1:
                setColorIv(0);
                break;
            case R.id.color_2:
                setColorIv(1);
                break;
            case R.id.color_3:
                setColorIv(2);
                break;
            case R.id.color_4:
                setColorIv(3);
                break;
            case R.id.color_5:
                setColorIv(4);
                break;
            case R.id.color_6:
                setColorIv(5);
                break;
            case R.id.color_7:
                setColorIv(6);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only when the child finished with RESULT_OK, so leaving a chooser
        // without confirming keeps the current lists and bean.
        if (resultCode == RESULT_OK) {
            // Code 3 can come from either the time screen or the ring screen. Both return the
            // whole bean, so both labels are refreshed.
            if (requestCode == 3) {
                mGuardModeBean = (GuardModeBean) data.getParcelableExtra("GUARD_MODE_BEAN");
                setTextView(mGuardModeBean.getTime(),
                            mGuardModeBean.getSpk() == 255 ? 0 : mGuardModeBean.getSpk());
            } else if (requestCode == REQUEST_MOTION) {
                // The returned list replaces this one outright; its choose flags now drive the
                // label and what eventSave sends.
                motions = (List<SensorDetailsInfo>) data.getSerializableExtra(SENSOR_LIST);
                setSensorValueTv(motions, humanSensorTv);
            } else if (requestCode == REQUEST_DOOR) {
                doors = (List<SensorDetailsInfo>) data.getSerializableExtra(SENSOR_LIST);
                setSensorValueTv(doors, doorSensorTv);
            }
        }
    }

    /**
     * init views
     */
    private void initViews() {
        View securityModeVw = findViewById(R.id.mode_night_light_include); // 颜色
        for (int i = 0; i < colorIv.length; i++) {
            // Adds i to the first swatch id, so this relies on color_1 to color_7 having
            // consecutive ids. The swatches are looked up inside the included colour block.
            colorIv[i] = (ImageView) securityModeVw.findViewById(R.id.color_1 + i);
        }
        doorSensorRl = (RelativeLayout) findViewById(R.id.mode_door_window_sensor_rl);
        humanSensorRl = (RelativeLayout) findViewById(R.id.mode_human_sensor_rl);
        startModeTimeRl = (RelativeLayout) findViewById(R.id.mode_guard_timing_start_mode_rl);
        lainRl = (RelativeLayout) findViewById(R.id.mode_guard_lain_rl);

        doorSensorTv = (TextView) findViewById(R.id.mode_door_window_sensor_value);
        humanSensorTv = (TextView) findViewById(R.id.mode_human_sensor_value);
        startModeTimeTv = (TextView) findViewById(R.id.mode_guard_timing_start_mode_value);
        lainTv = (TextView) findViewById(R.id.mode_guard_lain_value);
    }

    /**
     * init events
     */
    private void initEvents() {
        for (int i = 0; i < colorIv.length; i++) {
            colorIv[i].setOnClickListener(this);
        }
        doorSensorRl.setOnClickListener(this);
        humanSensorRl.setOnClickListener(this);
        startModeTimeRl.setOnClickListener(this);
        lainRl.setOnClickListener(this);
    }


    /**
     * init
     */
    private void inits(){
        // A fresh bean is used when no bean was passed in, and the code below still reads its
        // time, spk, colour and seid values.
        mGuardModeBean = (GuardModeBean) getIntent().getParcelableExtra("GUARD_MODE_BEAN");
        // 首次进入
        if (mGuardModeBean == null) {
            mGuardModeBean = new GuardModeBean();
        }
        // The sensor_info extra must be present, since the loop below iterates over it directly.
        List<SensorDetailsInfo> infos = (List<SensorDetailsInfo>) getIntent().getExtras()
                .getSerializable("sensor_info");
        sn = getIntent().getStringExtra("SN");
        // Sensors with type id 20 go to motions and those with 21 go to doors; any other id is
        // dropped.
        for (SensorDetailsInfo info : infos) {
            int id = info.getFirstTowID();
            if (id == 20) {
                motions.add(info);
            } else if (id == 21) {
                doors.add(info);
            }
        }

        // 颜色值和选中/未选中图片资源按顺序连续排列
        for (int i = 0; i < selectColor.length; i++) {
            // Entry i of each resource table sits at offset i from the table's first id. Only a
            // swatch whose colour equals the bean's colour starts selected, and that swatch seeds
            // temSelectColor.
            selectColor[i] = getResources().getColor(2131492934 + i);
            selectYes[i] = 2130837982 + i;
            selectNo[i] = 2130837990 + i;
            colorIv[i].setImageResource(selectNo[i]);
            if (mGuardModeBean.getColor() == selectColor[i]) {
                temSelectColor = selectColor[i];
                color[i] = true;
                colorIv[i].setImageResource(color[i] ? selectYes[i] : selectNo[i]);
            }
        }
        // A stored spk of 255 is displayed as ring index 0.
        setTextView(mGuardModeBean.getTime(),
                    mGuardModeBean.getSpk() == 255 ? 0 : mGuardModeBean.getSpk());
        initSensorValueTv(motions, humanSensorTv);
        initSensorValueTv(doors, doorSensorTv);
    }

    /**
     * init list
     * 
     * @param sensorList
     * @param textView
     */
    private void initSensorValueTv(List<SensorDetailsInfo> sensorList, TextView textView) {
        // For each stored seid, marks the first sensor with that id as chosen. Ids with no match
        // are ignored, and this method never clears a flag that is already set.
        for (String seid : mGuardModeBean.getSeid()) {
            for (SensorDetailsInfo info : sensorList) {
                if (info.getId().equals(seid)) {
                    info.setChoose(true);
                    break;
                }
            }
        }
        setSensorValueTv(sensorList, textView);
    }


    /**
     * set time and ringName
     * 
     * @param time
     * @param spk
     */
    private void setTextView(List<Integer> time, int spk) {
        // Treats each time entry as a count of minutes, so a start of 90 and an end of 1350
        // display as 01:30-22:30. The list needs at least two entries.
        int timeStart = time.get(0);
        int timeEnd = time.get(1);
        startModeTimeTv.setText(StaticUtils.stringFormat("%02d:%02d-%02d:%02d", timeStart / 60,
                                                         timeStart % 60, timeEnd / 60, timeEnd % 60));
        // spk indexes the sensor_ring array directly, so it must lie within that array's range.
        lainTv.setText(getResources().getStringArray(R.array.sensor_ring)[spk]);
    }

    /**
     * set click
     * 
     * @param i
     */
    private void setColorIv(int i) {
        // Keeps the selection exclusive: the tapped swatch shows its selected image and sets
        // temSelectColor, and every other swatch is reset. Tapping index 2 after index 5 clears 5
        // and selects 2.
        for (int j = 0; j < colorIv.length; j++) {
            if (j == i) {
                color[i] = true;
                colorIv[i].setImageResource(color[i] ? selectYes[i] : selectNo[i]);
                temSelectColor = selectColor[i];
            } else {
                color[j] = false;
                colorIv[j].setImageResource(selectNo[j]);
            }
        }
    }

    /**
     * intent(带回调结果)
     * 
     * @param list
     * @param flag
     */
    private void intent(List<SensorDetailsInfo> list, int flag) {
        // Reuses the intent this screen was started with, so its existing extras travel along with
        // the list. The request code tells onActivityResult which list to replace.
        Intent intent = getIntent();
        intent.setClass(this, GuardModeChooseSensorActivity.class);
        intent.putExtra(SENSOR_LIST, (Serializable) list);
        startActivityForResult(intent, flag);
        StaticUtils.enterAnimation(this);
    }

    /**
     * intent(带回调结果)
     * 
     * @param cls
     */
    private void intent(Class<?> cls) {
        // A new intent that carries only the bean and SN. Both target screens answer with request
        // code 3.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        Bundle bundle = new Bundle();
        bundle.putParcelable("GUARD_MODE_BEAN", mGuardModeBean);
        intent.putExtras(bundle);
        intent.putExtra("SN", sn);
        startActivityForResult(intent, 3);
        StaticUtils.enterAnimation(this);
    }

    /**
     * set sensor name
     * 
     * @param sensorList
     * @param textView
     */
    private void setSensorValueTv(List<SensorDetailsInfo> sensorList, TextView textView) {
        // Joins the names of the chosen sensors with commas and then cuts the trailing comma. For
        // example, A and C give A,C, which becomes A,C.
        StringBuilder temNameBuffer = new StringBuilder();
        for (SensorDetailsInfo bean : sensorList) { // 遍历传感器，找出选中的传感器
            if (bean.isChoose()) {
                temNameBuffer.append(bean.getName()).append(",");
            }
        }
        // With nothing chosen the buffer is empty, and a single chosen sensor with an empty name
        // leaves only a comma. Both cases show the not-set text.
        if (temNameBuffer.length() > 1) {
            StringBuilder nameBuffer = temNameBuffer.delete(temNameBuffer.length() - 1,
                                                            temNameBuffer.length());
            textView.setText(nameBuffer.toString());
        } else {
            textView.setText(R.string.not_set_operation);
        }
    }


    /**
     * save
     */
    private void eventSave() {
        // Collects the chosen ids, motion sensors first and then door sensors. Saving is refused
        // with a dialog when none is chosen.
        List<String> temSelectSeid = new ArrayList<>();
        addSeid(temSelectSeid, motions);
        addSeid(temSelectSeid, doors);
        if (temSelectSeid.size() == 0) {
            StaticUtils.showCustomDialog(GuardModeActivity.this, R.string.please_choose_sensor);
        } else {
            mGuardModeBean.setSeid(temSelectSeid);
            // Every save forces en and msg to 1 and takes the colour from whichever swatch is
            // currently selected.
            mGuardModeBean.setEn(1);
            mGuardModeBean.setMsg(1);
            mGuardModeBean.setColor(temSelectColor);
            setGuardMode(sn, mGuardModeBean.getEn(), mGuardModeBean.getSeid(),
                         mGuardModeBean.getTime(), mGuardModeBean.getSpk(), mGuardModeBean.getColor(),
                         mGuardModeBean.getWeek(), mGuardModeBean.getMsg());
        }
    }


    /**
     * 设置布防模式
     * 
     * @param sn
     * @param en
     * @param seid
     * @param time
     * @param spk
     * @param color
     * @param week
     * @param msg
     */
    private void setGuardMode(final String sn, final int en, final List<String> seid,
                              final List<Integer> time, final int spk, final int color,
                              final List<Integer> week, final int msg) {
        // The ring value is sent as 255 when it is 255 and as spk plus 1 otherwise, so 2 is sent
        // as 3.
        RequestClient.setGuardMode(mContext,sn, en, seid, time, spk == 255 ? 255 : spk + 1, color, week, msg,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        // Only a successful reply returns the bean and closes the screen;
                        // otherwise nothing further happens here.
                        if(JSONParseUtils.isSuccessRequest(mContext,response)){
                            // 保存成功后，把结果返回给上一个界面
                            Intent intent = getIntent();
                            // 将值包装到bundle对象中
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("GUARD_MODE_BEAN", mGuardModeBean);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            defaultFinish();
                        }
                    }
                });
    }

    /**
     * add seid
     * 
     * @param targetList
     * @param sourceList
     * @return
     */
    private List<String> addSeid(List<String> targetList, List<SensorDetailsInfo> sourceList) {
        // Appends the ids of chosen sensors to targetList in place and returns that same list. The
        // callers here ignore the return value.
        for (SensorDetailsInfo info : sourceList) {
            if (info.isChoose()) {
                targetList.add(info.getId());
            }
        }
        return targetList;
    }

}
