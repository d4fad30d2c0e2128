/*
 * Shows a door sensor's full trigger history as a list loaded 15 events at a time. After view
 * binding, inits schedules the first page after 600 ms, and initList sets up the adapter and a
 * scroll listener that schedules the next page when the last row comes into view. isLoading allows
 * only one pending page request, REQUEST_TIME counts successful pages to compute the offset, and
 * noData stops paging once a page comes back empty. When the DragRecyclerView reports its second
 * page, a broadcast tells DoorSensorFragment to stop refreshing.
 */
package com.torrerel.home.fragment.smart_sensor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.adapter.sensor.TriggerSceneListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.TriggerSensorHistoryDataBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.view.sensor.DragRecyclerView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorSensorGroupFragment extends Fragment {
    private final int REFRESH_GROUP_HANDLER = 1000;

    @Bind(R.id.recyclerView)
    DragRecyclerView mRecyclerView;
    @Bind(R.id.group_SwipeRefresh)
    SwipeRefreshLayout mRefresh;
    private TriggerSceneListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public static final int EVERY_REQUEST_NUM = 15;

    /**
     * Pages loaded so far, incremented only on a successful reply, so an unsuccessful one leaves
     * the next request at the same offset.
     */
    private int REQUEST_TIME = 0;

    private String sn;//传感器序列号
    private String id;//id
    private TriggerSensorHistoryDataBean mBean;

    /**
     * Set once a page returns no events; nothing clears it, so no further page is requested by
     * this fragment instance.
     */
    private boolean noData;

    /**
     * True from scheduling a page until that request's onFinish, blocking duplicate requests from
     * repeated scroll events.
     */
    private boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sensor_door_group, null);
        ButterKnife.bind(this, rootView);
        inits();
        initList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void inits() {
        sn = getArguments().getString("SN");
        id = getArguments().getString("ID");
        mBean = new TriggerSensorHistoryDataBean();
        // Set before the first delayed load so scroll events during the 600 ms wait cannot queue a
        // second request.
        isLoading = true;
        mHandler.sendEmptyMessageDelayed(REFRESH_GROUP_HANDLER, 600);
        mRecyclerView.setCallBack(new DragRecyclerView.CallBack() {
            @Override
            public void onSecondPage() {
                // Sent through the activity so DoorSensorFragment's receiver picks it up and stops
                // its refresh loop.
                DoorSensorGroupFragment.this.getActivity().sendBroadcast(new Intent(DoorSensorFragment.REMOVER_MESSAGE));
            }
        });
    }

    private void initList() {
        mAdapter = new TriggerSceneListAdapter(getActivity(), 21);
        // Pull-to-refresh is switched off; new pages come only from the scroll listener.
        mRefresh.setEnabled(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int temOldestMessagePosition = mLayoutManager.findLastVisibleItemPosition();
                // True when the last adapter item is on screen: with 15 items loaded, last visible
                // position 14 plus 1 equals 15.
                if (temOldestMessagePosition + 1 == mAdapter.getItemCount()) {
                    if (!isLoading && !noData) {
                        isLoading = true;
                        mHandler.sendEmptyMessageDelayed(REFRESH_GROUP_HANDLER, 600);
                    }
                }
            }
        });
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_GROUP_HANDLER://刷新panel
                    // The offset steps by EVERY_REQUEST_NUM: the second page starts at 15 and the
                    // third at 30.
                    getTriggerHistory(sn, id, REQUEST_TIME * EVERY_REQUEST_NUM, EVERY_REQUEST_NUM);
                    break;
            }
            return false;
        }
    });

    /**
     * Passed to the callback and to isSuccessRequest for requests until the first successful
     * reply, then cleared.
     */
    private boolean isFirstGet = true;

    private void getTriggerHistory(String sn, String id, int index, int number) {
        RequestClient.getTriggerHistory(getActivity(), sn, id, index, number, new RequestCallback<JSONObject>(isFirstGet) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(getActivity(), isFirstGet, response)) {
                    isFirstGet = false;
                    TriggerSensorHistoryDataBean beanData = new TriggerSensorHistoryDataBean();
                    JSONObject dataObject = new JSONObject(response.getString("data"));
                    TriggerSensorHistoryDataBean temDataBean = new Gson().fromJson(dataObject.toString(), TriggerSensorHistoryDataBean.class);
                    // Each page is appended to the same event list in mBean, and that whole list
                    // is handed to the adapter again.
                    mBean.getEvent().addAll(temDataBean.getEvent());

                    mAdapter.setDataList(mBean.getEvent());
                    ++REQUEST_TIME;
                    // Only an empty page ends paging; a short but non-empty page does not, so one
                    // more request is made before noData is set.
                    if (temDataBean.getEvent().size() == 0) {
                        noData = true;
                        mAdapter.isMoreData(false);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Re-enables scroll-triggered loading; until this runs the listener schedules no
                // further page.
                isLoading = false;
            }
        });
    }
}
