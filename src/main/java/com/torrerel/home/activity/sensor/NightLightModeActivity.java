/*
 * Edits a night light setting, sends it to the server and returns it: a delay in minutes, one of
 * seven colours, and the motion sensors that trigger it. Sensors from the intent's sensor_info
 * list whose getFirstTowID is 20 become motions. The chooser activity edits that list and hands it
 * back through onActivityResult. Temporary fields hold the delay and colour until save. eventSave
 * copies them and the chosen sensor ids into the bean, and the bean goes back to the caller only
 * after the request succeeds.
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
import com.torrerel.home.bean.NightLightBean;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.PickerViewNum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夜灯设置界面
 */
public class NightLightModeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 人体传感器列表传递参数
     */
    public static final String MOTIONS_SENSOR_LIST = "MOTIONS_SENSOR_LIST";
    /**
     * 请求选择人体传感器
     */
    public static final int REQUEST_MOTIONS_SENSOR = 1;

    @Bind(R.id.mode_title)
    MyTitleBar titleBar;//标题
    /**
     * 夜灯颜色
     */
    private ImageView[] colorIv = new ImageView[7];
    /**
     * color[i] marks whether swatch i is selected; setColorIv leaves exactly one of them true.
     */
    private boolean[] color = new boolean[7];

    /**
     * 延时时间
     */
    private TextView delayTimeTv;//时间
    private TextView delayTimeHiteTv;//提示文字
    private RelativeLayout delayTimeRl;//时间布局
    private PickerViewNum numPv;//选择器
    /**
     * Lower and upper bounds passed to the picker each time it is reset.
     */
    private int[] delayTimeRange = {0, 60};//时间范围
    /**
     * Last confirmed delay; it is saved into the bean on save and used to reset the picker on
     * cancel.
     */
    private int temSelectDelay;//临时时间

    /**
     * 人体传感器
     */
    private RelativeLayout humanSensorRl;
    private TextView humanSensorValueTv;
    /**
     * Motion sensors offered for selection, each entry's choose flag recording whether it is
     * selected; the whole list is replaced by the one the chooser returns.
     */
    private List<SensorDetailsInfo> motions = new ArrayList<>();
    /**
     * Device serial read from the SN extra and sent with the save request.
     */
    private String sn;


    /**
     * 夜灯颜色，选中未选中背景
     */
    private int[] selectColor = new int[7];
    /**
     * Colour value of the selected swatch; it is compared with the bean's colour and saved as it,
     * and stays 0 if no swatch matched and none was clicked.
     */
    private int temSelectColor;//临时颜色
    /**
     * Drawable ids of each swatch's selected and unselected image, indexed like colorIv.
     */
    private int[] selectYes = new int[7];
    private int[] selectNo = new int[7];

    private NightLightBean nightLightBean;
    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_night_light_mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_choose_human_sensor_rl:
                // With no motion sensor there is nothing to choose, so a dialog is shown instead
                // of opening the chooser.
                if (motions.size() == 0) {
                    StaticUtils.showCustomDialog(this, R.string.no_human_sensor);
                    break;
                }
                //跳转界面，返回值：人体传感器列表
                Intent intent = new Intent();
                intent.setClass(this, NightLightModeChooseSensorActivity.class);
                // The list is sent whole, choose flags included, so the chooser opens on the
                // current selection.
                intent.putExtra(MOTIONS_SENSOR_LIST, (Serializable) motions);
                startActivityForResult(intent, REQUEST_MOTIONS_SENSOR);
                StaticUtils.enterAnimation(this);
                break;

            case R.id.mode_delay_time_choose_rl:
                numPv.show();
                break;

            //颜色选择
            case R.id.color_1:
                // The swatch ids color_1 to color_7 map to indices 0 to 6, in the same order as
                // colorIv.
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
        }
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.night_light_mode));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                eventSave();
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

    /**
     * 人体传感器-回传返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOTIONS_SENSOR && resultCode == RESULT_OK) {
            // The returned list replaces motions entirely; a chooser closed without RESULT_OK
            // leaves the old list and label in place.
            motions = (List<SensorDetailsInfo>) data.getSerializableExtra(MOTIONS_SENSOR_LIST);
            setMotionSensorValueTv();
        }
    }

    private void initViews() {
        View nightLightVw = findViewById(R.id.mode_night_light_night_light_include);
        for (int i = 0; i < colorIv.length; i++) {
            // Depends on color_1 to color_7 having consecutive resource ids; the swatches are
            // looked up inside the included night light layout.
            colorIv[i] = (ImageView) nightLightVw.findViewById(R.id.color_1 + i);
        }
        delayTimeTv = (TextView) findViewById(R.id.mode_delay_time_choose_value);
        delayTimeHiteTv = (TextView) findViewById(R.id.mode_delay_time_choose_hint);
        delayTimeRl = (RelativeLayout) findViewById(R.id.mode_delay_time_choose_rl);
        //人体传感器
        humanSensorRl = (RelativeLayout) findViewById(R.id.mode_choose_human_sensor_rl);
        humanSensorValueTv = (TextView) findViewById(R.id.mode_choose_human_sensor_value);
    }

    private void initEvents() {
        for (int i = 0; i < colorIv.length; i++) {
            colorIv[i].setOnClickListener(this);
        }
        delayTimeRl.setOnClickListener(this);
        //人体传感器
        humanSensorRl.setOnClickListener(this);
        numPv = new PickerViewNum(this);
        numPv.setOnNumSelectListener(new PickerViewNum.OnNumSelectListener() {
            @Override
            public void onNumSelect(int num) {
                temSelectDelay = num;
                setDelayTime(temSelectDelay);
            }
        });
        numPv.setOnCancelListener(new PickerViewNum.OnCancelListener() {
            @Override
            public void onCancelSelect(boolean flag) {
                // Cancelling puts the picker back on the last confirmed delay, within the 0 to 60
                // range.
                numPv.setNum(temSelectDelay, delayTimeRange[0], delayTimeRange[1]);
            }
        });
    }

    private void inits() {
        nightLightBean = getIntent().getParcelableExtra("NIGHT_LIGHT_BEAN");
        // Without a bean in the intent, a new one is used, so the screen can still open.
        if(nightLightBean==null){
            nightLightBean = new NightLightBean();
        }

        // The sensor_info extra must be present; only entries whose getFirstTowID is 20 are kept
        // as motion sensors.
        List<SensorDetailsInfo> infos = (List<SensorDetailsInfo>) getIntent().getExtras().getSerializable("sensor_info");
        sn = getIntent().getStringExtra("SN");
        for (SensorDetailsInfo info : infos) {
            if (info.getFirstTowID() == 20) {
                motions.add(info);
            }
        }
        //延时时间
        temSelectDelay = nightLightBean.getDelay();
        // The picker is seeded with the bean's delay and the range before the label is drawn.
        numPv.setNum(temSelectDelay, delayTimeRange[0], delayTimeRange[1]);
        setDelayTime(temSelectDelay);
        //人体传感器
        initMotionSensorValueTv();
        //夜灯颜色，颜色及选中、未选中图片资源按顺序连续排列
        for (int i = 0; i < selectColor.length; i++) {
            // Each swatch's colour and its two images are read at a base resource id plus i, so
            // those resources must stay consecutive and in swatch order.
            selectColor[i] = getResources().getColor(2131492934 + i);
            selectYes[i] = 2130837982 + i;
            selectNo[i] = 2130837990 + i;
            colorIv[i].setImageResource(selectNo[i]);
            // A swatch is marked only when its colour equals the bean's; a colour outside the
            // seven leaves every swatch unselected.
            if (nightLightBean.getColor() == selectColor[i]) {
                temSelectColor = selectColor[i];
                color[i] = true;
                colorIv[i].setImageResource(color[i] ? selectYes[i] : selectNo[i]);
            }
        }

    }

    /**
     * 延时时间
     */
    private void setDelayTime(int delayTime) {
        delayTimeTv.setText(StaticUtils.stringFormat("%d%s", delayTime, getResources().getString(R.string.min1)));
        delayTimeHiteTv.setText(String.format(getResources().getString(R.string.delay_recover_choose_hite), delayTime));
    }

    private void setColorIv(int i) {
        for (int j = 0; j < colorIv.length; j++) {
            if (j == i) {
                // After this loop only the clicked swatch shows its selected image, and its colour
                // becomes the pending colour.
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
     * 人体传感器
     */
    private void initMotionSensorValueTv() {
        // Marks each motion sensor whose id appears in the bean's seid list; ids with no matching
        // sensor are ignored.
        for (String seid : nightLightBean.getSeid()) {
            for (SensorDetailsInfo info : motions) {
                if (info.getId().equals(seid)) {
                    info.setChoose(true);
                    break;
                }
            }
        }
        setMotionSensorValueTv();
    }

    private void setMotionSensorValueTv() {
        StringBuilder temNameBuffer = new StringBuilder();
        for (SensorDetailsInfo info : motions) {
            if (info.isChoose()) {
                temNameBuffer.append(info.getName()).append(",");
            }
        }
        // Each chosen name adds a trailing comma, which is then removed: choosing A and B builds
        // "A,B," and shows "A,B"; with nothing chosen the not-set text is shown.
        if (temNameBuffer.length() > 1) {
            StringBuilder nameBuffer = temNameBuffer.delete(temNameBuffer.length() - 1, temNameBuffer.length());
            humanSensorValueTv.setText(nameBuffer + "");
        } else {
            humanSensorValueTv.setText(R.string.not_set_operation);
        }
    }

    /**
     * 保存
     */
    private void eventSave() {

        // Collects the ids of sensors whose choose flag is set, in list order.
        List<String> temSelectSeid = new ArrayList<>();
        for (SensorDetailsInfo info : motions) {
            if (info.isChoose()) {
                temSelectSeid.add(info.getId());
            }
        }

            nightLightBean.setDelay(temSelectDelay);
            nightLightBean.setColor(temSelectColor);
            // The setting is always saved as enabled; the request below also sends en as 1.
            nightLightBean.setEn(1);
            nightLightBean.setSeid(temSelectSeid);

        // The bean is updated before the request, but it is returned to the caller only if the
        // response counts as a success.
        setNightLightMode(sn, nightLightBean.getSeid(), 1, nightLightBean.getDelay(), nightLightBean.getColor());
    }

    /**
     * 设置夜灯
     */
    private void setNightLightMode(String sn, List<String> seid, int en, int delay, int color) {
        RequestClient.setNightLightMode(mContext, sn, seid, en, delay, color, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // Reuses the incoming intent as the result and adds the updated bean to it
                    // under NIGHT_LIGHT_BEAN.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NIGHT_LIGHT_BEAN", nightLightBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    defaultFinish();
                }
            }
        });
    }


}
