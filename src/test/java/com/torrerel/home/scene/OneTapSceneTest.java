/*
 * Runs a one-tap scene from the scene list. Two manual scenes act on one plug, and the button on
 * the second row must send exactly one run request. Scenes.runs records that request with the
 * scene id 302 and the account's email.
 */
package com.torrerel.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;

import org.junit.Test;

import standin.Scenes;

/** A one-tap (manual) scene run from its button in the scene list. */
public class OneTapSceneTest extends SceneTest {

    @Test
    public void runButtonAsksTheServerToRunThatScene() throws Exception {
        MainActivity main = withDevices(PLUG, "Desk plug");
        scene(MANUAL, 301, "", 0, 0, PLUG);
        scene(MANUAL, 302, "", 0, 0, PLUG);
        SensorSceneListActivity list = openScenes(main);

        // Row 1 is the second scene seeded, 302.
        tap(row(list, R.id.recyclerView, 1).findViewById(R.id.sensor_scene_item_enable));
        assertTrue(Host.until(() -> Scenes.runs.size() == 1, 15000));
        assertEquals(302, Scenes.runs.get(0).getInt("id"));
        assertEquals(EMAIL, Scenes.runs.get(0).getString("email"));
    }
}
