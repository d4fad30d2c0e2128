/*
 * Checks that a motion sensor's trigger history loads in pages as the list is scrolled, with the
 * newest event first.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.TriggerSensorGroupListActivity;
import com.torrerel.home.tool.StaticUtils;

import org.junit.Test;

import standin.Cloud;
import standin.Hubs;

public class TriggerHistoryTest extends HubTest {

    @Test
    public void pagesTheSensorsEventsNewestFirst() throws Exception {
        String id = Hubs.addSensor(hub, 0x14, "Hall motion", 0, 80).getString("id");
        // Rounds now down to a whole minute, e.g. 125 s becomes 120 s, so every event lies an
        // exact number of half hours from it.
        long now = System.currentTimeMillis() / 1000 / 60 * 60;
        // Twenty events 1800 s apart, recorded oldest first, from now−36000 s to now−1800 s.
        for (int i = 20; i >= 1; i--) {
            Hubs.trigger(hub, id, now - i * 1800L, 1);
        }
        TriggerSensorGroupListActivity list = openSensor("Hall motion", TriggerSensorGroupListActivity.class);

        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 15, 10000));
        rv.scrollToPosition(14);
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 20, 10000));
        rv.scrollToPosition(19);
        // The third request is at index 30 and finds no events, so the list stays at 20.
        assertTrue(Host.until(() -> calls(522) == 3, 10000));           // an empty page ends the list
        assertEquals(30, Cloud.lastCall(522).json.getInt("index"));
        assertEquals(20, rv.getAdapter().getItemCount());
        for (int p : new int[]{0, 14, 15, 19}) {
            rv.scrollToPosition(p);
            assertTrue(Host.until(() -> rv.findViewHolderForAdapterPosition(p) != null, 10000));
            // Newest first means position p shows the event at now−(p+1)·1800 s: position 0 is 30
            // minutes ago and position 19 ten hours ago.
            assertEquals(StaticUtils.timesDate((int) (now - (p + 1) * 1800L), "HH:mm"), ((TextView) rv
                    .findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.item_sensor_trigger_group_time)).getText().toString());
        }
    }
}
