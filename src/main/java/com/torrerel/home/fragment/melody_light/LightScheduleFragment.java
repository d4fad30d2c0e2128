/*
 * Shows a device's light schedule rules in a pull-to-refresh list and lets the user toggle, edit,
 * add or delete them. A refresh never queries at once: onRefresh queues a delayed message, and
 * mHandler then starts the spinner and calls queryLightSchedule, which replaces mScheduleList and
 * hands it to the adapter. updateFragmentData must supply mDeviceInfo before any refresh or edit,
 * since every request reads its round flag, local IP and serial. The adapter callbacks, the
 * edit-screen launcher and the delete dialog all index mScheduleList by adapter position. mIsAdd,
 * set when the add screen opens, makes the next successful query scroll to the last rule.
 */
package com.torrerel.home.fragment.melody_light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.EditMelodyLightRuleActivity;
import com.torrerel.home.adapter.ScheduleListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LightScheduleFragment extends BasePowerFragment implements SwipeRefreshLayout.OnRefreshListener, ScheduleListAdapter.CallBack {

    /**
     * These fields are set by ButterKnife.bind in onCreateView and nulled by ButterKnife.unbind in
     * onDestroyView, so they are null outside that window.
     */
    @Bind(R.id.light_schedule_recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.light_schedule_SwipeRefresh)
    SwipeRefreshLayout lightScheduleSwipeRefresh;
    @Bind(R.id.light_prompt_add_schedule_tv)
    TextView lightPromptAddScheduleTv;
    ScheduleListAdapter adapter;
    /**
     * Message code handled by mHandler; onDestroyView also uses it to cancel refreshes still
     * pending.
     */
    private final int REFRESH_MARK_WHAT = 1000;
    /**
     * Delay in milliseconds between a refresh request and the query: 1500 ms is 1.5 s.
     */
    private final int REFRESH_DELAY_TIME = 1500;
    private DeviceInfo mDeviceInfo;
    /**
     * Each successful query replaces this list with a new object, so in-place toggles and deletes
     * act on whichever list is current.
     */
    protected List<ScheduleInfo> mScheduleList = new ArrayList<>();
    /**
     * True from opening the add screen until the next query finishes, so only that query scrolls
     * to the newest rule.
     */
    private boolean mIsAdd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light_schedule, container, false);
        // Binding before returning means init, called from onViewCreated, sees non-null views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Registers this fragment as the refresh listener and the adapter's callback for toggles,
     * clicks and long clicks, then sets up a vertical list with dividers.
     */
    private void init() {
        lightScheduleSwipeRefresh.setColorSchemeResources(R.color.mainColor_normal, R.color.mainColor_pressed,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        lightScheduleSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refresh_color);
        lightScheduleSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        lightScheduleSwipeRefresh.setOnRefreshListener(this);
        // The adapter starts on the current list object; later queries pass it the replacement
        // list through setData.
        adapter = new ScheduleListAdapter(getActivity(), mScheduleList, 1, true);
        adapter.setCallBackListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_bg, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the spinner to the view's message queue, after any pending layout pass.
        lightScheduleSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                lightScheduleSwipeRefresh.setRefreshing(true);
            }
        });
        // This only schedules the query; the request itself starts 1.5 s later.
        onRefresh();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pending messages are not removed first, so each call adds one more delayed query.
        mHandler.sendEmptyMessageDelayed(REFRESH_MARK_WHAT, REFRESH_DELAY_TIME);
    }

    /**
     * On success, replaces mScheduleList with the parsed list and gives it to the adapter.
     * onFinish clears mIsAdd, stops the spinner and shows the empty prompt when no rules remain.
     */
    private void queryLightSchedule(final Activity context) {
        RequestClient.queryLightSchedule(context, mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(),
                mDeviceInfo.getSn(), new RequestCallback<JSONObject>(false, true) {

                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                            mScheduleList = JSONParseUtils.parseScheduleListInfo(response);
                            adapter.setData(mScheduleList);
                            // Scrolls to the last index, for example position 4 of 5 rules; the
                            // size check avoids targeting -1 on an empty list.
                            if (mIsAdd && mScheduleList.size() > 0) {
                                recyclerView.smoothScrollToPosition(mScheduleList.size() - 1);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mIsAdd = false;
                        // The response can arrive after the fragment detaches or unbind nulls the
                        // views; this check skips the UI updates then.
                        if (getActivity() != null && lightScheduleSwipeRefresh != null) {
                            lightPromptAddScheduleTv.setVisibility(mScheduleList.size() > 0 ? View.GONE : View.VISIBLE);
                            lightScheduleSwipeRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment; returning false leaves the message to Handler's own handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MARK_WHAT:
                    // A delayed message can fire after the fragment detaches or its activity
                    // starts finishing, so the query is skipped then.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        lightScheduleSwipeRefresh.setRefreshing(true);
                        queryLightSchedule(getActivity());
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lightScheduleSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    lightScheduleSwipeRefresh.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }

    @Override
    public void updateFragmentData(DeviceInfo mEsInfo) {
        this.mDeviceInfo = mEsInfo;
    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        return mDeviceInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels queued refreshes before unbind nulls the views that the handler would otherwise
        // touch.
        mHandler.removeMessages(REFRESH_MARK_WHAT);
        ButterKnife.unbind(this);
    }

    @Override
    public void onClickEditSchedule(ScheduleInfo schedule, boolean isAddOne, boolean isAddTwo, int position) {
        setPowerPlugSchedule(getActivity(), mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), mScheduleList.get(position), isAddOne, isAddTwo, position);
    }

    @Override
    public void onItemClick(int position) {
        startActivity(false, position);
    }

    @Override
    public void onItemLongClick(int position) {
        eventOnLongClick(position);
    }

    /**
     * Sends the rule with its enable flag flipped: 1 becomes 0, and any other value becomes 1. On
     * success the new flag is stored and the row is redrawn. On failure the list entry's flag is
     * restored and its day is shifted back according to isAddOne and isAddTwo.
     */
    private void setPowerPlugSchedule(final Activity context, boolean isRound, String localIp, String sn, final ScheduleInfo schedule, final boolean isAddOne, final boolean isAddTwo, final int position) {
        final int mEn = schedule.getEn() == 1 ? 0 : 1;
        RequestClient.editMelodyRule(context, isRound, localIp, sn, 1, schedule.getId(), mEn,
                schedule.getR(), schedule.getG(), schedule.getB(), schedule.getBr(),
                schedule.getPoint(), schedule.getSwitchX(), schedule.getDelay(), schedule.getSpk(),
                schedule.getDay(), schedule.getTime(), schedule.getWeek(),
                new RequestCallback<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (JSONParseUtils.isSuccessRequest(context, response)) {
                            schedule.setEn(mEn);
                            mScheduleList.set(position, schedule);
                            adapter.notifyItemChanged(position);
                        } else {
                            // This shadows the outer schedule and reads the current list entry at
                            // position.
                            ScheduleInfo schedule = mScheduleList.get(position);
                            // Restores the flag the rule had before the toggle.
                            schedule.setEn(mEn == 1 ? 0 : 1);
                            adapter.notifyItemChanged(position);
                            if (isAddOne) {
                                // 86400 seconds is one day.
                                schedule.setDay(schedule.getDay() - 86400);
                            }
                            if (isAddTwo) {
                                // getRawOffset is in milliseconds and excludes daylight saving;
                                // dividing by 1000 gives seconds, for example 28800000 ms for
                                // UTC+8 becomes 28800.
                                schedule.setDay(schedule.getDay() - (TimeZone.getDefault().getRawOffset() / 1000));
                            }
                        }
                    }
                });
    }

    /**
     * Adding is refused once 12 rules exist; an existing rule can still be edited. When isAdd is
     * false, position[0] must be present and within range.
     */
    public void startActivity(boolean isAdd, int... position) {
        if (isAdd && mScheduleList.size() >= 12) {
            StaticUtils.showCustomDialog(getActivity(), R.string.add_twelve_rule);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Set only when the screen actually opens, so the refresh on returning here scrolls to
            // the added rule.
            mIsAdd = isAdd;
            bundle.putBoolean("isAdd", isAdd);
            if (!isAdd) {
                // position[0] indexes the current list; the rule object travels to the edit screen
                // as a Serializable extra.
                bundle.putSerializable("LightSchedule", mScheduleList.get(position[0]));
            }
            bundle.putSerializable("esi_Device_Info", mDeviceInfo);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), EditMelodyLightRuleActivity.class);
            startActivity(intent);
            StaticUtils.enterAnimation(getActivity());
        }
    }

    /**
     * Opens an action sheet with two items. Settings opens the edit screen for this row. Delete
     * sends the rule's current fields with operation value 2 and removes the row when the device
     * accepts it.
     */
    private void eventOnLongClick(final int position) {
        new ActionSheetDialog(getActivity()).builder()
                .setCanceledOnTouchOutside(true).setCancelable(true)
                .addSheetItem(getResources().getString(R.string.settings),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                startActivity(false, position);
                            }
                        })
                .addSheetItem(getResources().getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                final ScheduleInfo schedule = mScheduleList.get(position);
                                // Normalizes the enable flag to 1 or 0 for the delete request.
                                boolean isEn = schedule.getEn() == 1;
                                RequestClient.editMelodyRule(getActivity(), mDeviceInfo.isRound(),
                                        mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), 2,
                                        schedule.getId(), isEn ? 1 : 0,
                                        schedule.getR(), schedule.getG(),
                                        schedule.getB(), schedule.getBr(),
                                        schedule.getPoint(), schedule.getSwitchX(),
                                        schedule.getDelay(), schedule.getSpk(),
                                        schedule.getDay(), schedule.getTime(), schedule.getWeek(),
                                        new RequestCallback<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) throws JSONException {
                                                // optInt returns 0 when "code" is missing, so such a
                                                // response falls through to the failure dialog.
                                                int code = response.optInt("code");
                                                if (code == 200) {
                                                    mScheduleList.remove(position);
                                                    // Removing a row shifts the positions of the rows
                                                    // after it; the full data-set change rebinds those
                                                    // rows with their new positions.
                                                    adapter.notifyItemRemoved(position);
                                                    adapter.notifyDataSetChanged();
                                                } else if (500 == code) {
                                                    StaticUtils.showCustomDialog(getActivity(),
                                                            R.string.device_off_line);
                                                } else {
                                                    StaticUtils.showCustomDialog(getActivity(),
                                                            R.string.setting_failure);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                // Shows the add prompt once the last rule is
                                                // deleted; hiding it again happens in
                                                // queryLightSchedule's onFinish.
                                                if (mScheduleList != null && mScheduleList.size() <= 0
                                                        && lightPromptAddScheduleTv != null) {
                                                    lightPromptAddScheduleTv.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                            }
                        }).show();
    }
}
