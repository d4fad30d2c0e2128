/*
 * Sets a countdown on the timer tab and checks the commands that Cloud records: 515 each time the
 * tab is shown, and 204 to start or stop the countdown. Cloud.calls is cleared before the tab is
 * shown again, so a non-null lastCall(515) proves a fresh read. The light starts on, so the
 * countdown's action is "switch off", and after the stop the light must still be on.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.Cloud;

/** Tab 2: a countdown that switches the light (cmd 204), read back (cmd 515), and stopped. */
public class TimerTest extends LightTest {

    @Test
    public void countdownSetReadBackAndStopped() throws Exception {
        light.switches[0] = 1;
        MelodyLightMainActivity screen = openLight();
        click(screen, R.id.light_timer_fragment_rb);
        // Shows the tab only after the 515 read has been sent; the 300 ms idle lets the screen
        // apply the answer.
        assertTrue(Host.waitFor(() -> Cloud.lastCall(515) != null));
        Host.idle(300);
        assertFalse(((CheckBox) screen.findViewById(R.id.light_timer_turn_on_cb)).isChecked()); // on now: "off"
        ((NumberPicker) screen.findViewById(R.id.light_timer_min_np)).setValue(2);
        // Two minutes on the picker must be sent as a 204 delay of 120 seconds with switch 0,
        // meaning off, because the light is on.
        click(screen, R.id.light_timer_status_start);
        assertTrue(Host.waitFor(() -> Cloud.lastCall(204) != null));
        JSONObject sent = Cloud.lastCall(204).json;
        assertEquals(120, sent.getInt("delay"));
        assertEquals(0, sent.getInt("switch"));
        Host.idle(1200);                                       // counting down from 02:00
        // After 1.2 s the countdown shows 1:58.8, so the minutes read "01".
        assertEquals("01", text(screen, R.id.light_timer_min));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.light_timer_status_stop).getVisibility());

        click(screen, R.id.light_color_fragment_rb);           // away and back: read from the bulb
        // Cleared here, so lastCall(515) can only be the read made when the tab is shown again.
        Cloud.calls.clear();
        click(screen, R.id.light_timer_fragment_rb);
        assertTrue(Host.waitFor(() -> Cloud.lastCall(515) != null
                && screen.findViewById(R.id.light_timer_status_stop).getVisibility() == View.VISIBLE));
        assertEquals("01", text(screen, R.id.light_timer_min));

        click(screen, R.id.light_timer_status_stop);
        assertTrue(Host.waitFor(() -> screen.findViewById(R.id.light_timer_status_start).getVisibility() == View.VISIBLE));
        // Stopping the countdown sends 204 again with a delay of 0.
        assertEquals(0, Cloud.lastCall(204).json.getInt("delay"));
        Cloud.calls.clear();
        click(screen, R.id.light_color_fragment_rb);
        click(screen, R.id.light_timer_fragment_rb);
        assertTrue(Host.waitFor(() -> Cloud.lastCall(515) != null));
        Host.idle(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.light_timer_status_start).getVisibility());
        // The countdown was stopped before it ran out, so the light's first switch is still 1.
        assertEquals(1, light.switches[0]);
    }
}
