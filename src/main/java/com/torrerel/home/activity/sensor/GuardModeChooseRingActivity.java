/*
 * Lets the user pick the guard-mode ring from the sensor_ring array. Each tap sends a preview
 * request for the unit in the SN extra. On success, the highlight moves to that row and the choice
 * is recorded in choosePosition. The ok button writes that value into the GuardModeBean and
 * returns the bean with RESULT_OK. choosePosition always holds the request form of the choice: 255
 * for row 0, or the row plus 1.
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
import com.torrerel.home.bean.GuardModeBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境传感器-->布防模式-->铃声选择
 */
public class GuardModeChooseRingActivity extends BaseActivity {

    @Bind(R.id.mode_choose_sensor_title)
    MyTitleBar titleBar;
    @Bind(R.id.mode_choose_sensor_lv)
    ListView mListView;

    private GuardModeChooseRingListAdapter mAdapter;
    private GuardModeBean mGuardModeBean;
    private int choosePosition;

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
            public void onLeftButtonClick(View view) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                // The value stored is choosePosition, the request value (255 or index + 1).
                mGuardModeBean.setSpk(choosePosition);
                Intent intent = getIntent();
                intent.putExtra("GUARD_MODE_BEAN", mGuardModeBean);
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
        // The bean extra must be present, since its spk is read straight away.
        mGuardModeBean = (GuardModeBean) getIntent().getParcelableExtra("GUARD_MODE_BEAN");
        choosePosition = mGuardModeBean.getSpk();
        // A value of 255 maps to row 0 for the adapter, and any other value is used as the row to
        // highlight.
        if (choosePosition == 255) {
            choosePosition = 0;
        }
        initList(getResources().getStringArray(R.array.sensor_ring), choosePosition);
        // Converts back to request form: row 0 becomes 255 and row n becomes n plus 1, so a
        // starting value of 2 highlights row 2 and becomes 3.
        choosePosition = choosePosition == 0 ? 255 : choosePosition + 1;
    }

    private void initList(String[] strings, int position) {
        mAdapter = new GuardModeChooseRingListAdapter(this, strings, position);
        mListView.setAdapter(mAdapter);
    }

    protected void initEvents() {


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SN is read from the launching intent on every tap.
                playVoice(getIntent().getStringExtra("SN"), position);
            }
        });
    }

    /**
     * 播放语音
     *
     * @param sn
     * @param spk (0：表示无)
     */
    private void playVoice(final String sn, final int spk) {
        // Row 0 is sent as 255 and row n as n plus 1, so row 4 sends 5.
        int pos = spk;
        if (pos == 0) {
            pos = 255;
        } else {
            pos++;
        }
        // The loading dialog is closed by the handler half a second after a successful reply.
        Tip.showLoadDialog(mContext);
        final int finalPos = pos;
        RequestClient.setPreDepositSound(mContext,sn, pos, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if(JSONParseUtils.isSuccessRequest(mContext,response)){
                    // The adapter receives the raw row, while choosePosition keeps the converted
                    // request value.
                    choosePosition = finalPos;
                    mAdapter.chooseItem(spk);
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });

    }

    /**
     * Any message closes the loading dialog. Returning false passes the message on to the
     * handler's own handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Tip.closeLoadDialog();
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages so the dialog close does not run after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }


}
