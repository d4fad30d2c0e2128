/*
 * Checks the plug's energy chart. Power records are set up with Plugs.drew, and the chart's drawn
 * text is read back by drawing it onto a Canvas under LEGACY graphics, where ShadowCanvas records
 * each text it draws. The test covers the hour page, scrolling to the day before, the day and
 * month views, cost mode at the default price, and a new price. Each period change is checked
 * through the type and time of the last call 510 the Cloud recorded. The price is kept in
 * Preferences and shown again when the plug is reopened.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.view.CustomScrollView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Cloud;
import standin.Plugs;

/** The energy chart, its earlier page, energy/cost and the price. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EnergyTest extends PlugTest {

    @Test
    public void hoursEarlierDayCostAndPrice() throws Exception {
        MainActivity main = list(plug(1000000));                      // 1 kW for the last 3 h, 500 W 30-26 h ago,
        long now = System.currentTimeMillis() / 1000;                 // 2 kW 10:00-12:00 three days ago
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        day.set(Calendar.HOUR_OF_DAY, 10);
        // This gives 2 kW from 10:xx three days ago; minutes and seconds are not cleared, so the
        // start is 10 o'clock plus the current minutes.
        Plugs.drew(device, day.getTimeInMillis() / 1000, 2000000);
        // The draw stops 7200 s later, so two hours at 2 kW make the 4 kWh checked in the day
        // view.
        Plugs.drew(device, day.getTimeInMillis() / 1000 + 7200, 0);
        Plugs.drew(device, now - 30 * 3600, 500000);
        // Four hours at 500 W, between 30 and 26 hours ago, give 500 Wh per hour; these hours are
        // off the current page.
        Plugs.drew(device, now - 26 * 3600, 0);
        Plugs.drew(device, now - 3 * 3600, 1000000);
        PowerPlugMainActivity a = open(main, 0);
        click(a, R.id.power_plug_energy_rb);
        View chart = a.findViewById(R.id.energy_chart_view);
        // Each full hour of the last three at 1000000 gives a bar of 1000.00 Wh.
        assertTrue(Host.until(() -> drawn(chart).contains("1000.00"), 3000));   // full hours: 1000 Wh each
        assertFalse(drawn(chart).contains("500.00"));
        assertEquals("Wh", text(a, R.id.energy_kwh));
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        // The call's time is the start of the current hour in epoch seconds. Milliseconds are not
        // cleared, but dividing by 1000 drops them.
        assertEquals(hour.getTimeInMillis() / 1000, Cloud.lastCall(510).json.getLong("time"));

        CustomScrollView scroll = a.findViewById(R.id.energy_chart_view_sv);  // to the left edge: the day before
        scroll.scrollTo(0, 0);
        // The scroll view asks for the earlier page only on ACTION_UP at the left edge, so the
        // scroll must come first.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Host.until(() -> drawn(chart).contains("500.00"), 3000));
        assertTrue(drawn(chart).contains("1000.00"));
        hour.add(Calendar.DAY_OF_MONTH, -1);
        // The earlier page asks for the same hour one day back.
        assertEquals(hour.getTimeInMillis() / 1000, Cloud.lastCall(510).json.getLong("time"));

        click(a, R.id.energy_day_rb);                                 // days: 4 kWh three days ago
        assertTrue(Host.until(() -> drawn(chart).contains("4.00"), 3000));
        // The day view asks with type 1 and shows kWh; the month view asks with type 2.
        assertEquals(1, Cloud.lastCall(510).json.getInt("type"));
        assertEquals("kWh", text(a, R.id.energy_kwh));
        click(a, R.id.energy_month_rb);
        assertTrue(Host.until(() -> Cloud.lastCall(510).json.optInt("type") == 2, 3000));

        click(a, R.id.energy_hour_rb);
        // Cost is energy × price. At 1.0 per kWh, 1 kWh costs 1.00 and 0.5 kWh costs 0.50. The
        // hour view is selected first so these hourly bars are the ones shown.
        click(a, R.id.energy_cost_rb);                                // costs at the default 1.0 per kWh
        assertTrue(drawn(chart).contains("1.00"));
        assertTrue(drawn(chart).contains("0.50"));
        assertFalse(drawn(chart).contains("1000.00"));

        click(a, R.id.energy_title_right);                            // price 3.05
        ((WheelView) a.findViewById(R.id.price1)).setCurrentItem(3);
        ((WheelView) a.findViewById(R.id.price2)).setCurrentItem(5);
        // The wheel positions 3 and 5 make the 3.05 shown on the 1 kWh bar.
        click(a, R.id.btnSubmit);
        assertTrue(drawn(chart).contains("3.05"));
        // The price is stored as the string "3.05" under "price".
        assertEquals("3.05", Preferences.getParam(a, "price", ""));

        click(a, R.id.energy_title_left);                             // kept when the plug is opened again
        PowerPlugMainActivity b = open(main, 0);
        click(b, R.id.power_plug_energy_rb);
        click(b, R.id.energy_cost_rb);
        View chart2 = b.findViewById(R.id.energy_chart_view);
        // A new activity reads the price back from Preferences, and the picker opens at the same
        // wheel positions.
        assertTrue(Host.until(() -> drawn(chart2).contains("3.05"), 3000));
        click(b, R.id.energy_title_right);
        assertEquals(3, ((WheelView) b.findViewById(R.id.price1)).getCurrentItem());
        assertEquals(5, ((WheelView) b.findViewById(R.id.price2)).getCurrentItem());
    }

    /** The texts the chart draws: hour labels and the value over each bar. */
    private static List<String> drawn(View chart) {
        // Bitmap.createBitmap rejects a zero width or height, which the chart has before layout,
        // so each side is at least 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 1),
                Math.max(chart.getHeight(), 1), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Every drawText on this canvas is recorded, hour labels included, so contains looks
        // through all of them.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
