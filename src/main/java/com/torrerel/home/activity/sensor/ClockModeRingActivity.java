/*
 * Lets the user pick an alarm ring from the sensor_ring string array, starting from the code
 * passed under "SPK". Tapping an entry sends a preview request to the device named by the "SN"
 * extra, and the entry becomes the chosen one only if the device accepts it. The right title
 * button returns the chosen list index under "SPK" with RESULT_OK. The caller turns that index
 * into the device code. Playback and selection are tied together: the highlighted item is always
 * the last one the device confirmed.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.GuardModeChooseRingListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置闹钟传感器模式铃声页面
 */
public class ClockModeRingActivity extends BaseActivity {

    @Bind(R.id.mode_choose_sensor_title)
    MyTitleBar titleBar;
    @Bind(R.id.mode_choose_sensor_lv)
    ListView mLv;
    private GuardModeChooseRingListAdapter mAdapter;
    /**
     * List index of the ring last confirmed by the device; it starts from the incoming "SPK" value
     * and is what the right button returns.
     */
    private int choosePosition;

    /**
     * Hides the loading dialog that playVoice opened; it is posted 500 ms after a successful
     * preview; after a failed one the request's own onFinish has already closed it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Tip.closeLoadDialog();
            return false;
        }
    });

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_night_light_mode_choose_sensor);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.guard_lain));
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
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // Returns the list index, not the device code; 0 here means the first array entry,
                // which the device receives as 255.
                bundle.putInt("SPK", choosePosition);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvents();
        inits();
    }

    private void inits() {
        // A missing extra gives 0. Any value other than 255 is used directly as the list position,
        // so it must lie within the sensor_ring array.
        choosePosition = getIntent().getIntExtra("SPK", 0);
        // 255 is the device's code for the first entry, so it is shown as position 0.
        if (choosePosition==255) {
            choosePosition = 0;
        }
        initList(getResources().getStringArray(R.array.sensor_ring),choosePosition);
    }

    private void initList(String[] strings,int position) {
        mAdapter = new GuardModeChooseRingListAdapter(this, strings, position);
        mLv.setAdapter(mAdapter);
    }

    private void initEvents() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The serial is read from the launching intent on every tap; a missing "SN" extra
                // is passed on as null.
                playVoice(getIntent().getStringExtra("SN"), position);
            }
        });
    }

    /**
     * 播放铃声
     */
    private void playVoice(String sn, final int spk) {
        // Converts the list index into the device code: index 0 becomes 255 and any other index n
        // becomes n + 1. For example, index 2 is sent as 3.
        int pos = spk;
        if (pos == 0) {
            pos = 255;
        } else {
            pos += 1;
        }
        // The dialog stays up until the delayed handler message or the request's own finish
        // callback closes it.
        Tip.showLoadDialog(mContext);
        RequestClient.setPreDepositSound(mContext, sn, pos, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // Selection and highlight change only when the device reports success, so a
                    // rejected preview keeps the previous choice.
                    choosePosition = spk;
                    mAdapter.chooseItem(spk);
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
    }

}
