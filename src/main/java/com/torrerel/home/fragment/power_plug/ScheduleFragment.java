/*
 * Shows a power plug's schedule rules in a pull-to-refresh list and lets the user toggle, add,
 * edit or delete them. The host hands over the device through updateFragmentData, which has to
 * happen before the view is created, because init reads mInfo at once. Becoming visible (resume or
 * unhide) or a pull-down queues a delayed message, and mHandler then fetches the rule list from
 * the server and swaps it into the adapter and the PowerPlugInfo. Toggles and deletions go to the
 * server one rule at a time and patch mScheduleList in place, while adding and editing are handed
 * to EditPowerPlugRuleActivity.
 */
package com.torrerel.home.fragment.power_plug;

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
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.plug.EditPowerPlugRuleActivity;
import com.torrerel.home.adapter.ScheduleListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.DividerItemDecoration;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class ScheduleFragment extends BasePowerFragment implements
        SwipeRefreshLayout.OnRefreshListener, ScheduleListAdapter.CallBack {
    @Bind(R.id.plug_schedule_recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.prompt_add_schedule_tv)
    TextView promptAddScheduleTv;
    @Bind(R.id.plug_schedule_SwipeRefresh)
    SwipeRefreshLayout plugScheduleSwipeRefresh;
    private List<ScheduleInfo> mScheduleList;
    private int mDeviceType;

    /**
     * Message code that marks the delayed refresh; mHandler acts on no other code.
     */
    private final int REFRESH_MARK_WHAT = 1000;
    ScheduleListAdapter adapter;
    /**
     * Runs on the looper of the thread that builds the fragment and turns the delayed message into
     * a request for page 0 of the rules, with the spinner already shown.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MARK_WHAT:
                    plugScheduleSwipeRefresh.setRefreshing(true);
                    //更新adapter
                    queryPlugRule(getActivity(), mInfo.getSn(), 0);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Set by updateFragmentData; it must be non-null by onViewCreated and by the time any refresh
     * message runs.
     */
    DeviceInfo mInfo;
    PowerPlugInfo mPowerPlugInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plug_schedule, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
    /**
     * Only stores the reference; the list is not reloaded until the next refresh.
     */
    @Override
    public void updateFragmentData(DeviceInfo info) {
        this.mInfo = info;

    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        return this.mInfo;
    }

    /**
     * At first the adapter is given the list object held by the device's PowerPlugInfo; each
     * successful refresh later replaces mScheduleList with a freshly parsed list.
     */
    private void init() {

        plugScheduleSwipeRefresh.setColorSchemeResources(R.color.mainColor_normal,
                R.color.mainColor_pressed, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        plugScheduleSwipeRefresh
                .setProgressBackgroundColorSchemeResource(R.color.refresh_color);
        plugScheduleSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        plugScheduleSwipeRefresh.setOnRefreshListener(this);
        mDeviceType = mInfo.getDeviceType();
        mPowerPlugInfo = mInfo.getPowerPlugInfo();
        mScheduleList=mInfo.getPowerPlugInfo().getScheduleInfoList();
        adapter = new ScheduleListAdapter(getActivity(), mScheduleList, mDeviceType, false);
        adapter.setCallBackListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
               getActivity(), R.drawable.divider_bg, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list's own size does not depend on its items, so RecyclerView can skip relayout when
        // the data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that it runs once the layout has been laid out; setting the spinner earlier
        // may not show it.
        plugScheduleSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                plugScheduleSwipeRefresh.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The request itself starts 600 ms later in mHandler; each call queues one more message.
        mHandler.sendEmptyMessageDelayed(REFRESH_MARK_WHAT, 600);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Drops any pending refresh, which would otherwise run against the fields that unbind has
        // just set to null.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.plug_schedule_title_left, R.id.plug_schedule_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plug_schedule_title_left:
                getActivity().finish();
                StaticUtils.exitAnimation(getActivity());
                break;
            case R.id.plug_schedule_title_right:
                // The cap is checked on the current list: with 12 rules a dialog is shown and no
                // editor opens; with 11 the editor opens in add mode.
                if (mScheduleList.size() >= 12) {
                    StaticUtils.showCustomDialog(this.getActivity(), R.string.add_twelve_rule);
                    return;
                }
                startActivity(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            plugScheduleSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    plugScheduleSwipeRefresh.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }


    /**
     * On success the parsed list replaces mScheduleList and is pushed into both PowerPlugInfo and
     * the adapter; right after an add, the view scrolls to the last rule, e.g. position 4 of 5.
     */
    private void queryPlugRule(final Activity context, String sn, int page) {
        RequestClient.getPlugRule(context, sn, page, new RequestCallback<JSONObject>(false, true) {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    mScheduleList = JSONParseUtils.parseScheduleListInfo(response);
                    mPowerPlugInfo.setScheduleInfoList(mScheduleList);
                    adapter.setData(mScheduleList);
                    if (mIsAdd && mScheduleList.size() > 0) {
                        recyclerView.smoothScrollToPosition(mScheduleList.size() - 1);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here keeps later refreshes from scrolling, whether or not the
                // request succeeded.
                mIsAdd = false;
                // A null activity means the fragment is detached, and null views mean its view is
                // gone, so the views are not touched then.
                if (getActivity() != null && plugScheduleSwipeRefresh != null) {
                    // The empty-list prompt shows only when no rules are left and is hidden
                    // otherwise.
                    promptAddScheduleTv.setVisibility(mScheduleList.size() > 0 ? View.GONE : View.VISIBLE);
                    plugScheduleSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Called by the adapter when a rule's switch is used; the request and the rollback take place
     * in setPowerPlugSchedule.
     */
    @Override
    public void onClickEditSchedule(ScheduleInfo schedule, boolean isAddOne, boolean isAddTwo, int position) {
        if (mDeviceType == 1) {
            setPowerPlugSchedule(getActivity(), mInfo.getSn(), schedule, isAddOne, isAddTwo, position);
        } else {
            setPowerPlugSchedule(getActivity(),  mInfo.getSn(), schedule, isAddOne, isAddTwo, position);
        }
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
     * Set by startActivity and cleared in the next queryPlugRule onFinish, so only the refresh
     * after returning from an add scrolls to the end.
     */
    private boolean mIsAdd = false;

    /**
     * position is read only when isAdd is false, so callers that edit must pass at least one
     * index. The bundle carries the mode, the index and the whole DeviceInfo for the editor.
     */
    public void startActivity(boolean isAdd, int... position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        mIsAdd = isAdd;
        bundle.putBoolean("isAdd", isAdd);
        if (!isAdd) {
            bundle.putInt("position", position[0]);
        }
        bundle.putSerializable("esi_Device_Info", mInfo);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), EditPowerPlugRuleActivity.class);
        startActivity(intent);
        StaticUtils.enterAnimation(getActivity());
    }

    private void setPowerPlugSchedule(final Activity context, String sn, final ScheduleInfo schedule, final boolean isAddOne,
                                      final boolean isAddTwo, final int position) {
        int en;
        // Flips the enable flag: 1 becomes 0, and any other value, such as 0, becomes 1.
        if (schedule.getEn() == 1) {
            en = 0;
        } else {
            en = 1;
        }
        final int newEn = en;
        // The third argument, 1, separates this request from the deletion, which passes 2; every
        // other field is sent unchanged from the rule.
        RequestClient.setPowerPlugSchedule(context, sn, 1, schedule.getId(), newEn, schedule.getPort(),
                schedule.getDay(), schedule.getTime(), schedule.getWeek(), new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JSONParseUtils.isSuccessRequest(context,
                                response)) {
                            // On success the new flag is kept in the same object and only that row
                            // is redrawn.
                            schedule.setEn(newEn);
                            mScheduleList.set(position, schedule);
                            adapter.notifyItemChanged(position);
                        } else {
                            // On failure the row's flag is set to the opposite of newEn, so a rule
                            // that started at 0 or 1 shows its old state again. The day offsets
                            // are undone when the adapter's flags ask for it: isAddOne subtracts
                            // 86400 (seconds in a day), and isAddTwo subtracts the zone's raw
                            // offset in seconds, e.g. 28,800,000 ms / 1000 = 28,800 for UTC+8.
                            ScheduleInfo schedule_new = mScheduleList.get(position);
                            schedule_new.setEn(newEn == 1 ? 0 : 1);
                            adapter.notifyItemChanged(position);
                            if (isAddOne) {
                                schedule_new.setDay(schedule_new.getDay() - 86400);
                            }

                            if (isAddTwo) {
                                int timeZone = TimeZone.getDefault().getRawOffset() / 1000;
                                schedule_new.setDay(schedule_new.getDay() - timeZone);
                            }
                        }
                        // The list is written back to PowerPlugInfo on both success and failure.
                        mPowerPlugInfo.setScheduleInfoList(mScheduleList);
                    }
                });
    }

    /**
     * The long-press sheet offers Settings, which opens the editor for this rule, and Delete,
     * which sends the rule's current fields with action code 2.
     */
    private void eventOnLongClick(final int position) {
        new ActionSheetDialog(getActivity())
                .builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .addSheetItem(getResources().getString(R.string.settings),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(false, position);

                            }
                        })
                .addSheetItem(getResources().getString(R.string.delete),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                final ScheduleInfo schedule = mScheduleList.get(position);
                                // The flag is passed through as 0 or 1: a 1 stays 1, and any other
                                // value is sent as 0.
                                int en = schedule.getEn() == 1 ? 1 : 0;
                                    RequestClient.setPowerPlugSchedule(
                                            getActivity(), mInfo.getSn(), 2, schedule.getId(), en,
                                            schedule.getPort(), schedule.getDay(), schedule.getTime(), schedule.getWeek(),
                                            new RequestCallback<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    if (JSONParseUtils.isSuccessRequest(getActivity(),
                                                            response)) {

                                                        // Removing by index relies on the list still having
                                                        // the same order it had when the dialog opened; the
                                                        // full notify then rebinds the rows that follow,
                                                        // whose positions have shifted.
                                                        mScheduleList.remove(position);
                                                        adapter.notifyItemRemoved(position);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    mPowerPlugInfo.setScheduleInfoList(mScheduleList);
                                                }

                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();

                                                    // Only shows the prompt once the last rule is gone;
                                                    // hiding it again is left to the next refresh.
                                                    if (promptAddScheduleTv != null && mScheduleList != null && mScheduleList.size() <= 0) {
                                                        promptAddScheduleTv.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                            }
                        }).show();
    }
}
