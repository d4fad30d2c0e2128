/*
 * Drives the hub's settings screen, opened from the hub screen's title bar. The first test gives
 * the hub guard and night-light modes, renames it, flips both switches and follows each settings
 * row to the screen it asks for. It then checks that the new name reaches the hub screen through
 * the activity result. The second test checks that a hub with no modes sends the guard switch to
 * its setup screen. The third checks that a factory reset returns to a device list that then drops
 * the hub.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;
import com.torrerel.home.activity.plug.DevicesAboutActivity;
import com.torrerel.home.activity.sensor.ClockModeActivity;
import com.torrerel.home.activity.sensor.GuardModeActivity;
import com.torrerel.home.activity.sensor.NightLightModeActivity;
import com.torrerel.home.activity.sensor.SensorDeviceSettingActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.view.toggleButton.ToggleButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Hubs;

public class HubSettingsTest extends HubTest {

    @Test
    public void renamesSwitchesModesAndOpensTheRows() throws Exception {
        String door = Hubs.addSensor(hub, 0x15, "Front door", 0, 90).getString("id");
        String motion = Hubs.addSensor(hub, 0x14, "Hall motion", 0, 90).getString("id");
        // The guard mode names the door sensor and is on, so the guard switch must start on; the
        // night light names the motion sensor and is off.
        hub.state.put("guard", new JSONObject("{en:1, seid:['" + door + "'], time:[0,1439], spk:255,"
                + " week:[1,1,1,1,1,1,1], msg:1, r:255, g:0, b:0}"));
        hub.state.put("nightlight", new JSONObject("{en:0, seid:['" + motion + "'], delay:5, r:255, g:255, b:0}"));
        hub.state.put("alarmstate", 1);
        // A version older than the one the list expects makes the list show the update button;
        // openHub(true) waits for that button, and the settings screen must then show
        // device_setting_update.
        hub.ver = "0.9";
        SmartSensorMainActivity screen = openHub(true).get();
        screen.findViewById(R.id.smart_sensor_titleBar).findViewById(R.id.llRight).performClick();
        SensorDeviceSettingActivity settings = next(SensorDeviceSettingActivity.class).get();
        ToggleButton guard = settings.findViewById(R.id.sensor_device_setting_guard_mode_switch);
        ToggleButton night = settings.findViewById(R.id.sensor_device_setting_night_light_switch);
        // Waits for requests 523, 524 and 517 to be answered and for the guard switch to turn on,
        // so the switch states read below come from the hub's reply.
        assertTrue(Host.until(() -> calls(523) > 0 && calls(524) > 0 && calls(517) > 0 && guard.getToggleOn(), 10000));
        assertFalse(night.getToggleOn());

        click(settings, R.id.device_setting_name_rl);
        enterName("Porch hub");
        assertTrue(Host.until(() -> "Porch hub".equals(hub.name), 10000));
        assertEquals("Porch hub", text(settings, R.id.device_setting_name));

        guard.performClick();
        // Turning guard off must also clear the hub's alarmstate, which was set to 1 before the
        // screen opened.
        assertTrue(Host.until(() -> ((JSONObject) hub.state.get("guard")).optInt("en") == 0, 10000));
        assertEquals(0, hub.state.get("alarmstate"));
        night.performClick();
        assertTrue(Host.until(() -> ((JSONObject) hub.state.get("nightlight")).optInt("en") == 1, 10000));
        // Turning the night light on keeps the sensor it named before.
        assertEquals(motion, ((JSONObject) hub.state.get("nightlight")).getJSONArray("seid").getString(0));

        click(settings, R.id.sensor_device_setting_guard_mode_rl);
        // asked checks the screen each row click requests and drops older requests, so the next
        // row's check sees only its own screen.
        asked(GuardModeActivity.class);
        click(settings, R.id.sensor_device_setting_night_light_rl);
        asked(NightLightModeActivity.class);
        click(settings, R.id.device_setting_clock_mode_rl);
        asked(ClockModeActivity.class);
        click(settings, R.id.device_setting_about_rl);
        asked(DevicesAboutActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.device_setting_update).getVisibility());
        click(settings, R.id.device_setting_update);
        asked(UpdateDeviceActivity.class);

        // back: the hub screen shows the new name
        settings.findViewById(R.id.device_setting_title).findViewById(R.id.llLeftGoBack).performClick();
        assertTrue(settings.isFinishing());
        // Robolectric does not hand a finished activity's result to the one below by itself, so
        // the settings result is delivered here before the title is read.
        shadowOf(screen).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("Porch hub", ((TextView) screen.findViewById(R.id.tvCenterTitle)).getText().toString());
    }

    @Test
    public void withoutModesTheGuardSwitchOpensTheSetup() throws Exception {
        SmartSensorMainActivity screen = openHub().get();
        // Set only after openHub, so the hub screen itself still loaded normally.
        hub.online = false;                                   // the settings screen gets no sensors, no modes
        screen.findViewById(R.id.smart_sensor_titleBar).findViewById(R.id.llRight).performClick();
        SensorDeviceSettingActivity settings = next(SensorDeviceSettingActivity.class).get();
        assertTrue(Host.until(() -> calls(517) > 1 && calls(524) > 0, 10000));
        ToggleButton guard = settings.findViewById(R.id.sensor_device_setting_guard_mode_switch);
        guard.performClick();
        // With no mode known, the click must start GuardModeActivity, leave the switch off and
        // send no request counted by calls(228).
        next(GuardModeActivity.class);
        assertFalse(guard.getToggleOn());
        assertEquals(0, calls(228));
    }

    @Test
    public void factoryResetLeavesTheDeviceList() throws Exception {
        Hubs.addSensor(hub, 0x15, "Front door", 0, 90);
        SmartSensorMainActivity screen = openHub().get();
        // The device list is paused and stopped as if covered by the screens above it, so that it
        // can be restarted below with the reset's intent.
        main.pause().stop();
        screen.findViewById(R.id.smart_sensor_titleBar).findViewById(R.id.llRight).performClick();
        SensorDeviceSettingActivity settings = next(SensorDeviceSettingActivity.class).get();
        click(settings, R.id.device_setting_reset);
        assertEquals(settings.getString(R.string.factory_reset_hint), dialogMessage());
        confirmDialog();
        assertTrue(Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP removes the screens stacked above the existing device list.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The reset must have emptied the hub's regid.
        assertEquals("", hub.regid);

        // Counting list requests before the restart lets the wait below tell a fresh answer from
        // the list already shown.
        int lists = calls(500);
        main.newIntent(back).restart().start().resume();
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        // Right after the restart the list still holds the hub; it must drop to zero only after a
        // new request counted by calls(500).
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.until(() -> calls(500) > lists && list.getAdapter().getItemCount() == 0, 10000));
    }
}
