/*
 * Drives the plug screen's power tab against one plug drawing 60000 mW, which is shown as 60.0.
 * The test changes the draw on the Device object, then switches the plug off and on through the
 * screen. Each time it checks both the device state and the displayed reading.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;

import org.junit.Test;

/** The power tab shows the live reading; its on/off button switches the plug. */
public class PowerTest extends PlugTest {

    @Test
    public void liveWattsAndOnOff() throws Exception {
        PowerPlugMainActivity a = open(plug(60000));
        assertEquals("Desk lamp", text(a, R.id.power_title_name));
        assertTrue(Host.until(() -> text(a, R.id.power_value).equals("60.0"), 3000));

        device.watts[0] = 75500;                         // the load changes: the next poll shows it
        assertTrue(Host.until(() -> text(a, R.id.power_value).equals("75.5"), 5000));

        click(a, R.id.power_status_on);                  // off
        assertTrue(Host.until(() -> device.switches[0] == 0, 3000));
        assertTrue(shown(a, R.id.power_status_off));
        // Switching off also zeroes the device's draw, and the reading follows it to 0.0.
        assertTrue(Host.until(() -> text(a, R.id.power_value).equals("0.0") && device.watts[0] == 0, 5000));
        Host.idle(500);

        click(a, R.id.power_status_off);                 // on again: the reading comes back
        // The draw returns to the earlier 75500 mW, so 75.5 comes back with the switch.
        assertTrue(Host.until(() -> device.switches[0] == 1 && text(a, R.id.power_value).equals("75.5"), 5000));
        assertTrue(shown(a, R.id.power_status_on));
    }
}
