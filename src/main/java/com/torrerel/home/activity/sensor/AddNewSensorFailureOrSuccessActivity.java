/*
 * Shows whether adding a sensor probe worked, based on whether the SensorDetailsInfo extra carries
 * an id. init reads the extras and picks the success or failure text and the button label. The
 * button then takes one of two paths. On success it opens a rename dialog and sends the new name
 * to the server. On failure it asks the server to add again and reopens AddNewSensorActivity.
 * Every exit on the success path sends the GO_CHOOSE_ACTIVITY broadcast: the title-bar arrow, the
 * back key and a confirmed rename. sensorDetailsInfo is set once in init and read by all of these
 * handlers.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewSensorFailureOrSuccessActivity extends BaseActivity {
    /**
     * Action of the broadcast sent when this screen closes after a probe was added.
     */
    public static final String GO_CHOOSE_ACTIVITY="GO_CHOOSE_ACTIVITY";
    @Bind(R.id.add_failed)
    TextView mFailed;
    @Bind(R.id.add_success)
    TextView mSuccess;
    @Bind(R.id.add_titleBar)
    MyTitleBar titleBar;
    @Bind(R.id.ok_button)
    Button mOkButton;

    /**
     * Its serial number identifies the device in both server requests.
     */
    private DeviceInfo mInfo;
    /**
     * Passed through unchanged to AddNewSensorActivity when retrying.
     */
    private int position;
    /**
     * A non-null id here means the add succeeded.
     */
    private SensorDetailsInfo sensorDetailsInfo;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_new_sensor_failure_or_success);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, false, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.signup_arrow_select);
        titleBar.setAppBackgroundColor(R.color.background);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Only the success case notifies listeners; a failed add just closes.
                if(sensorDetailsInfo.getId() != null){
                    Intent i = new Intent(GO_CHOOSE_ACTIVITY);
                    AddNewSensorFailureOrSuccessActivity.this.sendBroadcast(i);
                }
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init uses the bound views and fills sensorDetailsInfo, which the title bar and key
        // handlers read later.
        init();
    }

    // A sensor with an id was added: offer renaming; otherwise retry adding it
    @OnClick(R.id.ok_button)
    public void onClick() {
        if(sensorDetailsInfo.getId() != null){
            editName();
        }else{
            addProbe();
        }
    }

    private void init(){
        Bundle bundle = getIntent().getExtras();
        // The device arrives under "sensor_info" but is passed back out under "esi_Device_Info" in
        // addProbe.
        mInfo = (DeviceInfo) bundle.getSerializable("sensor_info");
        sensorDetailsInfo = (SensorDetailsInfo)bundle.getSerializable("SENSOR_DETAILS_INFO");
        position = bundle.getInt("POSITION");
        // A null id selects the failure layout, and the button label changes to retry.
        if(sensorDetailsInfo.getId() != null){
            mOkButton.setText(R.string.ok);
            mSuccess.setVisibility(View.VISIBLE);
        }else{
            mOkButton.setText(R.string.retry);
            mFailed.setVisibility(View.VISIBLE);
        }
    }

    private void editName(){
        // The dialog opens with the probe's current name, and the listener receives whatever name
        // the user confirms.
        EditNameControl editNameControl = new EditNameControl(mContext,null,sensorDetailsInfo.getName(),R.string.edit_name).showDialog();
        editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
            @Override
            public void editName(String name) {
                editProbeName(name);
            }
        });
    }

    private void editProbeName(String name){

        // The rename is keyed by device serial and probe id. Only a successful response broadcasts
        // and closes the screen. Otherwise the screen stays open and the user can tap OK again.
        RequestClient.editProbeName(mContext, mInfo.getSn(), sensorDetailsInfo.getId(), name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if(JSONParseUtils.isSuccessRequest(mContext,response)){
                    Intent i = new Intent(GO_CHOOSE_ACTIVITY);
                    AddNewSensorFailureOrSuccessActivity.this.sendBroadcast(i);
                    defaultFinish();
                }
            }
        });
    }

    private void addProbe(){

        // Sends editProbeManage for this device with 0 and an empty string. On success it reopens
        // AddNewSensorActivity with the same position and device, then closes. On failure nothing
        // changes, so retry stays available.
        RequestClient.editProbeManage(mContext, mInfo.getSn(), 0, "", new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if(JSONParseUtils.isSuccessRequest(mContext,true,response)){
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddNewSensorActivity.class);
                    bundle.putInt("POSITION", position);
                    bundle.putSerializable("esi_Device_Info", mInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    StaticUtils.enterAnimation(mContext);
                    defaultFinish();
                }
            }
        });
    }
    /**
     * The back key behaves like the title-bar arrow. It broadcasts only on success, then closes.
     * Returning true consumes the event so the default back handling does not also run, and all
     * other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(sensorDetailsInfo.getId() != null) {
                Intent i = new Intent(GO_CHOOSE_ACTIVITY);
                this.sendBroadcast(i);
            }
            defaultFinish();
            res = true;
        }else{
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
