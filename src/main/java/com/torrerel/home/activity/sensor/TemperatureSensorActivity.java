/*
 * Shows a sensor's history as a horizontally scrolling chart in three modes, hour, day and month,
 * chosen by a radio group. Each mode loads pages from the server through getTemHistory, first at
 * the creation time and then further back each time the chart is scrolled to its left edge. Every
 * page is merged into a per-mode cache in historyDataBeans and counted in hours, days or months.
 * The dispose methods turn that whole cache into display values, resize the chart, rewrite the
 * date range label and pass the values to the X and Y chart views. Returning to a mode already
 * loaded redraws it from its display list without a request.
 */
package com.torrerel.home.activity.sensor;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.TemperatureHistoryDataBean;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.sensor.CustomScrollView;
import com.torrerel.home.view.sensor.TemperatureSensorViewX;
import com.torrerel.home.view.sensor.TemperatureSensorViewY;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class TemperatureSensorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Latest parsed response, whichever mode asked for it; for the first page of a mode it is the
     * same object stored in historyDataBeans, and the hour left-edge check reads its content.
     */
    private TemperatureHistoryDataBean historyDataBean;
    /**
     * Cache keyed by HOUR, DAY or MONTH; each entry's content holds every page loaded so far, each
     * page reversed and placed before the pages loaded earlier.
     */
    private Map<String, TemperatureHistoryDataBean> historyDataBeans = new HashMap<>();
    public static final String HOUR = "HOUR";
    public static final String DAY = "DAY";
    public static final String MONTH = "MONTH";
    /**
     * Pages loaded per mode, raised once per successful response and used as multipliers for chart
     * width, label range and the next request time; zero means the mode has never loaded.
     */
    private int hours, days, months;
    private DeviceInfo mInfo;//设备信息
    private SensorDetailsInfo mSensorDetailsInfo;//传感器具体数据
    private int twoId;//传感器类型ID2
    /**
     * Unit labels chosen by the sensor id switch in onCreate, not indexed by the id itself.
     */
    private String[] unit = {"℃", "%", "lux", "db", "mbar"};
    /**
     * Layout params of mChartviewX, taken only in initHourChart; every later width change writes
     * into them, so the hour setup must run first, which onCreate ensures.
     */
    private ViewGroup.LayoutParams layoutParams;
    @Bind(R.id.temperature_sense_date)
    TextView mDate;
    @Bind(R.id.temperature_sense_date_rg)
    RadioGroup mDateRg;
    @Bind(R.id.temperature_chartview)
    TemperatureSensorViewX mChartviewX;
    @Bind(R.id.temperature_chartview_sv)
    CustomScrollView mChartviewSv;
    @Bind(R.id.temperature_chartview_y)
    TemperatureSensorViewY mChartviewY;
    @Bind(R.id.temperature_sense_month_rb)
    RadioButton mMonthRb;
    @Bind(R.id.temperature_sense_day_rb)
    RadioButton mDayRb;
    @Bind(R.id.temperature_sense_hour_rb)
    RadioButton mHourRb;
    @Bind(R.id.temperature_sense_unit)
    TextView mUnit;
    @Bind(R.id.temperature_titleBar)
    MyTitleBar titleBar;

    private Drawable mDrawable, mDefaultDrawable;
    /**
     * Display values for the hour, day and month charts, rebuilt from the cache after each page;
     * before the first response they hold 24, 30 or 12 zero placeholders.
     */
    private ArrayList<Float> dayHour = new ArrayList<>();
    private ArrayList<Float> monthDay = new ArrayList<>();
    private ArrayList<Float> yearMonth = new ArrayList<>();

    /**
     * Creation timestamp, used as the request time for the first page of every mode.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Both serializable extras are needed here; the sensor info supplies the title and the id
        // that decides the unit and the value scaling.
        mSensorDetailsInfo = (SensorDetailsInfo) bundle.getSerializable("sensor_info");
        titleBar.setAppTitle(mSensorDetailsInfo.getName());
        mInfo = (DeviceInfo) bundle.getSerializable("esi_Device_Info");
        twoId = mSensorDetailsInfo.getFirstTowID();
        String unitStr = "";
        // Ids 41 and 42 share the labels of 1 and 2; any other id, 5 among them, leaves unitStr as
        // it was set above.
        switch (twoId) {
            case 1:
            case 41:
                unitStr = unit[0];
                break;
            case 2:
            case 42:
                unitStr = unit[1];
                break;
            case 3:
                unitStr = unit[2];
                break;
            case 4:
                unitStr = unit[3];
                break;
            case 6:
                unitStr = unit[4];
                break;
        }
        mUnit.setText(unitStr);
        time = StaticUtils.dateFormat("yyyy/MM/dd/HH/mm/ss").format(new Date());

        // Checked before initEvents registers the group listener, so this does not reach
        // onCheckedChanged and initHourChart is called directly below; registering the listener
        // first would set up and request the hour chart twice.
        mHourRb.setChecked(true);

        initEvents();
        initHourChart();
    }

    /**
     * Loads the two triangle drawables once and sets their bounds to their minimum size, which
     * setCompoundDrawables needs to draw them; the active one goes under the checked button and
     * the default one under the others.
     */
    public void setCompoundDrawables() {

        if (mDrawable == null) {
            mDrawable = getResources().getDrawable(R.drawable.ic_energy_triangle);
            if (mDrawable != null) {
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                        mDrawable.getMinimumHeight());
            }
        }

        if (mDefaultDrawable == null) {
            mDefaultDrawable = getResources().getDrawable(R.drawable.ic_energy_triangle_default);
            if (mDefaultDrawable != null) {
                mDefaultDrawable.setBounds(0, 0, mDefaultDrawable.getMinimumWidth(),
                        mDefaultDrawable.getMinimumHeight());
            }
        }
        mHourRb.setCompoundDrawables(null, null, null, mHourRb.isChecked() ? mDrawable : mDefaultDrawable);
        mDayRb.setCompoundDrawables(null, null, null, mDayRb.isChecked() ? mDrawable : mDefaultDrawable);
        mMonthRb.setCompoundDrawables(null, null, null, mMonthRb.isChecked() ? mDrawable : mDefaultDrawable);
    }

    private void initEvents() {
        mDateRg.setOnCheckedChangeListener(this);
        //触屏监听
        mChartviewSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the scroll view starts its scroller task with a per-mode value
                // and the page count; returning false lets the scroll view still handle the touch
                // itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mHourRb.isChecked()) {
                        mChartviewSv.startScrollerTask(3600, hours);
                    } else if (mDayRb.isChecked()) {
                        mChartviewSv.startScrollerTask(4500, days);
                    } else {
                        mChartviewSv.startScrollerTask(1800, months);
                    }
                }
                return false;
            }
        });
        //滑到最左，请求数据
        mChartviewSv.setOnScrollStopListner(new CustomScrollView.OnScrollStopListner() {
            @Override
            public void onScrollToRightEdge() {

            }

            @Override
            public void onScrollToRandom() {

            }

            @Override
            public void onScrollToLeftEdge() {
                // Loads an older page only when the current ones are full: the last response must
                // be non-empty and dayHour a multiple of 24. Each hour page spans one day, so the
                // request goes hours days back; after the first page that is 24 hours back.
                if (mHourRb.isChecked()) {
                    if (historyDataBean.getContent().size() != 0 && dayHour.size() % 24 == 0) {
                        Calendar ca = Calendar.getInstance();
                        ca.add(Calendar.DATE, -hours);
                        getTemHistory(0, setTime(ca));
                    }
                } else if (mDayRb.isChecked()) {
                    // Each day page is taken as 30 days, so the request time steps back days × 30
                    // days.
                    if (monthDay.size() != 0 && monthDay.size() % 30 == 0) {
                        Calendar ca = Calendar.getInstance();
                        ca.add(Calendar.DATE, -days * 30);
                        getTemHistory(1, setTime(ca));
                    }
                } else {
                    // A month page spans 12 months, so with months at 2 the request goes 24 months
                    // back.
                    if (yearMonth.size() != 0 && yearMonth.size() % 12 == 0) {
                        Calendar ca = Calendar.getInstance();
                        ca.add(Calendar.MONTH, -months * 12);
                        getTemHistory(2, setTime(ca));
                    }
                }
            }

            // Uses the same pattern as time, so every request sends its date in one format.
            private String setTime(Calendar ca) {
                Date cal = ca.getTime();
                return StaticUtils.dateFormat("yyyy/MM/dd/HH/mm/ss").format(cal);
            }
        });
    }

    @Override
    protected void setTitleBar() {
        // Sets which title bar items show and makes the left button, with a back icon, close the
        // screen.
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the date radio group is handled. A mode with pages loaded gets its width and label
        // restored from its counter, is redrawn from its display list and scrolled right; a mode
        // never loaded goes through its init method, which requests the first page.
        switch (group.getId()) {
            case R.id.temperature_sense_date_rg:
                switch (checkedId) {
                    case R.id.temperature_sense_hour_rb:
                        if (hours != 0) {
                            hourBack();
                            setCount(dayHour, twoId, 0);
                            StaticUtils.scrollToRight(mChartviewSv, mChartviewX, 0);
                        } else {
                            initHourChart();
                        }
                        break;
                    case R.id.temperature_sense_day_rb:

                        if (days != 0) {
                            dayBack();
                            setCount(monthDay, twoId, 1);
                            StaticUtils.scrollToRight(mChartviewSv, mChartviewX, 0);
                        } else {
                            initDayChart();
                        }
                        break;
                    case R.id.temperature_sense_month_rb:
                        if (months != 0) {
                            monthBack();
                            setCount(yearMonth, twoId, 2);
                            StaticUtils.scrollToRight(mChartviewSv, mChartviewX, 0);
                        } else {
                            initMonthChart();
                        }
                        break;
                }
                break;
        }
    }


    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_temperature);
    }


    /**
     * Clears the label, takes layoutParams, sizes the chart for 24 points and sets the X axis to
     * one page before seeding dayHour with zeros and requesting type 0 at the creation time; the
     * placeholders are cleared when the response arrives.
     */
    private void initHourChart() {
        mDate.setText("");//设置时间
        layoutParams = mChartviewX.getLayoutParams();
        StaticUtils.scrollToRight(mChartviewSv, mChartviewX, 0);//滑到最右
        layoutParams.width = TemperatureSensorViewX.setViewWidth(24, mContext);//滑动条宽度
        mChartviewX.requestLayout();
        mChartviewX.setDate(HOUR, 1);//设置X轴
        for (int i = 0; i < 24; i++) {
            dayHour.add(0f);
        }
        //默认通讯一次
        getTemHistory(0, time);
    }


    /**
     * Same steps as the hour setup with 30 points and type 1, reusing the layoutParams taken by
     * initHourChart.
     */
    private void initDayChart() {
        mDate.setText("");//设置时间
        StaticUtils.scrollToRight(mChartviewSv, mChartviewX, 0);//滑到最右
        layoutParams.width = TemperatureSensorViewX.setViewWidth(30, mContext);//滑动条宽度
        mChartviewX.requestLayout();
        mChartviewX.setDate(DAY, 1);//设置X轴
        for (int i = 0; i < 30; i++) {
            monthDay.add(0f);
        }
        getTemHistory(1, time);
    }


    /**
     * Same steps with 12 points and type 2.
     */
    private void initMonthChart() {
        mDate.setText("");//设置时间
        StaticUtils.scrollToRight(mChartviewSv, mChartviewX, 0);//滑到最右
        layoutParams.width = TemperatureSensorViewX.setViewWidth(12, mContext);//滑动条宽度
        mChartviewX.requestLayout();
        mChartviewX.setDate(MONTH, 1);//设置X轴
        for (int i = 0; i < 12; i++) {
            yearMonth.add(0f);
        }
        getTemHistory(2, time);
    }

    /**
     * Shows the loading dialog and asks for one page of the given type, 0 hour, 1 day or 2 month,
     * for this device and sensor at the given time; an unsuccessful response only closes the
     * dialog and leaves counters and charts as they were.
     */
    private void getTemHistory(final int type, String time) {
        Tip.showLoadDialog(mContext);
        RequestClient.queryTemHistory(mContext, mInfo.getSn(), mSensorDetailsInfo.getId(), type, time, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                Tip.closeLoadDialog();
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    // The data value is read as text and parsed again, and its text is then handed
                    // to Gson to build the bean.
                    JSONObject dataObject = new JSONObject(response.getString("data"));
                    historyDataBean = new Gson().fromJson(dataObject.toString(), TemperatureHistoryDataBean.class);
                    List<Integer> content = historyDataBean.getContent();
                    switch (type) {
                        case 0:
                            setData(content, HOUR);
                            // The counter rises before the dispose call, so the width, label and
                            // axis it computes already include the new page.
                            hours++;
                            disposeHourData();
                            break;
                        case 1:
                            setData(content, DAY);
                            days++;
                            disposeDayData();
                            break;
                        case 2:
                            setData(content, MONTH);
                            months++;
                            disposeMonthData();
                            break;
                    }
                }
            }

            // Merges a page into the per-mode cache in reverse order: the first page becomes the
            // stored list, reversed, and each later page's values are inserted one by one at the
            // front of the list the cached bean returns. Example: a first page [a, b, c] is stored
            // as [c, b, a]; a next page [d, e] makes it [e, d, c, b, a].
            private void setData(List<Integer> content, String flag) {
                List<Integer> list = new ArrayList<>();
                if (!historyDataBeans.containsKey(flag)) {
                    for (int i = 0; i < content.size(); i++) {
                        list.add(0, content.get(i));
                    }
                    historyDataBean.setContent(list);
                    historyDataBeans.put(flag, historyDataBean);
                } else {
                    list = historyDataBeans.get(flag).getContent();
                    for (int i = 0; i < content.size(); i++) {
                        list.add(0, content.get(i));
                    }
                }
            }
        });
    }

    //请求完小时
    private void disposeHourData() {
        // Clears before rebuilding because disposeData turns the whole cache into values, not just
        // the new page; this also drops the zero placeholders.
        dayHour.clear();
        disposeData(dayHour, HOUR);
        hourBack();//设置时间
        StaticUtils.scrollToLeft(mChartviewSv, mChartviewX, 3800);//滑到最左
        setCount(dayHour, twoId, 0);//设置数据
    }


    //请求完天
    private void disposeDayData() {
        // Same order as the hour case: rebuild, then width and label, then scroll, then draw.
        monthDay.clear();
        disposeData(monthDay, DAY);
        dayBack();//设置时间
        StaticUtils.scrollToLeft(mChartviewSv, mChartviewX, 4500);//滑到最左
        setCount(monthDay, twoId, 1);//设置数据
    }

    //处理完月
    private void disposeMonthData() {
        // Same order as the hour and day cases.
        yearMonth.clear();
        disposeData(yearMonth, MONTH);
        monthBack();//设置时间
        StaticUtils.scrollToLeft(mChartviewSv, mChartviewX, 1800);//滑到最左
        setCount(yearMonth, twoId, 2);//设置数据
    }


    private void hourBack() {
        // Width covers all loaded hour pages at 24 points each. The label starts hours × 24 − 1
        // hours before now and ends at the current hour; with hours at 2 it starts 47 hours back.
        layoutParams.width = TemperatureSensorViewX.setViewWidth(hours * 24, mContext);//滑动条宽度
        Calendar cal = Calendar.getInstance();
        Calendar calnow = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, -hours * 24 + 1);
        String to = getResources().getString(R.string.to);
        mDate.setText(StaticUtils.stringFormat("%02d-%02d %02d:00  " + to + "  %02d-%02d %02d:00", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), calnow.get(Calendar.MONTH) + 1, calnow.get(Calendar.DATE), calnow.get(Calendar.HOUR_OF_DAY)));
        mChartviewX.requestLayout();
        mChartviewX.setDate(HOUR, hours);//X轴
    }

    private void dayBack() {
        // Range runs from days × 30 days ago to yesterday; with days at 1 that is 30 days back to
        // one day back.
        layoutParams.width = TemperatureSensorViewX.setViewWidth(days * 30, mContext);
        Calendar cal = Calendar.getInstance();
        Calendar calnow = Calendar.getInstance();
        cal.add(Calendar.DATE, -days * 30);
        calnow.add(Calendar.DATE, -1);//减一天
        String to = getResources().getString(R.string.to);
        String time = String.format("%02d-%02d  " + to + "  %02d-%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), calnow.get(Calendar.MONTH) + 1, calnow.get(Calendar.DATE));
        mDate.setText(time);
        mChartviewX.requestLayout();
        mChartviewX.setDate(DAY, days);//X轴
    }

    private void monthBack() {
        // Range runs from months × 12 months ago to last month and shows year and month; with
        // months at 1 that is 12 months back to one month back, and the year prints in full
        // because %02d only pads.
        layoutParams.width = TemperatureSensorViewX.setViewWidth(months * 12, mContext);
        Calendar cal = Calendar.getInstance();
        Calendar calnow = Calendar.getInstance();
        cal.add(Calendar.MONTH, -months * 12);
        calnow.add(Calendar.MONTH, -1);
        String to = getResources().getString(R.string.to);
        mDate.setText(String.format("%02d-%02d  " + to + "  %02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, calnow.get(Calendar.YEAR), calnow.get(Calendar.MONTH) + 1));
        mChartviewX.requestLayout();
        mChartviewX.setDate(MONTH, months);//X轴
    }


    private void setCount(ArrayList<Float> floats, int id, int type) {
        // The chart views know ids 1 to 6 only; outdoor 41 and 42 are drawn like 1 and 2.
        int chartId = id == 41 ? 1 : id == 42 ? 2 : id;
        // The X chart also gets the mode, 0 hour, 1 day or 2 month; the Y axis gets only the
        // values and id.
        mChartviewX.setCount(floats, chartId, type);
        mChartviewY.setCount(floats, chartId);
    }


    //处理数据
    private void disposeData(ArrayList<Float> arrayList, String type) {
        // Builds the series from the merged cache and fills gaps: leading zeros take the first
        // non-zero value, and each later zero takes the value before it. Example: [0, 0, 5, 0, 7]
        // gives [5, 5, 5, 5, 7]. If every value is zero, nothing is added and the chart list stays
        // empty.
        boolean startNotZero = true;
        List<Integer> temNumList = new ArrayList<>();
        int size = historyDataBeans.get(type).getContent().size();
        for (int i = 0; i < size; i++) {
            int num = historyDataBeans.get(type).getContent().get(i);
            if (startNotZero) {
                if (num != 0) {
                    startNotZero = false;
                    // Adds the first non-zero value i + 1 times so temNumList holds one entry per
                    // index so far, which keeps the i − 1 lookup in isZero aligned.
                    for (int j = 0; j < i + 1; j++) {
                        temNumList.add(num);
                    }
                }
            } else {
                num = isZero(temNumList, i, num);
                temNumList.add(num);
            }
        }
        for (Integer integer : temNumList) {
            float data = integer;
            // Turns raw integers into display values by sensor type. Type 1 is divided by 10 with
            // 100 subtracted, except that 0 stays 0; for example raw 1234 gives 23.4. Type 41 is
            // handled like type 1 and type 42 like type 2. Types 2, 5 and 6 are divided by 10,
            // types 3 and 4 are used as they are, and other types add nothing, which leaves the
            // chart empty.
            switch (twoId) {
                case 1:
                case 41:
                    arrayList.add(data == 0 ? 0 : Float.valueOf(data / 10 - 100));
                    break;
                case 2:
                case 42:
                    arrayList.add(data / 10);
                    break;
                case 3:
                    arrayList.add(data);
                    break;
                case 4:
                    arrayList.add(data);
                    break;
                case 5:
                    arrayList.add(data / 10);
                    break;
                case 6:
                    arrayList.add(data / 10);
                    break;
            }
        }
    }

    /**
     * Returns the previous filled value for a zero at index i, and returns a non-zero value or a
     * zero at index 0 unchanged; disposeData only calls it with i of 1 or more.
     */
    private int isZero(List<Integer> arrayList, int i, int content) {
        if (content == 0) {
            if (i != 0) {
                content = arrayList.get(i - 1);
            }
        }
        return content;
    }
}
