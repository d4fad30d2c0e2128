/*
 * Lets the user pick one alert sound from a fixed string-array list and sends each pick to the
 * device straight away. The chosen index lives in mPosition. It comes from the "spk" extra on
 * first launch and from saved state after recreation. The adapter reads it to place the tick, and
 * item clicks overwrite it and call setPreDepositSound with device details from the extras.
 * Leaving by the title-bar back button or the back key returns the last index to the caller.
 */
package com.torrerel.home.activity.melody_light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.view.MyTitleBar;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MelodyLightSettingAlertActivity extends MelodyLightBaseActivity {

    @Bind(R.id.light_alert_titleBal)
    MyTitleBar titleBar;
    @Bind(R.id.alert_sound_lv)
    ListView alertSoundLv;

    public static final int REQUEST_CODE_SPK = 0x01;
    
    /**
     * Index into R.array.Pre_deposit_sounds of the selected sound; the adapter, the click handler,
     * saved state and the back result all share it.
     */
    int mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();

        // Saved state wins over the intent, so a recreated screen keeps the user's latest pick
        // instead of going back to the value the caller passed in.
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("position");
        } else {
            mPosition = bundle.getInt("spk");

        }
        
        final DeviceInfo mDeviceInfo= (DeviceInfo) bundle.getSerializable("esi_Device_Info");
        
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.Pre_deposit_sounds));
        final CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, list, R.layout.item_language) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.item_language_name_tv, s);
                // Only the row whose position equals mPosition shows the tick; with mPosition 2
                // the third row is ticked and every other row hides it.
                holder.setVisible(R.id.item_language_tick_iv, mPosition == holder.getPosition());
            }
        };
        alertSoundLv.setAdapter(adapter);
        alertSoundLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                // Redrawing the rows moves the tick, because convert reads mPosition again for
                // each row.
                adapter.notifyDataSetChanged();
                // Without a DeviceInfo extra, the request goes out with isRound false, an empty IP
                // string and the serial from the "sn" extra.
                if (mDeviceInfo==null){
                	setPreDepositSound(mContext,false,"",bundle.getString("sn"),mPosition);
                }else {
					setPreDepositSound(mContext, mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), mPosition);
				}
            }
        });
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_melody_light_arlert);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mPosition);
    }

    @Override
    protected void setTitleBar() {
        super.setTitleBar();
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.alert_sounds));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                return;
            }
        });
    }

    /**
     * 响铃声音设置
     */
    private void setPreDepositSound(Activity activity, boolean isRound, String ip, String sn, final int spk) {
        // The reply body is ignored; mPosition and the tick have already changed before this call,
        // and no reply changes them back.
        RequestClient.setPreDepositSound(activity, isRound, ip, sn, spk, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returned under the same "spk" key that onCreate reads from the extras.
        intent.putExtra("spk", mPosition);
        setResult(Activity.RESULT_OK, intent);
        defaultFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
