/*
 * Shows a power plug's energy use as a horizontally scrollable bar chart, by hour (24 bars per
 * page), by day (30 per page) or by month (12 per page), in either energy or cost mode. It also
 * offers a price picker and a drop-down for choosing the whole plug or one socket. History arrives
 * one page at a time through QueryHistoryEnergyData: each reply is parsed into per-socket lists,
 * summed into plug totals by calValue, and counted in days, months or years. Those counters set
 * the chart width and the date range in dayBack, monthBack and yearBack. Reaching the left edge of
 * the scroll view requests the next older page. updateFragmentData must supply mInfo before
 * onViewCreated, because init reads it at once.
 */
package com.torrerel.home.fragment.power_plug;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.LanguageUtil;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.CustomScrollView;
import com.torrerel.home.view.EnergyBarChartView;
import com.torrerel.home.view.PickerViewPrice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 耗能统计图表Fragment
 */
public class EnergyFragment extends BasePowerFragment implements View.OnKeyListener {

    @Bind(R.id.energy_energy_rb)
    RadioButton energyEnergyRb;
    @Bind(R.id.energy_title_right)
    TextView energyTitleRight;
    @Bind(R.id.energy_hour_rb)
    RadioButton energyHourRb;
    @Bind(R.id.energy_day_rb)
    RadioButton energyDayRb;
    @Bind(R.id.energy_month_rb)
    RadioButton energyMonthRb;
    @Bind(R.id.energy_power_strip)
    TextView energyPowerStrip;
    @Bind(R.id.energy_now)
    Button energyNow;
    @Bind(R.id.energy_kwh)
    TextView energyKwh;
    @Bind(R.id.energy_date)
    TextView energyDate;
    @Bind(R.id.energy_chart_view)
    EnergyBarChartView chartView;
    @Bind(R.id.energy_chart_view_sv)
    CustomScrollView scrollView;

    /**
     * Highlighted and default triangle icons, loaded once and cached by setCompoundDrawables.
     */
    private Drawable mDrawable, mDefaultDrawable;
    private PickerViewPrice pricePv;
    private DeviceInfo mInfo;//电插头信息

    /**
     * Also the index of the ticked row in the socket popup, where row 0 is the plug name. setCount
     * reads socket data at flag - 1.
     */
    private int flag = 0;//0：电插头，1开始为插孔

    /**
     * Plug totals, one value per bar. calValue rebuilds them from the matching WattList on each
     * reply, and initChart fills them with zeros for the empty first draw.
     */
    private List<Float> dayHour = new ArrayList<>();
    private List<Float> monthDay = new ArrayList<>();
    private List<Float> yearMonth = new ArrayList<>();
    /**
     * Captured once in init in yyyy/MM/dd/HH/mm/ss form. Every first-page request uses this value,
     * so all first pages are measured from the moment the screen opened.
     */
    private String mCurrentTime;
    /**
     * One inner list per socket. parseHistoryEnergy fills these on each reply, and calValue sums
     * them bar by bar.
     */
    public List<List<Float>> yearWattList = new ArrayList<>();//每个月数据
    public List<List<Float>> monthWattList = new ArrayList<>();
    public List<List<Float>> dayWattList = new ArrayList<>();
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Each counter starts at 0 and goes up by one with each reply of its type. A value of 0 means
     * the mode has no data yet, so a mode click calls initChart instead of redrawing stored data.
     */
    private int days, months, years;//已加载的天、月、年数据页数

    /**
     * Set when a left-edge request is sent. It is cleared by dayBack, monthBack or yearBack after
     * a reply, or by a failed reply, so one edge hit sends only one request.
     */
    private boolean isLeftScroll;
    /**
     * Integer and fractional parts of the price, for example "1.20" gives 1 and 20. setPrice hands
     * them to the picker.
     */
    private int data1, data2;

