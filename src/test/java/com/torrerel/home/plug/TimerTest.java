/*
 * Covers the timer tab for both kinds of device, starting from one device list. The plug in row 0
 * has a single countdown set with hour and minute pickers. The strip in row 1 shows one row per
 * port, and each row opens its own TimerActivity. Timers are read back from the last call 204: its
 * delay is in seconds, and its switch follows the turn-on checkbox.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;
import com.torrerel.home.activity.plug.TimerActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.Cloud;

/** The plug's countdown (start, countdown, stop) and the strip's per-port timers. */
public class TimerTest extends PlugTest {

    @Test
    public void plugCountdownAndStripPortTimer() throws Exception {
        // The plug is passed first, so device refers to the plug for the whole test.
        MainActivity main = list(plug(60000), strip(new int[6], 1));
        PowerPlugMainActivity a = open(main, 0);
        click(a, R.id.power_plug_timer_rb);
        // Call 515 shows the tab has asked for the timer state; the short idle lets the screen
        // apply it.
        assertTrue(Host.until(() -> Cloud.lastCall(515) != null, 3000));
        Host.idle(300);
        CheckBox target = a.findViewById(R.id.six_port_one_port_timer_turn_on_cb);
        assertFalse(target.isChecked());                              // the plug is on: the timer turns it off
        ((NumberPicker) a.findViewById(R.id.six_port_one_port_timer_hour_np)).setValue(1);
        ((NumberPicker) a.findViewById(R.id.six_port_one_port_timer_min_np)).setValue(5);
        click(a, R.id.six_port_one_port_timer_status_start);
        assertTrue(Host.until(() -> shown(a, R.id.six_port_one_port_timer_status_stop), 3000));
        JSONObject sent = Cloud.lastCall(204).json;
        // 1 hour and 5 minutes: 3600 + 300 = 3900 seconds.
        assertEquals(3900, sent.getInt("delay"));
        assertEquals(0, sent.getInt("switch"));
        assertEquals(string(a, R.string.turn_off), text(a, R.id.six_port_one_port_timer_status_tv));
        Host.idle(2100);                                              // the countdown runs
        // After about 2 s, 3898 seconds remain, shown as 01:04:58; only the first seconds digit is
        // compared, so small timing drift still passes.
        assertEquals("01:04:5", text(a, R.id.six_port_one_port_timer_hour) + ":"
                + text(a, R.id.six_port_one_port_timer_min) + ":" + text(a, R.id.six_port_one_port_timer_sec).charAt(0));

        click(a, R.id.six_port_one_port_timer_status_stop);           // stop cancels it
        assertTrue(Host.until(() -> shown(a, R.id.six_port_one_port_timer_status_start), 3000));
        // Stopping sends the same call with a delay of 0.
        assertEquals(0, Cloud.lastCall(204).json.getInt("delay"));

        click(a, R.id.plug_timer_title_left);
        // Leaving finishes the plug screen; main stays open so the strip can be reached.
        assertTrue(a.isFinishing());
        PowerPlugMainActivity s = open(main, 1);                      // the strip: one timer row per port
        click(s, R.id.power_plug_timer_rb);
        RecyclerView rows = s.findViewById(R.id.time_six_recyclerView);
        // A row at position 5 means all six port rows are present.
        assertTrue(Host.until(() -> row(rows, 5) != null, 3000));
        assertEquals("Socket 3", text(row(rows, 2), R.id.timer_port_name));
        // No timer runs on port 3 yet, so its time is hidden.
        assertEquals(View.INVISIBLE, row(rows, 2).findViewById(R.id.timer_port_time).getVisibility());
        assertTrue(row(rows, 2).performClick());
        TimerActivity port3 = nextActivity(TimerActivity.class);
        assertTrue(((CheckBox) port3.findViewById(R.id.timer_turn_on_cb)).isChecked());   // port 3 is off
        click(port3, R.id.timer_5m);
        assertTrue(Host.until(() -> shown(port3, R.id.timer_status_stop), 3000));
        sent = Cloud.lastCall(204).json;
        // Port numbers in this call are 1-based: row 2 is port 3.
        assertEquals(3, sent.getInt("port"));
        // The 5-minute button gives 5 * 60 = 300 seconds.
        assertEquals(300, sent.getInt("delay"));
        assertEquals(1, sent.getInt("switch"));
        back(port3);

        click(s, R.id.power_plug_schedule_rb);                        // back on the timer tab: reloaded
        click(s, R.id.power_plug_timer_rb);
        assertTrue(Host.until(() -> row(rows, 2).findViewById(R.id.timer_port_time).getVisibility() == View.VISIBLE, 3000));
        // The 300 seconds have been counting down, so the time now starts with 00:04.
        assertTrue(text(row(rows, 2), R.id.timer_port_time).startsWith("00:04:"));
        assertEquals(string(s, R.string.on), text(row(rows, 2), R.id.timer_port_status));
        // Port 2 never had a timer and still hides its time.
        assertEquals(View.INVISIBLE, row(rows, 1).findViewById(R.id.timer_port_time).getVisibility());
    }
}
