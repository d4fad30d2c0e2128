/*
 * Shows a device's alarm clocks in a pull-to-refresh list and lets the user add, edit, switch on
 * or off and delete them. Every resume or pull posts a delayed handler message, and the handler
 * calls getClockMode. That call parses the reply into mClockModeBean and hands its alarm list to
 * the adapter. Adding and editing go to EditClockModeActivity, which receives the whole bean, a
 * position and sn, and may return a replacement bean. Toggling and deleting first change the local
 * list, then send the full list through setClockMode, and errorSet undoes the local change if the
 * request fails.
 */
package com.torrerel.home.activity.sensor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.ClockModeAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.ClockModeBean;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.MyTitleBar;
import com.common.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockModeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.clock_mode_title)
    MyTitleBar titleBar;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.clock_mode_SwipeRefresh)
    SwipeRefreshLayout  mSwipeRefresh;

    /**
     * Request code for EditClockModeActivity; only results with this code and RESULT_OK replace
     * the bean.
     */
    public static final int    REQUEST_CLOCK_MODE_BEAN = 0x01;
    /**
     * SWITCH_CLOCK and DELECT_CLOCK tell setClockMode and errorSet which kind of local change to
     * undo on failure.
     */
    public static final int    SWITCH_CLOCK            = 0x00;
    public static final int    DELECT_CLOCK            = 0x01;
    public static final String CLOCK_MODE_BEAN         = "CLOCK_MODE_BEAN";
    public static final String POSITION                = "POSITION";
    public static final String SN                      = "SN";

    /**
     * Shared state behind the list: an empty bean from initAdapter, later replaced by each fetch
     * or by the bean returned from the editor.
     */
    private              ClockModeBean   mClockModeBean;
    private String sn;
    private ClockModeAdapter mAdapter;
    /**
     * True while a fetch is running, so onFinish stops the refresh spinner once.
     */
    private                 boolean                   mIsRefresh;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_clock_mode);
    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, true, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.clock_mode));
        titleBar.setRightIcon(R.drawable.add_rule_select);

        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                defaultFinish();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {


                // At most three alarms are allowed. Otherwise the editor opens with position size
                // + 1; with two alarms, for example, it receives position 3.
                if (mClockModeBean.getAlarm().size() >= 3) {
                    StaticUtils.showCustomDialog(mContext, R.string.three_clock);
                } else {

                    intent(mClockModeBean.getAlarm().size() + 1);
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: inits must set sn before any request, and initAdapter must create
        // mAdapter before initEvents registers its callback on it.
        inits();
        initAdapter();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a bean returned by the editor is shown first
        // and then replaced by the server copy when this refresh completes.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Instead of fetching directly, this posts message 1000 with a 600 ms delay, and the
        // handler then calls getClockMode. Each call queues its own message, so quick repeated
        // calls lead to several fetches.
        mHandler.sendEmptyMessageDelayed(1000, 600);
    }

    private void initEvents() {
        mAdapter.setCallBackListener(new ClockModeAdapter.CallBack() {
            @Override
            public void onToggleButton(int position, boolean isChecked) {

                switchClock(isChecked, position);
            }

            @Override
            public void onItemClick(int position) {
                // A tap and a long press both open the same settings/delete sheet for that row.
                showSheetDialog(position);
            }

            @Override
            public void onItemLongClick(int position) {
                showSheetDialog(position);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLOCK_MODE_BEAN && resultCode == RESULT_OK) {
            mClockModeBean = data.getParcelableExtra(CLOCK_MODE_BEAN);
            mAdapter.setDataList(mClockModeBean.getAlarm());
        }
    }

    private void inits() {
        // sn comes from the "string" extra. It is sent with every request and passed on to the
        // editor.
        sn = getIntent().getStringExtra("string");
    }

    private void initAdapter() {
        mSwipeRefresh.setColorSchemeResources(R.color.mainColor_normal,
                R.color.mainColor_pressed,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refresh_color);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefresh.setOnRefreshListener(this);

        // Starting with an empty bean means the add button and the callbacks have a bean to read
        // before the first fetch returns.
        mClockModeBean = new ClockModeBean();

        mAdapter = new ClockModeAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void getClockMode() {
        mIsRefresh = true;
        RequestClient.getClockMode(mContext, sn, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // The "data" object is mapped by Gson into the bean. Each alarm's color is
                    // then recomputed by StaticUtils.getColor from the raw JSON at the same index,
                    // which assumes the parsed list and the array have the same length and order.
                    JSONObject jsonObject = new JSONObject(response.getString("data"));
                    mClockModeBean = new Gson().fromJson(jsonObject.toString(), ClockModeBean.class);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("alarm"));
                    for (int i = 0; i < jsonArray.length(); i++) {

                        mClockModeBean.getAlarm().get(i).setColor(StaticUtils.getColor(new JSONObject(jsonArray.getString(i))));
                    }
                    mAdapter.setDataList(mClockModeBean.getAlarm());
                } else {
                    // On a failed response the bean is reset and the adapter shows the empty list.
                    mClockModeBean = new ClockModeBean();
                    mAdapter.setDataList(mClockModeBean.getAlarm());

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Skips touching the view once the activity is finishing. The flag check stops the
                // spinner only for a fetch started by getClockMode.
                if (!isFinishing() && mIsRefresh) {
                    mIsRefresh = false;
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }


    private void showSheetDialog(final int position) {
        new ActionSheetDialog(this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .addSheetItem(getString(R.string.settings), ActionSheetDialog
                        .SheetItemColor.Blue, new
                        ActionSheetDialog
                                .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // "Settings" opens the editor for the existing alarm at this index.
                        intent(position);

                    }
                })
                .addSheetItem(getString(R.string.delete), ActionSheetDialog
                        .SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        delete(position);

                    }
                })
                .show();
    }

    private void intent(int position) {
        Intent intent = new Intent();
        intent.setClass(this, EditClockModeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(CLOCK_MODE_BEAN, mClockModeBean);
        bundle.putInt(POSITION, position);
        bundle.putString(SN, sn);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CLOCK_MODE_BEAN);
        StaticUtils.enterAnimation(this);
    }


    private void delete(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.delete_clock);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The alarm is saved before removal so errorSet can put it back at the
                        // same index if the request fails.
                        ClockModeBean.AlarmBean remAlarmBean = mClockModeBean.getAlarm().get(position);
                        mClockModeBean.getAlarm().remove(position);
                        // The request carries the list with the alarm already removed, so the
                        // server receives the remaining alarms as the complete new set.
                        setClockMode(position, sn, mClockModeBean.getAlarm(), DELECT_CLOCK, remAlarmBean);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void setClockMode(final int position, String sn, final List<ClockModeBean.AlarmBean> setAlarmBeans, final int
            flag, final ClockModeBean.AlarmBean remAlarmBean) {
        // These five lists are parallel: index i of each one describes alarm i of setAlarmBeans,
        // in list order.
        List<Integer> ens = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<Integer> spks = new ArrayList<>();
        List<List<Integer>> weeks = new ArrayList<>();
        List<Integer> times = new ArrayList<>();

        for (ClockModeBean.AlarmBean alarmBean : setAlarmBeans) {
            ens.add(alarmBean.getEn());
            colors.add(alarmBean.getColor());
            int spkInt = alarmBean.getSpk();
            // 255 (no ring) is sent as 255, other values are shifted up by one
            spks.add(spkInt == 255 ? 255 : spkInt + 1);
            List<Integer> temWeeks = new ArrayList<>();
            // Each alarm gets its own copy of its week days in the request lists.
            for (Integer i : alarmBean.getWeek()) {
                temWeeks.add(i);
            }
            weeks.add(temWeeks);
            times.add(alarmBean.getTime());
        }


        RequestClient.setClockMode(mContext, sn, ens, colors, spks, weeks, times, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

                // A server-side failure and a network error (onErrorResponse) both lead to
                // errorSet. On success, a delete refreshes the adapter, while a switch needs no
                // refresh because the list already holds the new en value.
                if (!JSONParseUtils.isSuccessRequest(mContext, response)) {
                    errorSet(flag, setAlarmBeans, position, remAlarmBean);
                } else {
                    if (flag == DELECT_CLOCK) {
                        mAdapter.setDataList(mClockModeBean.getAlarm());
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                errorSet(flag, setAlarmBeans, position, remAlarmBean);
            }
        });
    }

    private void errorSet(int flag, List<ClockModeBean.AlarmBean> setAlarmBeans, int position, ClockModeBean.AlarmBean
            remAlarmBean) {
        // A switch failure flips en back at that index. A delete failure reinserts the removed
        // alarm at its old position.
        if (flag == SWITCH_CLOCK) {
            recoverList(setAlarmBeans.get(position).getEn(), position);
        } else {
            mClockModeBean.getAlarm().add(position, remAlarmBean);
        }
    }

    private void recoverList(int en, int position) {
        List<ClockModeBean.AlarmBean> setAlarmBeans = mClockModeBean.getAlarm();
        // Inverts the value that was just sent: en 1 becomes 0, and any other value becomes 1.
        setAlarmBeans.get(position).setEn(en == 0 ? 1 : 0);

        mAdapter.setDataList(mClockModeBean.getAlarm());
    }

    private void switchClock(boolean isChecked, int position) {
        List<ClockModeBean.AlarmBean> setAlarmBeans = mClockModeBean.getAlarm();
        // The new en value is written into the shared list before the request, so a failure must
        // flip it back. The blank AlarmBean is passed only to fill the parameter, since nothing is
        // removed.
        setAlarmBeans.get(position).setEn(isChecked ? 1 : 0);
        setClockMode(position, sn, setAlarmBeans, SWITCH_CLOCK, new ClockModeBean.AlarmBean());
    }

    /**
     * Message 1000 triggers a fetch and other values are ignored. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1000:
                    getClockMode();
                    break;

            }
            return false;
        }
    });

}
