/*
 * Shows the latest one or two open/close events of a door sensor and asks the server for them
 * again every five seconds. Creating the view reads the "SN" and "ID" arguments, starts the loop
 * through mHandler and registers a receiver. Each REFRESH_SENSOR message requests the newest
 * EVERY_REQUEST_NUM events and schedules the next message. Each successful reply replaces mBean
 * and redraws the card through parseStatus. The loop stops when the fragment is destroyed or when
 * a REMOVER_MESSAGE broadcast arrives, which DoorSensorGroupFragment sends when its list reports
 * its second page.
 */
package com.torrerel.home.fragment.smart_sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.TriggerSensorHistoryDataBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.sensor.DragScrollView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门磁
 */
public class DoorSensorFragment extends Fragment {

    /**
     * Public so the group fragment can send it; receiving it only drops pending refresh messages,
     * so a request already in flight still completes and redraws.
     */
    public static final String REMOVER_MESSAGE = "REMOVER_MESSAGE";
    private final int REFRESH_SENSOR = 1000;

    /**
     * Delay in milliseconds before the next refresh message, so the card refreshes about every
     * five seconds.
     */
    private final int UPDATE_DATA = 5000;

    /**
     * Sizes the three row arrays and caps how many events are requested and drawn; initViews fills
     * only indexes 0 and 1, top include and bottom include.
     */
    public final int EVERY_REQUEST_NUM = 2;//每次获得数据的数目

    private ImageView openIv;//开关状态图片
    private TextView dateTv;//状态日期
    private View includeTopVw,//包含组件
            includeBottomVw;
    private TextView[] timeTv = new TextView[EVERY_REQUEST_NUM];//event time
    private TextView[] statusTv = new TextView[EVERY_REQUEST_NUM];
    private ImageView[] statusIv = new ImageView[EVERY_REQUEST_NUM];//status icon
    private ImageView arrawIv;//箭头
    private View lineVw;//分割线
    private DragScrollView mScrollView;


    /**
     * Latest parsed reply; created empty in inits and replaced whole by each successful response,
     * never merged.
     */
    private TriggerSensorHistoryDataBean mBean;