    /**
     * Chart width in pixels for one loaded page in each mode. The same values are passed as the
     * page width to startScrollerTask and scrollToLeft.
     */
    private final int MONTH_DAY_WIDTH = 4500;
    private final int DAY_HOUR_WIDTH = 3600;
    private final int YEAR_MONTH_WIDTH = 1800;
    private final String DAY = "day";
    private final String MONTH = "month";
    private final String YEAR = "year";
    /**
     * Measured once after the first layout and used as the popup width, so the list matches the
     * name field's width.
     */
    private int mPowerStripWidth;//电插头TextView的宽度

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initEvent();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view fields when the view is destroyed. The data lists and page counters
        // stay on the instance.
        ButterKnife.unbind(this);
    }

    /**
     * 设置三角形图标
     */
    public void setCompoundDrawables() {
        // Both icons get bounds set to their minimum size, because setCompoundDrawables draws
        // nothing for a drawable that has no bounds.
        if (mDrawable == null) {
            mDrawable = getResources().getDrawable(R.drawable.ic_energy_triangle);
            if (mDrawable != null)
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }

        if (mDefaultDrawable == null) {
            mDefaultDrawable = getResources().getDrawable(R.drawable.ic_energy_triangle_default);
            if (mDefaultDrawable != null)
                mDefaultDrawable.setBounds(0, 0, mDefaultDrawable.getMinimumWidth(), mDefaultDrawable.getMinimumHeight());
        }

        // The checked time mode shows the highlighted triangle below its text; the other two show
        // the default one.
        energyHourRb.setCompoundDrawables(null, null, null, energyHourRb.isChecked() ? mDrawable : mDefaultDrawable);
        energyDayRb.setCompoundDrawables(null, null, null, energyDayRb.isChecked() ? mDrawable : mDefaultDrawable);
        energyMonthRb.setCompoundDrawables(null, null, null, energyMonthRb.isChecked() ? mDrawable : mDefaultDrawable);
    }

    /**
     * Needs the bound views and mInfo to be ready, which is why it runs from onViewCreated.
     */
    private void init() {
        mCurrentTime = StaticUtils.dateFormat("yyyy/MM/dd/HH/mm/ss").format(new Date());//当前时间 yyyy/MM/dd/HH/mm/ss

        energyPowerStrip.setText(mInfo.getName());//设置电插头名称
        if (mInfo.getDeviceType() == 1) {//单品不能点击，没有下拉列表，不能换插座
            energyPowerStrip.setCompoundDrawables(null, null, null, null);
            energyPowerStrip.setEnabled(false);
        }

        pricePv = new PickerViewPrice(getActivity());

        // Reads the saved currency index (default 1) and shows its symbol on the right title.
        // Tapping that title opens the price picker.
        int position = (int) Preferences.getParam(getActivity(), "languages3", 1);
        String symbol = LanguageUtil.getSymbol(position);
        energyTitleRight.setText(symbol);

        // The stored price must contain a dot with digits on both sides, for example "0.50" gives
        // data1 0 and data2 50.
        String price = RevogiData.getInstance().getPrice(getActivity());
        data1 = Integer.parseInt(price.split("\\.")[0]);
        data2 = Integer.parseInt(price.split("\\.")[1]);

        // Starts in hour mode: draws 24 zero bars, then requests the first hourly page.
        initChart(0, DAY, dayHour);
        setPrice();

        // A focusable root view with this key listener lets Back close the price picker first (see
        // onKey).
        if (null != getView())
            getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(this);

        ViewTreeObserver viewTreeObserver = energyPowerStrip.getViewTreeObserver();
        // The width is only known after layout, so it is read in a one-shot global layout listener
        // that removes itself on its first call.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                energyPowerStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = energyPowerStrip.getHeight();
                mPowerStripWidth = energyPowerStrip.getWidth();

                ILogger.e("获取TextView宽高宽度:" + mPowerStripWidth + ",高度:" + height);
            }
        });


    }

    private void initEvent() {
        //滑动柱形图触摸事件
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, hands the current mode's page width and loaded page count
                // to startScrollerTask. Returning false leaves the touch to the scroll view's own
                // handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (energyHourRb.isChecked()) {
                        scrollView.startScrollerTask(DAY_HOUR_WIDTH, days);
                    } else if (energyDayRb.isChecked()) {
                        scrollView.startScrollerTask(MONTH_DAY_WIDTH, months);
                    } else {
                        scrollView.startScrollerTask(YEAR_MONTH_WIDTH, years);
                    }
                }
                return false;
            }
        });

        //设置滑动监听事件
        scrollView.setOnScrollStopListener(new CustomScrollView.OnScrollStopListener() {
            @Override
            public void onScrollToLeftEdge() {
                // Allows only one older-page request in flight at a time.
                if (!isLeftScroll) {
                    isLeftScroll = true;
                    int type = 0;
                    if (energyHourRb.isChecked())
                        type = 0;
                    else if (energyDayRb.isChecked())
                        type = 1;
                    else
                        type = 2;

                    Calendar ca = Calendar.getInstance();
                    // Steps back by the number of pages already loaded. In hour mode, days 2 gives
                    // two days ago. In day mode each page is 30 days, so months 1 gives 30 days
                    // back. In month mode each page is 12 months.
                    int value = type == 0 ? -days : (type == 1 ? -months * 30 : -years * 12);
                    if (type == 0 || type == 1)
                        ca.add(Calendar.DAY_OF_MONTH, value);
                    else
                        ca.add(Calendar.MONTH, value);

                    Date cal = ca.getTime();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.getDefault());
                    String time = format.format(cal);

                    // The reply lands in QueryHistoryEnergyData, which increments the counter and
                    // widens the chart.
                    QueryHistoryEnergyData(getActivity(), mInfo.getSn(), type, time);
                }
            }

            @Override
            public void onScrollToRightEdge() {//滑动到右边
                // At the newest bars the "now" button is hidden; anywhere else it is shown so the
                // user can jump back.
                energyNow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollToRandom() {//中间位置
                System.out.println();
                energyNow.setVisibility(View.VISIBLE);
            }
        });

        //设置电价选择监听
        pricePv.setOnTimeSelectListener(new PickerViewPrice.OnPriceSelectListener() {
            @Override
            public void onPriceSelect(String selected) {
                // Pattern.quote is needed because split takes a regex, and a bare dot would match
                // any character.
                String[] splits = selected.split(Pattern.quote("."));
                data1 = Integer.parseInt(splits[0]);
                data2 = Integer.parseInt(splits[1]);
                // The price is stored as picked (e.g. "3.05"), before the chart uses it.
                String price = selected;
                // The price is kept both in memory and in preferences. The chart is then redrawn
                // in its current time mode, keeping energy or cost mode.
                RevogiData.getInstance().setPrice(price);
                Preferences.setParam(getActivity(), "price", price);
                eventCost(!energyEnergyRb.isChecked());
            }
        });

        //价格选择取消事件
        pricePv.setOnCancelListener(new PickerViewPrice.OnCancelListener() {
            @Override
            public void onCancelSelect(boolean flag) {
                // On cancel, resets the picker to data1 and data2, the last accepted price.
                setPrice();
            }
        });
    }

    private void setPrice() {
        pricePv.setPrice(data1, data2);
    }

    /**
     * 初始化柱形图
     */
    private void initChart(int input, String unit, List<Float> list) {
        // Only used when a mode has no pages yet. It clears the labels, sets a one-page width,
        // draws zero bars and asks for the first page from mCurrentTime. input is 0 for hour, 1
        // for day and 2 for month.
        energyDate.setText("");
        energyKwh.setText("");

        layoutParams = chartView.getLayoutParams();
        StaticUtils.scrollToRight(scrollView, chartView, 0);
        layoutParams.width = input == 0 ? DAY_HOUR_WIDTH : input == 1 ? MONTH_DAY_WIDTH : YEAR_MONTH_WIDTH;
        chartView.requestLayout();
        chartView.setDate(unit, 1);
        // One page holds 24 hours, 30 days or 12 months.
        int val = input == 0 ? 24 : (input == 1 ? 30 : 12);

        for (int i = 0; i < val; i++) {
            list.add(0.0f);
        }

        // The chart gets the price divided by 1000, for example 0.50 becomes 0.0005.
        chartView.setCount(list, !energyEnergyRb.isChecked(), Float.valueOf(RevogiData.getInstance().getPrice(getActivity())) / 1000);
        QueryHistoryEnergyData(getActivity(), mInfo.getSn(), input, mCurrentTime);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // If the fragment is shown again before any hourly page has arrived, the first hourly
        // request is sent again.
        if (!hidden && days == 0) {
            QueryHistoryEnergyData(getActivity(), mInfo.getSn(), 0, mCurrentTime);
        }
    }

    /**
     * 获取历史耗能数据
     * 0:日数据,1:月数据,2:年数据
     */
    public void QueryHistoryEnergyData(final Activity context, String sn, int input, String time) {
        // The time is converted to a numeric timestamp string, and parseInt requires that number
        // to fit in an int.
        String timesTamp = StaticUtils.timesTamp(StaticUtils.timeToZero(input, time));
        int times = Integer.parseInt(timesTamp);
        RequestClient.QueryHistoryEnergyData(context, sn, input, times, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    try {
                        JSONObject dataObject = new JSONObject(response.getString("data"));
                        // The branch is picked by the reply's own type, not by the requested
                        // input, so each reply fills the lists of its own mode.
                        int type = dataObject.getInt("type");
                        if (type == 0) {//日数据
                            dayHour.clear();
                            // The counter rises before dayBack, so the width and date range
                            // already include the new page. For example, days 2 makes the chart
                            // 7200 wide.
                            days++;
                            JSONParseUtils.parseHistoryEnergy(dataObject, dayWattList);
                            dayHour = calValue(dayWattList);//集合中对应值相加,就是总用电量

                            dayBack();

                            StaticUtils.scrollToLeft(scrollView, chartView, DAY_HOUR_WIDTH);

                            setCount(dayHour, dayWattList, !energyEnergyRb.isChecked());
                        } else if (type == 1) {//月数据
                            months++;
                            monthDay.clear();
                            JSONParseUtils.parseHistoryEnergy(dataObject, monthWattList);
                            monthDay = calValue(monthWattList);

                            monthBack();

                            StaticUtils.scrollToLeft(scrollView, chartView, MONTH_DAY_WIDTH);
                            setCount(monthDay, monthWattList, !energyEnergyRb.isChecked());
                        } else if (type == 2) {//年数据
                            years++;
                            yearMonth.clear();
                            JSONParseUtils.parseHistoryEnergy(dataObject, yearWattList);
                            yearMonth = calValue(yearWattList);

                            yearBack();

                            StaticUtils.scrollToLeft(scrollView, chartView, YEAR_MONTH_WIDTH);
                            setCount(yearMonth, yearWattList, !energyEnergyRb.isChecked());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure, clears isLeftScroll so the next left-edge hit can try again.
                    isLeftScroll = false;
                }
            }

        });
    }


    /**
     * The time-mode buttons reuse pages already loaded. When a counter is above 0, the chart is
     * rebuilt from the stored lists and scrolled to the newest end. When it is 0, initChart
     * fetches the first page.
     */
    @OnClick({R.id.energy_title_left, R.id.energy_energy_rb, R.id.energy_cost_rb, R.id.energy_title_right,
            R.id.energy_hour_rb, R.id.energy_day_rb, R.id.energy_month_rb, R.id.energy_power_strip, R.id.energy_now})

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.energy_title_left:
                getActivity().finish();
                StaticUtils.exitAnimation(getActivity());
                break;
            case R.id.energy_energy_rb://耗能
                // false selects energy mode. Cost mode below also hides the kWh/Wh unit label.
                eventCost(false);
                energyKwh.setVisibility(View.VISIBLE);
                break;
            case R.id.energy_cost_rb://电价
                eventCost(true);
                energyKwh.setVisibility(View.GONE);
                break;
            case R.id.energy_title_right://设置电价
                pricePv.show();
                break;
            case R.id.energy_hour_rb://按小时
                if (days > 0) {
                    dayBack();
                    setCount(dayHour, dayWattList, !energyEnergyRb.isChecked());
                    StaticUtils.scrollToRight(scrollView, chartView, 0);
                } else
                    initChart(0, DAY, dayHour);
                break;
            case R.id.energy_day_rb://按天
                if (months > 0) {
                    monthBack();
                    setCount(monthDay, monthWattList, !energyEnergyRb.isChecked());
                    StaticUtils.scrollToRight(scrollView, chartView, 0);
                } else
                    initChart(1, MONTH, monthDay);
                break;
            case R.id.energy_month_rb://按月
                if (years > 0) {
                    yearBack();
                    setCount(yearMonth, yearWattList, !energyEnergyRb.isChecked());
                    StaticUtils.scrollToRight(scrollView, chartView, 0);
                } else
                    initChart(2, YEAR, yearMonth);
                break;
            case R.id.energy_power_strip://插头
                showPopupWindow(energyPowerStrip);
                break;
            case R.id.energy_now://现在
                energyNow.setVisibility(View.INVISIBLE);
                StaticUtils.scrollToRight(scrollView, chartView, 0);
                break;
        }
    }

    /**
     * 执行耗能跟电价逻辑,回退到刚进入页面时
     */
    private void eventCost(boolean isChecked) {
        // isChecked true means cost mode. Redraws whichever time mode is checked from stored data,
        // or loads its first page if nothing has arrived. It runs after price, socket and
        // energy/cost changes.
        if (energyHourRb.isChecked()) {
            if (days > 0) {
                dayBack();
                setCount(dayHour, dayWattList, isChecked);
            } else
                initChart(0, DAY, dayHour);
        } else if (energyDayRb.isChecked()) {
            if (months > 0) {
                monthBack();
                setCount(monthDay, monthWattList, isChecked);
            } else
                initChart(1, MONTH, monthDay);
        } else if (energyMonthRb.isChecked()) {
            if (years > 0) {
                yearBack();
                setCount(yearMonth, yearWattList, isChecked);
            } else
                initChart(2, YEAR, yearMonth);
        }
    }

    /**
     * 设置柱形图数据
     */
    public void setCount(List<Float> list0, List<List<Float>> list1, boolean isChecked) {
        // flag 0 shows the summed plug totals. flag n shows socket n's list at index n - 1, so
        // flag 2 reads list1.get(1).
        if (flag == 0) {
            chartView.setCount(list0, isChecked, Float.valueOf(RevogiData.getInstance().getPrice(getActivity())) / 1000);
            setKwh(list0);
        } else {
            chartView.setCount(list1.get(flag - 1), isChecked, Float.valueOf(RevogiData.getInstance().getPrice(getActivity())) / 1000);
            setKwh(list1.get(flag - 1));
        }

    }

    private void setKwh(List<Float> list) {
        // getMax2 picks the unit label: true gives kWh, false gives Wh.
        energyKwh.setText(StaticUtils.getMax2(list) ? "kWh" : "Wh");
    }


    /**
     * 按小时
     */
    private void dayBack() {
        isLeftScroll = false;
        // The width grows by one page per loaded day, so days 3 gives 10800.
        layoutParams.width = days * DAY_HOUR_WIDTH;
        Calendar ca = Calendar.getInstance();
        Calendar ca1 = Calendar.getInstance();
        // The range starts days*24-1 hours back. With days 1 it runs from 23 hours ago to the
        // current hour, which is 24 hourly bars.
        ca.add(Calendar.HOUR_OF_DAY, -days * 24 + 1);

        String to = this.getString(R.string.to);
        // Shown as MM-dd HH:00 to MM-dd HH:00, with the localized "to" text between the two dates.
        energyDate.setText(String.format(Locale.getDefault(), "%02d-%02d %02d:00  " + to + "  %02d-%02d %02d:00", ca.get(Calendar.MONTH) + 1,
                ca.get(Calendar.DAY_OF_MONTH), ca.get(Calendar.HOUR_OF_DAY),
                ca1.get(Calendar.MONTH) + 1, ca1.get(Calendar.DAY_OF_MONTH), ca1.get(Calendar.HOUR_OF_DAY)));
        chartView.requestLayout();
        chartView.setDate(DAY, days);
    }

    /**
     * 按天
     */
    private void monthBack() {
        isLeftScroll = false;
        layoutParams.width = months * MONTH_DAY_WIDTH;
        Calendar ca = Calendar.getInstance();
        Calendar ca1 = Calendar.getInstance();
        // The range runs from months*30 days back to yesterday. With months 1 it covers 30 days
        // back through 1 day back.
        ca.add(Calendar.DAY_OF_MONTH, -(months * 30));
        ca1.add(Calendar.DAY_OF_MONTH, -1);

        String to = this.getString(R.string.to);
        energyDate.setText(String.format("%02d-%02d  " + to + "  %02d-%02d", ca.get(Calendar.MONTH) + 1,
                ca.get(Calendar.DAY_OF_MONTH), ca1.get(Calendar.MONTH) + 1,
                ca1.get(Calendar.DAY_OF_MONTH)));
        chartView.requestLayout();
        chartView.setDate(MONTH, months);
    }

    /**
     * 按月
     */
    private void yearBack() {
        isLeftScroll = false;
        layoutParams.width = years * YEAR_MONTH_WIDTH;
        Calendar ca = Calendar.getInstance();
        Calendar ca1 = Calendar.getInstance();
        // The range runs from years*12 months back to last month and is shown as year-month.
        ca.add(Calendar.MONTH, -(years * 12));
        ca1.add(Calendar.MONTH, -1);

        String to = this.getString(R.string.to);
        energyDate.setText(String.format("%02d-%02d  " + to + "  %02d-%02d", ca.get(Calendar.YEAR),
                ca.get(Calendar.MONTH) + 1, ca1.get(Calendar.YEAR),
                ca1.get(Calendar.MONTH) + 1));
        chartView.requestLayout();
        chartView.setDate(YEAR, years);
    }

    /**
     * 集合中对应值相加
     */
    private List<Float> calValue(List<List<Float>> list) {
        ArrayList<Float> dataList = new ArrayList<>();
        // Sums position j across all inner lists, for example [[1,2],[3,4]] gives [4,6]. The
        // length comes from list.get(0), so the outer list must not be empty and every inner list
        // needs at least that many entries.
        for (int j = 0; j < list.get(0).size(); j++) {
            float value = 0;
            for (int i = 0; i < list.size(); i++) {
                value = value + list.get(i).get(j);
            }
            dataList.add(value);
        }
        return dataList;
    }

    @Override
    public void updateFragmentData(DeviceInfo info) {
        // Only stores the device. It has to be called before the view is created, because init
        // reads mInfo.
        mInfo = info;
    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        return mInfo;
    }

    private void showPopupWindow(final View v) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popup_window_energy, new LinearLayout(getActivity()), false);
        List<String> list = new ArrayList<>();
        // Row 0 is the plug name and the rows after it are socket names from getPname, so each row
        // position matches a flag value.
        list.addAll(mInfo.getPname());
        list.add(0, mInfo.getName());
        final PopupWindow mPopupWindow = new PopupWindow(v);
        mPopupWindow.setWidth(mPowerStripWidth);//给定宽度像素
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets touches outside the popup dismiss it, together with
        // setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());//空背景
        mPopupWindow.setOutsideTouchable(true);//Setting outside touchable, but not background
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.showAsDropDown(v, 0, 0);//显示在v下面

        ListView listView = (ListView) view.findViewById(R.id.energy_listView);
        final CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(), list, R.layout.item_energy_popup_window) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.energy_pupup_window_port, item);
                // The tick is shown only on the row whose position equals the current flag.
                holder.setVisible(R.id.energy_pupup_window_tick, flag == holder.getPosition());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                // The chosen row becomes flag, and the chart is redrawn for that plug or socket in
                // the current modes.
                flag = position;
                energyPowerStrip.setText((CharSequence) adapter.getItem(position));
                eventCost(!energyEnergyRb.isChecked());
            }
        });
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back is consumed only when the price picker is open. Otherwise this returns false and
        // Back is handled elsewhere.
        boolean tag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != pricePv && pricePv.isShowing()) {// 如果当前页面存在电价选择器,那么先将其dismiss掉
                pricePv.dismiss();
                tag = true;
            }
        }
        return tag;
    }
}
