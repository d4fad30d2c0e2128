/*
 * Checks the hub overview's security and night-light toggles. A guard mode covering one door
 * sensor all day is put into the hub's state before the overview opens. The test waits for the
 * overview's 524 and 523 queries before pressing anything. Arming is confirmed through the hub's
 * alarmstate, and pressing the light toggle while no night-light mode exists leads to the setup
 * screen.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.NightLightModeActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.view.sensor.ProgressToggleButton;

import org.json.JSONObject;
import org.junit.Test;

import standin.Cloud;
import standin.Hubs;

public class ArmAndNightLightTest extends HubTest {

    @Test
    public void armsAndDisarmsAndLeadsToNightLightSetup() throws Exception {
        String door = Hubs.addSensor(hub, 0x15, "Front door", 0, 90).getString("id");
        // Enabled, watching the door sensor every day from minute 0 to 1439.
        hub.state.put("guard", new JSONObject("{en:1, seid:['" + door + "'], time:[0,1439], spk:255,"
                + " week:[1,1,1,1,1,1,1], msg:1, r:255, g:0, b:0}"));
        SmartSensorMainActivity screen = openHub().get();
        ProgressToggleButton security = screen.findViewById(R.id.smart_sensor_security_status);
        assertTrue(Host.until(() -> calls(524) > 0 && calls(523) > 0, 10000));
        Host.idle(300);

        press(security);
        assertTrue(Host.until(() -> Integer.valueOf(1).equals(hub.state.get("alarmstate")), 10000));
        Host.idle(300);
        assertTrue(security.isChecked());
        press(security);
        assertTrue(Host.until(() -> Integer.valueOf(0).equals(hub.state.get("alarmstate")), 10000));
        // Arming and disarming go out as call 232 with mode 1; switching the light uses the same
        // call with mode 0.
        assertEquals(1, Cloud.lastCall(232).json.getInt("mode"));

        // no night-light mode on the hub yet: the app offers to set one up
        press(screen.findViewById(R.id.smart_sensor_light_status));
        assertEquals(screen.getString(R.string.not_night_light_mode), dialogMessage());
        confirmDialog();
        // Confirming the prompt leaves the light toggle off; it only leads on to setup.
        assertFalse(((ProgressToggleButton) screen.findViewById(R.id.smart_sensor_light_status)).isChecked());
        next(NightLightModeActivity.class);
    }
}
