/*
 * Long-presses sensor rows on the hub screen to rename one sensor and delete another through the
 * action sheet. Both the screen and the hub's own records are checked.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;

import org.junit.Test;

import standin.Cloud;
import standin.Hubs;

public class RenameDeleteSensorTest extends HubTest {

    @Test
    public void renamesAndDeletesByLongPress() throws Exception {
        String door = Hubs.addSensor(hub, 0x15, "Front door", 0, 90).getString("id");
        String motion = Hubs.addSensor(hub, 0x14, "Hall motion", 0, 80).getString("id");
        SmartSensorMainActivity screen = openHub().get();
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Front door") != null, 10000));

        HubOverviewTest.row(screen, "Front door").findViewById(R.id.item_sense_rl).performLongClick();
        sheetItem(screen.getString(R.string.edit_name));
        enterName("Back door");
        // The new name must show in the list and be stored on the hub under the same sensor id.
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Back door") != null, 10000));
        assertEquals("Back door", Hubs.find(hub, door).getString("name"));

        HubOverviewTest.row(screen, "Hall motion").findViewById(R.id.item_sense_rl).performLongClick();
        sheetItem(screen.getString(R.string.delete));
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Hall motion") == null, 10000));
        // Deleting sends a request counted by calls(229) with op 1, after which the hub keeps only
        // the door sensor.
        assertEquals(1, Cloud.lastCall(229).json.getInt("op"));
        assertNull(Hubs.find(hub, motion));
        assertEquals(1, Hubs.sensors(hub).length());
    }
}
