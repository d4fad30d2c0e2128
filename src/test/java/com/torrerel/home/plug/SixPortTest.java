/*
 * Checks the strip's details grid and its per-port dialog, using a strip whose ports draw 10 to 60
 * W with ports 1 to 3 on. Grid positions are 0-based, so position i shows port i + 1. Each switch
 * tap is checked both in the Device's switches array and in the displayed value.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.plug.PowerDetailsActivity;
import com.torrerel.home.activity.plug.PowerDetailsDialogActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;

import org.junit.Test;

/** The strip's details show each port; a port's switch and its own dialog. */
public class SixPortTest extends PlugTest {

    @Test
    public void eachPortAndItsDialog() throws Exception {
        PowerPlugMainActivity a = open(strip(new int[]{10000, 20000, 30000, 40000, 50000, 60000}, 1, 2, 3));
        // 60.0 equals ports 1 to 3 together: 10 + 20 + 30 W.
        assertTrue(Host.until(() -> text(a, R.id.power_value).equals("60.0"), 3000));
        click(a, R.id.power_details);
        PowerDetailsActivity details = nextActivity(PowerDetailsActivity.class);
        RecyclerView grid = details.findViewById(R.id.power_details_RecyclerView);
        assertTrue(Host.until(() -> value(grid, 2).equals("30.0"), 3000));
        // Port 4 is off, so it reads 0.0 even though its draw is set to 40000 mW.
        assertEquals("0.0", value(grid, 3));
        assertEquals(View.VISIBLE, cell(grid, 3).findViewById(R.id.power_details_status_off).getVisibility());

        assertTrue(cell(grid, 3).findViewById(R.id.power_details_status_off).performClick());   // port 4 on
        assertTrue(Host.until(() -> value(grid, 3).equals("40.0"), 6000));
        // Only port 4 changed; the other ports keep their states.
        assertArrayEquals(new int[]{1, 1, 1, 1, 0, 0}, device.switches);
        assertEquals("20.0", value(grid, 1));

        // Position 1 is port 2, so its dialog is named Socket 2.
        assertTrue(cell(grid, 1).performClick());                                        // port 2's dialog
        PowerDetailsDialogActivity dialog = nextActivity(PowerDetailsDialogActivity.class);
        assertEquals("Socket 2", text(dialog, R.id.dialog_power_name));
        assertTrue(Host.until(() -> text(dialog, R.id.dialog_power_value).equals("20.0"), 3000));
        // The on button is the one shown while the port is on; tapping it switches port 2 off.
        click(dialog, R.id.dialog_power_status_on);                                      // port 2 off
        assertTrue(Host.until(() -> device.switches[1] == 0, 3000));
        assertArrayEquals(new int[]{1, 0, 1, 1, 0, 0}, device.switches);
        assertTrue(Host.until(() -> text(dialog, R.id.dialog_power_value).equals("0.0")
                && shown(dialog, R.id.dialog_power_status_off), 4000));
    }

    private static View cell(RecyclerView grid, int position) {
        return row(grid, position);
    }

    private static String value(RecyclerView grid, int position) {
        View cell = cell(grid, position);
        // Returns an empty string while the cell is not yet laid out, so the equality checks in
        // the waits above do not meet a null.
        return cell == null ? "" : text(cell, R.id.power_details_value);
    }
}
