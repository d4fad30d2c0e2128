/*
 * Builds an account with a plug and a hub and twelve scenes, opens the scene list, and checks its
 * rows, the twelve-scene limit, switching one scene off and on, and deleting another. The steps
 * depend on their order: the limit is checked while twelve scenes exist, and adding is tried again
 * only once the delete has brought the count down to eleven.
 */
package com.torrerel.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.sensor.AddNewSensorSceneActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;
import com.torrerel.home.view.toggleButton.ToggleButton;

import org.json.JSONObject;
import org.junit.Test;

import standin.Cloud;

/** The scene list: the account's scenes, a scene's switch, delete, twelve at most. */
public class SceneListTest extends SceneTest {

    @Test
    public void listSwitchDeleteAndTwelveAtMost() throws Exception {
        MainActivity main = withDevices(PLUG, "Desk plug", HUB, "Hub");
        scene(MANUAL, 101, "", 0, 0, PLUG);
        JSONObject motion = scene(HUB, 102, "14000001", 2, 1, PLUG);
        // With 101 and 102, the loop's ids 200 to 209 make twelve scenes, so the list is full.
        for (int i = 0; i < 10; i++) {
            scene(MANUAL, 200 + i, "", 0, 0, PLUG);
        }
        SensorSceneListActivity list = openScenes(main);
        assertEquals(12, rows(list, R.id.recyclerView));
        View row = row(list, R.id.recyclerView, 1);
        assertEquals(string(list, R.string.someone_moved) + " - Desk plug", text(row, R.id.item_sensor_scene_name));
        // The whole-day window [0,1439] that scene() sets reads as 00:00-23:59, since minute 1439
        // is 23:59.
        assertEquals(string(list, R.string.montion_sensor) + " 00:00-23:59", text(row, R.id.item_sensor_scene_hite));
        assertEquals(View.VISIBLE, row(list, R.id.recyclerView, 0).findViewById(R.id.sensor_scene_item_enable).getVisibility());

        click(list, R.id.sensor_scene_add_scene_rl);
        assertTrue(shows(R.string.most_twelve_scene));

        // the motion scene switched off, then on again: its actions stay as they were
        ToggleButton toggle = (ToggleButton) row.findViewById(R.id.sensor_scene_item_switch);
        tap(toggle);
        assertTrue(Host.until(() -> scenes().get(1).optInt("en") == 0, 15000));
        // Switching off goes out as call 225 with mode 1, and the cloud's copy of scene 102 (index
        // 1) must then hold en 0.
        assertEquals(1, Cloud.lastCall(225).json.getInt("mode"));
        tap(toggle);
        assertTrue(Host.until(() -> scenes().get(1).optInt("en") == 1, 15000));
        assertEquals("[1]", scenes().get(1).getJSONArray("do").getJSONObject(0).getJSONArray("port").toString());

        // the first (one-tap) scene opened, then deleted from its long-press sheet; the lifted finger opens nothing
        tap(row(list, R.id.recyclerView, 0).findViewById(R.id.item_sensor_scene_ly));
        // Takes the activity the tap started, so the check after the long press sees only what the
        // hold itself started.
        nextActivity(AddNewSensorSceneActivity.class);
        hold(row(list, R.id.recyclerView, 0).findViewById(R.id.item_sensor_scene_ly));
        assertNull(shadowOf(list).getNextStartedActivity());
        sheet(list, R.string.delete);
        assertTrue(Host.until(() -> rows(list, R.id.recyclerView) == 11, 15000));
        // Deleting goes out as call 224 with mode 2. Scene 101 is gone, so 102 moves to the front
        // and keeps its switch on.
        assertEquals(2, Cloud.lastCall(224).json.getInt("mode"));
        assertEquals(11, scenes().size());
        assertEquals(102, scenes().get(0).getInt("id"));
        assertTrue(((ToggleButton) row(list, R.id.recyclerView, 0).findViewById(R.id.sensor_scene_item_switch)).getToggleOn());

        // With eleven scenes the limit no longer applies, and the add button opens the editor.
        click(list, R.id.sensor_scene_add_scene_rl);
        nextActivity(AddNewSensorSceneActivity.class);
    }
}