    private String sn;//传感器序列号
    private String id;//id

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sensor_door, null);
        initViews(rootView);
        inits();
        return rootView;
    }

    /**
     * Both rows reuse one layout, so the same ids are looked up inside includeTopVw for index 0
     * and includeBottomVw for index 1 rather than on the root.
     */
    private void initViews(View rootView) {
        openIv = (ImageView) rootView.findViewById(R.id.door_sense_open);
        dateTv = (TextView) rootView.findViewById(R.id.door_sense_status_date);
        includeTopVw = rootView.findViewById(R.id.door_sense_status_top);
        includeBottomVw = rootView.findViewById(R.id.door_sense_status_bottom);
        timeTv[0] = (TextView) includeTopVw.findViewById(R.id.door_sensor_time);
        timeTv[1] = (TextView) includeBottomVw.findViewById(R.id.door_sensor_time);
        statusTv[0] = (TextView) includeTopVw.findViewById(R.id.door_sensor_status);
        statusTv[1] = (TextView) includeBottomVw.findViewById(R.id.door_sensor_status);
        statusIv[0] = (ImageView) includeTopVw.findViewById(R.id.door_sensor_icon);
        statusIv[1] = (ImageView) includeBottomVw.findViewById(R.id.door_sensor_icon);
        arrawIv = (ImageView) rootView.findViewById(R.id.door_sense_arrow_down);
        lineVw = rootView.findViewById(R.id.door_sense_line);
        mScrollView = (DragScrollView) rootView.findViewById(R.id.door_sensor_scrollView);
    }

    /**
     * Must run after initViews because it hides mScrollView and starts the loop at once; a missing
     * "SN" or "ID" argument is passed on as null.
     */
    private void inits() {
        sn = getArguments().getString("SN");
        id = getArguments().getString("ID");
        mBean = new TriggerSensorHistoryDataBean();
        mScrollView.setVisibility(View.GONE);
        // Sent without delay so the first request goes out immediately; the handler reschedules
        // itself from then on.
        mHandler.sendEmptyMessage(REFRESH_SENSOR);

        IntentFilter filter = new IntentFilter();
        filter.addAction(REMOVER_MESSAGE);
        // Registered on the host activity, so onDestroy must unregister it there.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * index is the offset into the history and number the page size; this fragment always asks
     * from offset 0, the newest events.
     */
    private void getTriggerHistory(String sn, String id, int index, int number) {
        RequestClient.getTriggerHistory(getActivity(), sn, id, index, number, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // The reply can arrive after the fragment is gone; its resources are gone with it.
                if (getActivity() == null) {
                    return;
                }
                if (JSONParseUtils.isSuccessRequest(getActivity(), false, response)) {
                    mScrollView.setVisibility(View.VISIBLE);
                    JSONObject dataObject = new JSONObject(response.getString("data"));
                    if (mBean != null) {
                        mBean = new Gson().fromJson(dataObject.toString(), TriggerSensorHistoryDataBean.class);
                    }
                    parseStatus();
                }
            }
        });
    }

    /**
     * Row count is the event count capped at EVERY_REQUEST_NUM: three events give temSize 2 and
     * show both rows plus arrow and divider, one event shows only the top row, and zero events
     * change no visibility and fill no text.
     */
    private void parseStatus() {
        List<TriggerSensorHistoryDataBean.EventBean> beans = mBean.getEvent();
        final int temSize = beans.size() > EVERY_REQUEST_NUM ? EVERY_REQUEST_NUM : beans.size();
        if (temSize == 1) {
            openIv.setVisibility(View.VISIBLE);
            dateTv.setVisibility(View.VISIBLE);
            includeTopVw.setVisibility(View.VISIBLE);
        } else if (temSize == EVERY_REQUEST_NUM) {
            openIv.setVisibility(View.VISIBLE);
            dateTv.setVisibility(View.VISIBLE);
            includeTopVw.setVisibility(View.VISIBLE);
            includeBottomVw.setVisibility(View.VISIBLE);
            arrawIv.setVisibility(View.VISIBLE);
            lineVw.setVisibility(View.VISIBLE);
        }

        // Row 0 also sets the large icon and the date line, so the newest event stands for the
        // current door state.
        for (int i = 0; i < temSize; i++) {
            if (i == 0) {
                openIv.setImageResource(beans.get(0).getState() == 0 ? R.drawable.ic_door_sensor_close : R.drawable.ic_door_sensor_open);
                int time = beans.get(0).getTime();
                timeTv[i].setText(StaticUtils.timesDate(time, "HH:mm"));
                String timesDate = StaticUtils.timesDate(time, "yyyy-MM-dd");
                // Shows the localized today string when the event's yyyy-MM-dd date equals
                // StaticUtils.getCurrentDate(), otherwise the date itself.
                dateTv.setText(StaticUtils.getCurrentDate().equals(timesDate) ? getResources().getString(R.string.today) : timesDate);
            } else if (i == 1) {
                timeTv[i].setText(StaticUtils.timesDate(beans.get(1).getTime(), "HH:mm"));
            }
            // State 0 maps to the closed text and icon; any other value counts as open.
            int state = beans.get(i).getState();
            statusTv[i].setText(state == 0 ? R.string.close_door : R.string.open_door);
            statusIv[i].setImageResource(state == 0 ? R.drawable.ic_door_close : R.drawable.ic_door_open);
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SENSOR://刷新传感器
                    getTriggerHistory(sn, id, 0, EVERY_REQUEST_NUM);
                    // Rescheduling here, not in the response callback, keeps the five-second
                    // rhythm even when a reply never passes the success check.
                    mHandler.sendEmptyMessageDelayed(REFRESH_SENSOR, UPDATE_DATA);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
        // Cancels the pending next refresh; without it the handler would keep sending requests
        // after the fragment is destroyed.
        mHandler.removeMessages(REFRESH_SENSOR);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only pending refresh messages are dropped; the receiver stays registered until
            // onDestroy and nothing here restarts the loop.
            if (action.equals(REMOVER_MESSAGE)) {
                mHandler.removeMessages(REFRESH_SENSOR);
            }
        }
    };

}
