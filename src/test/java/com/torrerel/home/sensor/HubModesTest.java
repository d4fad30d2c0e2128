/*
 * Drives the hub's mode screens from start to finish: night-light setup from the overview, its
 * refusal without a motion sensor, guard-mode setup through the settings, and the alarm-clock
 * list. Each test adds sensors or state to the hub through Hubs, walks the screens, and checks
 * hub.state after each save. Chooser screens are left with ok(), which presses the title-bar OK
 * and passes the child's result back explicitly, so the caller's fields update before the next
 * step. rgb and alarms turn hub state into short strings so several fields can be compared in one
 * assertion.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.ClockModeActivity;
import com.torrerel.home.activity.sensor.ClockModeRingActivity;
import com.torrerel.home.activity.sensor.EditClockModeActivity;
import com.torrerel.home.activity.sensor.GuardModeActivity;
import com.torrerel.home.activity.sensor.GuardModeChooseRingActivity;
import com.torrerel.home.activity.sensor.GuardModeChooseSensorActivity;
import com.torrerel.home.activity.sensor.GuardModeTimeActivity;
import com.torrerel.home.activity.sensor.NightLightModeActivity;
import com.torrerel.home.activity.sensor.NightLightModeChooseSensorActivity;
import com.torrerel.home.activity.sensor.SensorDeviceSettingActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.view.sensor.ProgressToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Cloud;
import standin.Hubs;

public class HubModesTest extends HubTest {

    @Test
    public void nightLightSetUpFromTheOverviewThenSwitchedOn() throws Exception {
        Hubs.addSensor(hub, 0x15, "Front door", 0, 90);
        Hubs.addSensor(hub, 0x14, "Hall motion", 0, 90);
        String stair = Hubs.addSensor(hub, 0x14, "Stair motion", 0, 90).getString("id");
        ActivityController<SmartSensorMainActivity> overview = openHub();
        SmartSensorMainActivity screen = overview.get();
        RecyclerView sensors = screen.findViewById(R.id.smartSensorRecyclerView);
        // Waits for all three sensors and for the 523 query, so the light toggle knows whether a
        // night-light mode exists.
        assertTrue(Host.until(() -> sensors.getAdapter().getItemCount() == 3 && calls(523) > 0, 10000));
        Host.idle(300);
        ProgressToggleButton light = screen.findViewById(R.id.smart_sensor_light_status);
        press(light);
        // With no mode yet, pressing the toggle asks to set one up.
        assertTrue(shows(R.string.not_night_light_mode));
        confirmDialog();

        NightLightModeActivity night = nextActivity(NightLightModeActivity.class);
        click(night, R.id.mode_choose_human_sensor_rl);
        NightLightModeChooseSensorActivity choose = nextActivity(NightLightModeChooseSensorActivity.class);
        // Only two of the three sensors are offered; the second row is Stair motion, as the value
        // text checked afterwards shows.
        assertEquals(2, ((ListView) choose.findViewById(R.id.mode_choose_sensor_lv)).getAdapter().getCount());
        pickRow(choose, 1);
        ok(choose, night);
        assertEquals("Stair motion", text(night, R.id.mode_choose_human_sensor_value));
        click(night, R.id.mode_delay_time_choose_rl);
        ((WheelView) night.findViewById(R.id.num1)).setCurrentItem(10);
        // Item 10 of the num1 wheel, confirmed here, becomes a 10-minute delay, stored as delay
        // 10.
        click(night, R.id.btnSubmit);
        assertEquals("10" + night.getString(R.string.min1), text(night, R.id.mode_delay_time_choose_value));
        click(night, R.id.color_5);
        night.findViewById(R.id.llRight).performClick();
        assertTrue(Host.until(night::isFinishing, 10000));
        JSONObject mode = (JSONObject) hub.state.get("nightlight");
        assertEquals("[\"" + stair + "\"]", mode.getJSONArray("seid").toString());
        // Expected: en 1, delay 10, and color_5 stored as r 0, g 255, b 255.
        assertEquals("1 10 0 255 255", mode.getInt("en") + " " + mode.getInt("delay") + " " + rgb(mode));

        // back on the overview: the hub reports the mode (523), so the toggle now switches the light
        int queries = calls(523);
        // Pausing and resuming the overview makes it query the hub (523) again, and the hub now
        // reports the mode.
        overview.pause().resume();
        assertTrue(Host.until(() -> calls(523) > queries, 10000));
        Host.idle(300);
        press(light);
        assertTrue(Host.until(() -> Integer.valueOf(1).equals(hub.state.get("light")), 10000));
        // Switching the light goes out as call 232 with mode 0, and the hub's light becomes 1.
        assertEquals(0, Cloud.lastCall(232).json.getInt("mode"));
        assertTrue(light.isChecked());
    }

    @Test
    public void nightLightWithoutMotionSensorIsRefused() throws Exception {
        Hubs.addSensor(hub, 0x15, "Front door", 0, 90);
        SmartSensorMainActivity screen = openHub().get();
        RecyclerView sensors = screen.findViewById(R.id.smartSensorRecyclerView);
        // Only the door sensor exists on this hub.
        assertTrue(Host.until(() -> sensors.getAdapter().getItemCount() == 1, 10000));
        click(screen, R.id.smart_sensor_light_set_rl);
        NightLightModeActivity night = nextActivity(NightLightModeActivity.class);
        click(night, R.id.mode_choose_human_sensor_rl);
        assertTrue(shows(R.string.no_human_sensor));
        // peek leaves any started intent in place; null means the chooser was never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void guardModeSetUpInTheSettingsAndReadBack() throws Exception {
        String door = Hubs.addSensor(hub, 0x15, "Front door", 0, 90).getString("id");
        Hubs.addSensor(hub, 0x14, "Hall motion", 0, 90);
        String stair = Hubs.addSensor(hub, 0x14, "Stair motion", 0, 90).getString("id");
        ActivityController<SmartSensorMainActivity> overview = openHub();
        // Counted before opening settings, so the wait below sees the settings screen's own 517
        // query.
        int lists = calls(517);
        overview.get().findViewById(R.id.smart_sensor_titleBar).findViewById(R.id.llRight).performClick();
        SensorDeviceSettingActivity settings = nextActivity(SensorDeviceSettingActivity.class);
        assertTrue(Host.until(() -> calls(517) > lists, 10000));
        Host.idle(300);
        click(settings, R.id.sensor_device_setting_guard_mode_rl);
        GuardModeActivity guard = nextActivity(GuardModeActivity.class);
        guard.findViewById(R.id.llRight).performClick();
        assertTrue(shows(R.string.please_choose_sensor));
        // Saving with no sensor chosen sends nothing, so there is no call 228 yet.
        assertEquals(0, calls(228));
        ShadowDialog.getLatestDialog().dismiss();

        click(guard, R.id.mode_door_window_sensor_rl);
        GuardModeChooseSensorActivity choose = nextActivity(GuardModeChooseSensorActivity.class);
        pickRow(choose, 0);
        ok(choose, guard);
        click(guard, R.id.mode_human_sensor_rl);
        choose = nextActivity(GuardModeChooseSensorActivity.class);
        // Row 1 of the motion chooser is Stair motion.
        pickRow(choose, 1);
        ok(choose, guard);
        click(guard, R.id.mode_guard_timing_start_mode_rl);
        GuardModeTimeActivity time = nextActivity(GuardModeTimeActivity.class);
        // 22:30 is minute 22*60+30 = 1350 and 06:15 is minute 375; these make up the stored time
        // pair.
        pickTime(time, R.id.add_new_scene_start_time_rl, 22, 30);
        pickTime(time, R.id.add_new_scene_end_time_rl, 6, 15);
        // The seventh repeat button clears week index 0, giving [0,1,1,1,1,1,1].
        click(time, R.id.add_new_scene_repeat_7);               // no Sundays
        ok(time, guard);
        click(guard, R.id.mode_guard_lain_rl);
        GuardModeChooseRingActivity ring = nextActivity(GuardModeChooseRingActivity.class);
        pickRow(ring, 3);
        // Picking ring row 3 makes the hub play sound 4, and the saved spk is 4 as well.
        assertTrue(Host.until(() -> Integer.valueOf(4).equals(hub.state.get("sound")), 10000));
        ok(ring, guard);
        click(guard, R.id.color_6);
        guard.findViewById(R.id.llRight).performClick();
        assertTrue(Host.until(guard::isFinishing, 10000));
        JSONObject mode = (JSONObject) hub.state.get("guard");
        // The sensor ids are stored motion first, then door.
        assertEquals("[\"" + stair + "\",\"" + door + "\"]", mode.getJSONArray("seid").toString());
        // color_6 is stored as 0 0 255; en and msg are both 1.
        assertEquals("[1350,375] [0,1,1,1,1,1,1] 4 0 0 255 1 1", mode.getJSONArray("time") + " " + mode.getJSONArray("week")
                + " " + mode.getInt("spk") + " " + rgb(mode) + " " + mode.getInt("en") + " " + mode.getInt("msg"));

        // read back (524) by the overview; keeping the ring untouched sends the same ring again
        settings.findViewById(R.id.device_setting_title).findViewById(R.id.llLeftGoBack).performClick();
        // Counted after leaving settings, so the overview's resume must add a new guard query
        // (524).
        int queries = calls(524);
        overview.pause().resume();
        assertTrue(Host.until(() -> calls(524) > queries, 10000));
        Host.idle(300);
        click(overview.get(), R.id.smart_sensor_security_set_rl);
        guard = nextActivity(GuardModeActivity.class);
        assertEquals("Front door|Stair motion|22:30-06:15|" + guard.getResources().getStringArray(R.array.sensor_ring)[3],
                text(guard, R.id.mode_door_window_sensor_value) + "|" + text(guard, R.id.mode_human_sensor_value) + "|"
                + text(guard, R.id.mode_guard_timing_start_mode_value) + "|" + text(guard, R.id.mode_guard_lain_value));
        // Opening the ring chooser and pressing OK without picking must keep ring 4, so the second
        // 228 call carries spk 4.
        click(guard, R.id.mode_guard_lain_rl);
        ok(nextActivity(GuardModeChooseRingActivity.class), guard);
        guard.findViewById(R.id.llRight).performClick();
        assertTrue(Host.until(() -> calls(228) == 2, 10000));
        assertEquals(4, Cloud.lastCall(228).json.getInt("spk"));
    }

    @Test
    public void alarmClockListAddSwitchDelete() throws Exception {
        // Two alarms: 07:00 (minute 420) on weekdays with spk 255, and 22:30 (minute 1350) every
        // day with spk 3.
        hub.state.put("alarms", new JSONArray("[{en:1, br:255, time:420, spk:255, week:[0,1,1,1,1,1,0], r:255, g:0, b:0},"
                + " {en:1, br:255, time:1350, spk:3, week:[1,1,1,1,1,1,1], r:0, g:0, b:255}]"));
        SmartSensorMainActivity screen = openHub().get();
        screen.findViewById(R.id.smart_sensor_titleBar).findViewById(R.id.llRight).performClick();
        SensorDeviceSettingActivity settings = nextActivity(SensorDeviceSettingActivity.class);
        click(settings, R.id.device_setting_clock_mode_rl);
        ClockModeActivity clock = nextActivity(ClockModeActivity.class);
        RecyclerView list = clock.findViewById(R.id.recyclerView);
        // The 22:30 row showing means the hub's alarms have reached the list.
        assertTrue(Host.until(() -> row(clock, R.id.recyclerView, R.id.item_clock_mode_time, "22:30") != null, 10000));

        // a third alarm: 06:45, not on Sundays, green, ring 2 (device code 3)
        clock.findViewById(R.id.llRight).performClick();
        EditClockModeActivity edit = nextActivity(EditClockModeActivity.class);
        ((NumberPicker) edit.findViewById(R.id.edit_clock_hour)).setValue(6);
        ((NumberPicker) edit.findViewById(R.id.edit_clock_min)).setValue(45);
        // repeat_7 clears Sunday, giving week [0,1,1,1,1,1,1].
        click(edit, R.id.edit_clock_repeat_7);
        click(edit, R.id.color_4);
        click(edit, R.id.edit_clock_lain_rl);
        ClockModeRingActivity ring = nextActivity(ClockModeRingActivity.class);
        // Ring row 2 is sent to the hub as sound 3.
        pickRow(ring, 2);
        assertTrue(Host.until(() -> Integer.valueOf(3).equals(hub.state.get("sound")), 10000));
        ok(ring, edit);
        assertEquals(edit.getResources().getStringArray(R.array.sensor_ring)[2], text(edit, R.id.edit_clock_lain_value));
        ok(edit, clock);
        // The new alarm is appended: 06:45 is minute 405, enabled, with spk 3.
        assertEquals("[1,1,1] [420,1350,405] [255,3,3]", alarms("en") + " " + alarms("time") + " " + alarms("spk"));
        JSONObject added = ((JSONArray) hub.state.get("alarms")).getJSONObject(2);
        // color_4 is stored as r 0, g 255, b 0.
        assertEquals("[0,1,1,1,1,1,1] 0 255 0", added.getJSONArray("week") + " " + rgb(added));
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 3 && row(clock, R.id.recyclerView, R.id.item_clock_mode_time, "06:45") != null, 10000));

        // a fourth is refused
        clock.findViewById(R.id.llRight).performClick();
        Host.idle(100);
        // Three alarms is the limit: the add button shows three_clock and starts nothing.
        assertTrue(shows(R.string.three_clock));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // switch 07:00 off, then delete 22:30
        row(clock, R.id.recyclerView, R.id.item_clock_mode_time, "07:00").findViewById(R.id.item_clock_mode_switch).performClick();
        // Only the first alarm's en changes; the times and rings stay the same.
        assertTrue(Host.until(() -> "[0,1,1] [420,1350,405] [255,3,3]".equals(alarms("en") + " " + alarms("time") + " " + alarms("spk")), 10000));
        assertTrue(row(clock, R.id.recyclerView, R.id.item_clock_mode_time, "22:30").performLongClick());
        // Delete from the long-press sheet, then confirm the delete_clock prompt.
        sheetItem(clock.getString(R.string.delete));
        assertTrue(shows(R.string.delete_clock));
        confirmDialog();
        // The 22:30 entry leaves the hub's array, and the list drops to two rows.
        assertTrue(Host.until(() -> "[420,405]".equals(alarms("time")), 10000));
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 2
                && row(clock, R.id.recyclerView, R.id.item_clock_mode_time, "22:30") == null, 10000));
    }

    /** One field of every alarm the hub holds, as a JSON array text. */
    private String alarms(String key) {
        // Reads the hub's alarm array on each call, so it reflects the latest save; for example,
        // alarms("time") gives [420,1350,405] after the add.
        JSONArray all = (JSONArray) hub.state.get("alarms"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            out.put(all.optJSONObject(i).opt(key));
        }
        return out.toString();
    }

    private static String rgb(JSONObject o) {
        // optInt gives 0 for a missing channel.
        return o.optInt("r") + " " + o.optInt("g") + " " + o.optInt("b");
    }

    /** Taps a row of the screen's list (sensor or ring chooser). */
    private static void pickRow(Activity a, int position) {
        ListView lv = a.findViewById(R.id.mode_choose_sensor_lv);
        // The adapter builds the row view fresh, and the position doubles as the row id. The ring
        // choosers use the same list id, so pickRow serves them too.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Host.idle(100);
    }

    /** Opens the time picker of that row, sets h:m and confirms. */
    /** Presses the child screen's title-bar OK and hands its result to the screen that started it. */
    private static void ok(Activity child, Activity caller) {
        // Robolectric does not return a finishing activity's result by itself, so the child's
        // result code and data are handed to the caller here. The intent names the child's class
        // to identify which request the result answers.
        child.findViewById(R.id.llRight).performClick();
        assertTrue(Host.until(child::isFinishing, 10000));
        shadowOf(caller).receiveResult(new Intent(caller, child.getClass()), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Host.idle(100);
    }
}
