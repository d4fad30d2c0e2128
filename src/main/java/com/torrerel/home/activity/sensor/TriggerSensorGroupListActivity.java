/*
 * Shows a sensor's trigger history as a list that grows one page at a time. onCreate reads the
 * sensor and device from the intent extras and schedules the first page through the handler;
 * scrolling to the last row schedules the next one. Each request asks the server for
 * EVERY_REQUEST_NUM events, starting REQUEST_TIME pages in. The returned events are appended to
 * mBean, and the whole accumulated list is handed to the adapter. The isLoading and noData flags
 * are shared by the scroll listener and the request callback: they allow only one scheduled
 * request at a time and stop paging once an empty page comes back.
 */
package com.torrerel.home.activity.sensor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.TriggerSceneListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.TriggerSensorHistoryDataBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.view.MyTitleBar;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerSensorGroupListActivity extends BaseActivity {

    @Bind(R.id.group_title)
    MyTitleBar titleBar;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Receives the full accumulated event list after every successful page, not just the new page.
     */
    private TriggerSceneListAdapter mAdapter;
    private SensorDetailsInfo mSensorDetailsInfo;
    private int twoId;
    private DeviceInfo mInfo;
    /**
     * Accumulates events across all pages; its event list only grows while the activity lives.
     */
    private TriggerSensorHistoryDataBean mBean;

    /**
     * Page size: every request asks for this many events.
     */
    public final static int EVERY_REQUEST_NUM = 15;
    private final int REFRESH_GROUP_HANDLER = 1000;
    /**
     * Count of pages loaded so far; it advances only after a successful response.
     */
    private int REQUEST_TIME = 0;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_trigger_group_list);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true,true,false,false,false,false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                defaultFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inits must run before initList because the adapter is built with twoId, which inits
        // reads from the sensor info.
        inits();
        initList();
    }


    private void inits() {
        Bundle bundle = getIntent().getExtras();
        // The sensor_info extra must be present, since its name, id and getFirstTowID value are
        // read below; the device info supplies the serial number for every request.
        mSensorDetailsInfo = (SensorDetailsInfo) bundle.getSerializable("sensor_info");

        mBean = new TriggerSensorHistoryDataBean();

        titleBar.setAppTitle(mSensorDetailsInfo.getName());

        mInfo = (DeviceInfo) bundle.getSerializable("esi_Device_Info");

        twoId = mSensorDetailsInfo.getFirstTowID();
        // isLoading is set before the first request is queued, so a scroll during the 600 ms wait
        // cannot queue a second one.
        isLoading = true;
        mHandler.sendEmptyMessageDelayed(REFRESH_GROUP_HANDLER,600);
    }

    private final Handler mHandler = new Handler(
            new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case REFRESH_GROUP_HANDLER:
                            // Offset is REQUEST_TIME*EVERY_REQUEST_NUM: page 0 asks offset 0, page 1
                            // offset 15, page 2 offset 30, each for 15 items.
                            getTriggerHistory(mInfo.getSn(), mSensorDetailsInfo.getId(),REQUEST_TIME*EVERY_REQUEST_NUM,EVERY_REQUEST_NUM);
                            break;
                    }
                    // Returning false lets the Handler fall through to its own handleMessage,
                    // which adds nothing here.
                    return false;
                }
            });

    /**
     * True from the moment a page is scheduled until its request finishes.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back empty; after that, scrolling never schedules another request.
     */
    private boolean noData;
    /**
     * Passed to the request callback and to the success check until the first successful response,
     * then false for later pages.
     */
    private boolean isFirstGet = true;
    private void initList() {
        mAdapter = new TriggerSceneListAdapter(mContext,twoId);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Fires when the last item is on screen: with 15 items loaded and position 14
                // visible, 14 + 1 == 15. onScrolled can run many times per gesture, so the flags
                // below keep this to one request.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    if (!isLoading && !noData) {
                        isLoading = true;
                        mHandler.sendEmptyMessageDelayed(REFRESH_GROUP_HANDLER,600);
                    }
                }
            }
        });
    }

    private void getTriggerHistory(String sn, String deviceId, final int offset, final int size) {

        // The callback receives isFirstGet at construction, so each request gets the value current
        // when it was sent.
        RequestClient.getTriggerHistory(mContext,sn,deviceId,offset,size,new RequestCallback<JSONObject>(isFirstGet){

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if(JSONParseUtils.isSuccessRequest(mContext, isFirstGet,response)){
                    isFirstGet = false;

                    // The data field is read as a string and parsed again into an object before
                    // Gson maps it into a bean.
                    JSONObject jsonObj = new JSONObject(response.getString("data"));

                    TriggerSensorHistoryDataBean temDataBean = new Gson().fromJson(jsonObj.toString(), TriggerSensorHistoryDataBean.class);

                    // New events are appended to the running list and the adapter gets the whole
                    // list, so rows already shown keep their order with the new page after them.
                    mBean.getEvent().addAll(temDataBean.getEvent());
                    mAdapter.setDataList(mBean.getEvent());
                    // Advancing only on success means a failed page is requested again at the same
                    // offset on the next scroll to the end.
                    REQUEST_TIME ++;

                    // An empty page is the only end signal. A short page, such as 7 of 15, still
                    // allows one more request, which then returns nothing.
                    if(temDataBean.getEvent().size() == 0){
                        //没有更多数据了
                        noData = true;
                        mAdapter.isMoreData(false);
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing isLoading here re-enables the scroll listener; until this runs, no
                // further page is scheduled.
                isLoading = false;
            }
        });

    }
}
