/*
 * Feeds a temperature sensor hourly readings through Hubs and checks the chart screen against what
 * it asks for and draws. Each history request, call 521, must carry the chart type (0 for hours, 1
 * for days, 2 for months), the sensor id, and a start time in whole seconds. Scrolling the chart
 * to its left edge must fetch the day before and double the chart's width. For readings below
 * zero, a Canvas subclass records the drawing calls instead of pixels, so points can be compared
 * with the x axis and the y-axis labels can be read.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.TemperatureSensorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

import standin.Cloud;
import standin.Hubs;

public class HistoryChartTest extends HubTest {

    @Test
    public void hourDayAndMonthChartsAndEarlierPages() throws Exception {
        String id = Hubs.addSensor(hub, 0x01, "Living room", 0, 90).getString("id");
        long now = System.currentTimeMillis() / 1000;
        // 800 days of hourly readings, oldest first, with a value that repeats every 24 hours,
        // 1200 + h % 24 * 5. For example, h = 25 gives 1205, the same as h = 1.
        for (int h = 800 * 24; h >= 0; h--) {
            Hubs.record(hub, id, now - h * 3600L, 1200 + h % 24 * 5);
        }
        TemperatureSensorActivity chart = openSensor("Living room", TemperatureSensorActivity.class);

        // The hour chart starts at the current hour. Minutes and seconds are zeroed here; the
        // milliseconds left over vanish when assertRequest divides by 1000.
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        assertTrue(Host.until(() -> !text(chart, R.id.temperature_sense_date).isEmpty(), 10000));
        assertRequest(0, hour, id);
        View x = chart.findViewById(R.id.temperature_chartview);
        // Width of the chart before any earlier day is added; the doubled value below proves one
        // day went in front.
        int width = x.getLayoutParams().width;

        // dragged to the left edge: the day before is loaded and put in front
        View sv = chart.findViewById(R.id.temperature_chartview_sv);
        // Scrolling to x 0 and lifting a finger there starts the load of the earlier page. The
        // wait needs both the second call 521 and the doubled width.
        sv.scrollTo(0, 0);
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Host.until(() -> calls(521) == 2 && x.getLayoutParams().width == 2 * width, 10000));
        // The request for the earlier page starts the same hour one day back. At 15:00, for
        // example, it asks from 15:00 the day before.
        hour.add(Calendar.DATE, -1);
        assertRequest(0, hour, id);
        // The date label then starts 23 hours further back. In the same example that is 16:00 two
        // days back, the first hour of the now doubled chart.
        hour.add(Calendar.HOUR_OF_DAY, -23);
        assertTrue(text(chart, R.id.temperature_sense_date).startsWith(format("MM-dd HH:00", hour)));

        // The day chart requests from today's midnight, and its date label ends with yesterday; on
        // the 10th, for example, it ends with the 9th.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        chart.findViewById(R.id.temperature_sense_day_rb).performClick();
        assertTrue(Host.until(() -> calls(521) == 3 && !text(chart, R.id.temperature_sense_date).isEmpty(), 10000));
        assertRequest(1, day, id);
        day.add(Calendar.DATE, -1);
        assertTrue(text(chart, R.id.temperature_sense_date).endsWith(format("MM-dd", day)));

        // Back to today, then to the 1st of the month: the month chart asks from midnight on the
        // 1st.
        day.add(Calendar.DATE, 1);
        day.set(Calendar.DATE, 1);
        chart.findViewById(R.id.temperature_sense_month_rb).performClick();
        assertTrue(Host.until(() -> calls(521) == 4 && !text(chart, R.id.temperature_sense_date).isEmpty(), 10000));
        assertRequest(2, day, id);
    }

    @Test
    public void subZeroReadingsStayAboveTheAxis() throws Exception {
        String id = Hubs.addSensor(hub, 0x01, "Garden", 0, 90).getString("id");
        long now = System.currentTimeMillis() / 1000;
        // Readings rise with h, so the oldest, 23 hours back, is 965 + 23 * 5 = 1080, and the
        // newest is 965.
        for (int h = 23; h >= 0; h--) {
            Hubs.record(hub, id, now - h * 3600L, 965 + h * 5);               // down to -3.5 now
        }
        TemperatureSensorActivity chart = openSensor("Garden", TemperatureSensorActivity.class);
        assertTrue(Host.until(() -> !text(chart, R.id.temperature_sense_date).isEmpty(), 10000));
        List<Float> lines = new ArrayList<>(), points = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Records instead of painting: the start y of each line, the y of each point circle, and
        // each text drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(y0);
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                points.add(y);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        };
        // The chart and its y axis draw into the same recorder, so the label list holds the y-axis
        // labels too.
        chart.findViewById(R.id.temperature_chartview).draw(canvas);
        chart.findViewById(R.id.temperature_chartview_y).draw(canvas);
        // Screen y grows downward, so a point at or above the axis has a y no larger than the axis
        // line's y.
        assertTrue(Collections.max(points) <= lines.get(0));               // the x axis is drawn first
        assertTrue(labels.toString(), labels.contains("-10.0"));
    }

    /**
     * Checks the last call 521: its chart type, sensor id, and start time as whole seconds written
     * as text.
     */
    private static void assertRequest(int type, Calendar from, String id) {
        JSONObject sent = Cloud.lastCall(521).json;
        assertEquals(type, sent.optInt("type"));
        assertEquals(id, sent.optString("id"));
        assertEquals(String.valueOf(from.getTimeInMillis() / 1000), sent.optString("time"));
    }

    /**
     * Locale.US keeps the formatted digits and separators independent of the machine's locale.
     */
    private static String format(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
