/*
 * Edits a plug's automatic reboot setting: an enable switch plus one 0/1 mark per port, where 1
 * shows a tick. onCreate reads the DeviceInfo from the intent and takes its stored
 * PowerRebootInfo, or starts a new one with every port at 0. It then wires the list and the toggle
 * to the shared portList and en. Saving sends both through setReboot; on success they are written
 * into the DeviceInfo, which goes back to the caller with result code 101 before the screen
 * closes.
 */
package com.torrerel.home.activity.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PowerRebootInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RebootActivity extends BaseActivity {
    @Bind(R.id.device_reboot_switch)
    ToggleButton mRebootSwitchTb;
    @Bind(R.id.device_reboot_lv)
    ListView deviceRebootLv;
    PowerRebootInfo powerRebootInfo;
    /**
     * Mirrors the toggle; it is sent as 1 when on and 0 when off.
     */
    boolean en=false;
    DeviceInfo mInfo;
    List<Integer> portList;

    @Override
    protected void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        mInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        //初始化list
        powerRebootInfo = mInfo.getPowerPlugInfo().getPowerRebootInfo();
        if (powerRebootInfo == null) {
            powerRebootInfo = new PowerRebootInfo();
            portList = new ArrayList<>();
            // One 0 per port name, so four names give [0, 0, 0, 0].
            for (int i = 0; i < mInfo.getPname().size(); i++) {
                portList.add(i, 0);
            }
        } else {
            portList = powerRebootInfo.getPort();
        }
        //获取开关当前服务
        en=powerRebootInfo.getEn()==1;
        if(en){
            mRebootSwitchTb.setToggleOn();
        }else{
            mRebootSwitchTb.setToggleOff();
            // The list is hidden while reboot is off; INVISIBLE keeps its space in the layout.
            deviceRebootLv.setVisibility(View.INVISIBLE);
        }
        final CommonAdapter<Integer> adapter = new CommonAdapter<Integer>(this, portList, R.layout.item_reboot) {
            @Override
            public void convert(final ViewHolder holder, final Integer integer) {
                // A row's position indexes the name and icon lists as well as portList, so all
                // three must share order and length.
                holder.setText(R.id.item_reboot_name, mInfo.getPname().get(holder.getPosition()));
                holder.setImageResource(R.id.item_reboot_icon,
                        StaticUtils.getIdByName(RebootActivity.this, "drawable", mInfo.getPowerPlugInfo().getpIconNameList().get(holder.getPosition())));
                holder.setVisible(R.id.item_reboot_tick,integer==1);
            }
        };
        deviceRebootLv.setAdapter(adapter);
        deviceRebootLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped entry, turning 1 into 0 and anything else into 1, then hands
                // the list back so the ticks redraw.
                portList.set(position, adapter.getItem(position) == 1 ? 0 : 1);
                adapter.setData(portList);
            }
        });
        mRebootSwitchTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // en is flipped rather than copied from on, so it relies on en and the toggle
                // starting in step, which the setup above ensures.
                en=!en;
                if(en){
                    deviceRebootLv.setVisibility(View.VISIBLE);
                }else{
                    deviceRebootLv.setVisibility(View.INVISIBLE);
                }

            }
        });

    }


    @OnClick(R.id.device_reboot_save)
    public void onClick() {
        // Enabling reboot with no port ticked shows a dialog instead of saving; disabling saves
        // whatever the list holds.
        if (en &&!portList.contains(1)) {
            StaticUtils.showCustomDialog(mContext, R.string.socket_reboot);
        } else {
            setReboot(this, mInfo.getSn(), en?1:0, portList);
        }
    }

    public void setReboot(final Activity context, final String sn, final int en, final List<Integer> list) {
        RequestClient.setReboot(context, sn, en, list, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                if (JSONParseUtils.isSuccessRequest(context, data)) {
                    // Settings are stored only after a successful reply, so a failed request
                    // leaves the cached DeviceInfo unchanged.
                    powerRebootInfo.setPort(list);
                    powerRebootInfo.setEn(en);
                    mInfo.getPowerPlugInfo().setPowerRebootInfo(powerRebootInfo);
                    // The launching intent is reused to carry the updated DeviceInfo back under
                    // the same key it arrived with.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("esi_Device_Info", mInfo);
                    intent.putExtras(bundle);
                    // 101 is the result code the calling screen must check to pick up the change.
                    setResult(101, intent);
                    onBackPressed();
                }
            }
        });
    }


    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_reboot);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.reboot_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setAppTitle(getString(R.string.reboot));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Going back from the title bar leaves without saving.
                onBackPressed();
            }
        });
    }
}
