/*
 * Checks the hub's main screen against a hub set up with three sensors and an alarm state, then
 * changes the hub and checks that the screen follows after one poll. Rows are read through row and
 * value, which search only the sensor list's attached children by their name text, so a row not
 * yet bound reads as null.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.view.sensor.ProgressToggleButton;

import org.json.JSONObject;
import org.junit.Test;

import standin.Hubs;

public class HubOverviewTest extends HubTest {

    @Test
    public void showsSensorsAndHubStateAndFollowsThem() throws Exception {
        JSONObject temp = Hubs.addSensor(hub, 0x01, "Living room", 1235, 90);
        Hubs.addSensor(hub, 0x15, "Front door", 0, 10);
        Hubs.addSensor(hub, 0x14, "Hall motion", 0, 80);
        hub.state.put("alarmstate", 1);
        SmartSensorMainActivity screen = openHub().get();

        // Waiting for the last-added sensor's row to show a value means the list is bound before
        // the other rows are read.
        assertTrue(Host.until(() -> value(screen, "Hall motion") != null, 10000));
        // The sensor was added with raw reading 1235 and must show as 23.5℃; the later reading
        // 1250 must show as 25.0℃.
        assertEquals("23.5℃", value(screen, "Living room"));
        assertEquals(screen.getString(R.string.no_trigger), value(screen, "Hall motion"));
        // Only Front door was added with 10 as its last argument; Living room, added with 90, must
        // keep item_sense_electric hidden.
        assertEquals(View.VISIBLE, row(screen, "Front door").findViewById(R.id.item_sense_electric).getVisibility());
        assertEquals(View.GONE, row(screen, "Living room").findViewById(R.id.item_sense_electric).getVisibility());
        assertTrue(((ProgressToggleButton) screen.findViewById(R.id.smart_sensor_security_status)).isChecked());
        assertFalse(((ProgressToggleButton) screen.findViewById(R.id.smart_sensor_light_status)).isChecked());

        // the hub changes; the next poll (5 s) shows it
        Hubs.record(hub, temp.getString("id"), System.currentTimeMillis() / 1000, 1250);
        hub.state.put("light", 1);
        // 5200 ms is the 5 s poll plus a 200 ms margin, so the poll's answer is on screen before
        // the assertions.
        Host.idle(5200);
        assertEquals("25.0℃", value(screen, "Living room"));
        assertTrue(((ProgressToggleButton) screen.findViewById(R.id.smart_sensor_light_status)).isChecked());
    }

    static View row(SmartSensorMainActivity screen, String name) {
        return row(screen, R.id.smartSensorRecyclerView, R.id.item_sense_note, name);
    }

    static String value(SmartSensorMainActivity screen, String name) {
        View row = row(screen, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.item_sense_value)).getText().toString();
    }
}
