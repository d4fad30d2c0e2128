package com.torrerel.home.activity.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.EditPowerRoleAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.EditRuleInfo;
import com.torrerel.home.bean.PowerMasterInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Master/slave roles of the ports (1 master, 2 slave, 0 independent, as EditPowerRoleAdapter's
 * buttons) and the limit level (LimitActivity). Save sends both (cmd 202) and returns the device
 * with result 101.
 */
public class RoleSettingActivity extends BaseActivity implements EditPowerRoleAdapter.EditPowerRoleCallBack {

    /**
     * Request code for LimitActivity, checked in onActivityResult.
     */
    private static final int LIMIT_REQUEST_CODE = 100;
    /**
     * Limit level 0 to 3 indexes these names, e.g. mLimit 2 shows R.string.limit_high.
     */
    private static final int[] LIMIT_NAMES = {R.string.limit_low, R.string.limit_medium, R.string.limit_high, R.string.limit_peak};
    private DeviceInfo mInfo;
    /**
     * One row per port name, in port order; the adapter edits these same objects through
     * onClickEditPort.
     */
    private List<EditRuleInfo> mRoleList = new ArrayList<>();
    /**
     * Current limit level, changed by LimitActivity and sent on save.
     */
    private int mLimit;
    private TextView mLimitTv;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_role_setting);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.role_setting_titleBar);
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setAppTitle(getString(R.string.role_setting));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        // The device must carry PowerPlugInfo; when it has no master info, a fresh PowerMasterInfo
        // supplies the role list and the limit.
        PowerMasterInfo masterInfo = mInfo.getPowerPlugInfo().getPowerMasterInfo();
        if (masterInfo == null) {
            masterInfo = new PowerMasterInfo();
        }
        mLimit = masterInfo.getLimit();
        // Ports without a stored role get 0. Example: three port names and master [1, 2] give
        // roles 1, 2 and 0.
        for (int i = 0; i < mInfo.getPname().size(); i++) {
            EditRuleInfo info = new EditRuleInfo();
            info.setName(mInfo.getPname().get(i));
            info.setPort(i < masterInfo.getMaster().size() ? masterInfo.getMaster().get(i) : 0);
            mRoleList.add(info);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.role_setting_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EditPowerRoleAdapter adapter = new EditPowerRoleAdapter(this, mRoleList);
        adapter.setCallBackListener(this);
        recyclerView.setAdapter(adapter);
        mLimitTv = (TextView) findViewById(R.id.role_limit_tv);
        showLimit();
        // LimitActivity receives the current level as "tick" and returns the chosen one under the
        // same key.
        findViewById(R.id.role_limit_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoleSettingActivity.this, LimitActivity.class);
                intent.putExtra("tick", mLimit);
                startActivityForResult(intent, LIMIT_REQUEST_CODE);
            }
        });
    }

    private void showLimit() {
        // A level outside 0 to 3 (e.g. -1 or 4) shows an empty text instead of failing on the
        // array.
        mLimitTv.setText(mLimit >= 0 && mLimit < LIMIT_NAMES.length ? getString(LIMIT_NAMES[mLimit]) : "");
    }

    @Override
    public void onClickEditPort(int position, int port) {
        // Writes into the shared row object, so save later reads the edited role.
        mRoleList.get(position).setPort(port);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 101 counts; any other result, such as a back press, leaves the limit
        // unchanged.
        if (requestCode == LIMIT_REQUEST_CODE && resultCode == 101) {
            // Falls back to the current level if the extra is absent.
            mLimit = data.getIntExtra("tick", mLimit);
            showLimit();
        }
    }

    /**
     * Builds the role list in port order, one integer per row, e.g. rows 1, 0, 2 send [1, 0, 2].
     */
    private void save() {
        final List<Integer> master = new ArrayList<>();
        for (EditRuleInfo info : mRoleList) {
            master.add(info.getPort());
        }
        final Activity context = this;
        // The request carries the serial number, the role list and the level; the local device is
        // changed only in the success branch.
        RequestClient.setMasterSlave(context, mInfo.getSn(), master, mLimit, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On failure nothing is changed and the screen stays open.
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    PowerMasterInfo masterInfo = new PowerMasterInfo();
                    masterInfo.setMaster(master);
                    masterInfo.setLimit(mLimit);
                    // The device returned to the caller is updated with the values just sent, not
                    // read back from the server.
                    mInfo.getPowerPlugInfo().setPowerMasterInfo(masterInfo);
                    Intent intent = new Intent();
                    intent.putExtra("esi_Device_Info", mInfo);
                    setResult(PowerPlugDeviceSettingActivity.SETTING_RESULT_CODE, intent);
                    // Leaves with the result set above, so the caller receives the updated device.
                    onBackPressed();
                }
            }
        });
    }
}
