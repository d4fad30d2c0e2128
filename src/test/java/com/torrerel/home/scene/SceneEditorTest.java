/*
 * Walks the scene editor screen by screen, then checks the saved scene through scenes() and the
 * last Cloud call. The first test builds a sensor-started scene with a time window, weekdays, and
 * strip and light actions. The second edits a seeded scene into a tap-started one after hitting
 * the three-device limit. The third confirms a saved door condition without touching it. Each
 * sub-screen is reached with open() and left with returnTo(), so the steps must keep the order in
 * which the screens stack.
 */
package com.torrerel.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.melody_light.MelodyLightSettingAlertActivity;
import com.torrerel.home.activity.sensor.AddActionsActivity;
import com.torrerel.home.activity.sensor.AddActionsMelodyLightDetailActivity;
import com.torrerel.home.activity.sensor.AddActionsMelodyLightDetailLightActivity;
import com.torrerel.home.activity.sensor.AddActionsPowerDetailActivity;
import com.torrerel.home.activity.sensor.AddNewSceneTimeActivity;
import com.torrerel.home.activity.sensor.AddNewSensorSceneActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;
import com.torrerel.home.activity.sensor.SetStartConditionActivity;
import com.torrerel.home.activity.sensor.SetStartConditionDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import standin.Cloud;
import standin.Device;

/** The scene editor: start condition, time window and weekdays, actions, save. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the light's colour is read from the drawn colour bar
public class SceneEditorTest extends SceneTest {

    @Test
    public void newSensorSceneWithTimeAndActions() throws Exception {
        MainActivity main = withDevices(STRIP, "Strip", LIGHT, "Melody", HUB, "Hub");
        // Gives the hub two sensors for the condition screens to offer.
        Device.find(HUB).state.put("sensors", new JSONArray()
                .put(new JSONObject().put("id", "01000001").put("name", "Living room").put("data", 1250).put("batt", 100))
                .put(new JSONObject().put("id", "14000002").put("name", "Hall").put("data", 0).put("batt", 90)));
        SensorSceneListActivity list = openScenes(main);
        click(list, R.id.sensor_scene_add_scene_rl);
        AddNewSensorSceneActivity editor = open(list, AddNewSensorSceneActivity.class);
        // Saving with nothing set is refused with a prompt for a start condition.
        click(editor, R.id.llRight);
        assertTrue(shows(R.string.please_set_start_condition));

        // start condition: the hub's temperature sensor above 25 ℃
        click(editor, R.id.add_new_scene_condition_add);
        SetStartConditionActivity condition = open(editor, SetStartConditionActivity.class);
        // Row 0 is the tap trigger and row 1 the sensor one, as the second test's choice of row 0
        // shows.
        assertTrue(Host.until(() -> rows(condition, R.id.recyclerView) == 2, 15000));
        tap(row(condition, R.id.recyclerView, 1).findViewById(R.id.item_set_start_condition_rl));
        SetStartConditionDetailActivity detail = open(condition, SetStartConditionDetailActivity.class);
        ExpandableListView sensors = (ExpandableListView) detail.findViewById(R.id.set_start_condition_detail_lv);
        assertTrue(Host.until(() -> sensors.getExpandableListAdapter() != null, 15000));
        sensors.performItemClick(null, 2, 0);   // group 0 (expanded), its second child: above
        pick(detail, new int[]{R.id.num1}, 35);  // -10 + 35
        click(detail, R.id.llRight);
        returnTo(condition, detail);
        returnTo(editor, condition);
        assertEquals(string(editor, R.string.temperature_above) + "25 ℃", text(editor, R.id.add_new_scene_condition_data_value));
        // With a condition but no actions, saving is refused again, this time asking for actions.
        click(editor, R.id.llRight);
        assertTrue(shows(R.string.please_add_actions));

        // 08:30 to 18:00, Monday to Friday
        click(editor, R.id.add_new_scene_condition_data_time);
        AddNewSceneTimeActivity time = open(editor, AddNewSceneTimeActivity.class);
        click(time, R.id.add_new_scene_start_time_rl);
        // Saved as minutes since midnight: 8 * 60 + 30 = 510, and 18 * 60 = 1080 for the end.
        pick(time, new int[]{R.id.hour, R.id.min}, 8, 30);
        click(time, R.id.add_new_scene_end_time_rl);
        pick(time, new int[]{R.id.hour, R.id.min}, 18, 0);
        // The saved week has 0 only at its first and last positions, so these two taps clear those
        // days and the five others stay set.
        click(time, R.id.add_new_scene_repeat_7);
        click(time, R.id.add_new_scene_repeat_6);
        click(time, R.id.llRight);
        returnTo(editor, time);
        assertEquals("08:30-18:00", text(editor, R.id.add_new_scene_condition_data_time_value));

        // actions: a notification; the strip's first port on, second off, after 5 min
        click(editor, R.id.add_new_scene_actions_add);
        AddActionsActivity actions = open(editor, AddActionsActivity.class);
        // The notification is not a device action: it is saved as msg 1 and adds nothing to do.
        tap(action(actions, editor.getString(R.string.message_push)));
        returnTo(editor, actions);
        click(editor, R.id.add_new_scene_actions_add);
        actions = open(editor, AddActionsActivity.class);
        tap(action(actions, "Strip"));
        AddActionsPowerDetailActivity power = open(actions, AddActionsPowerDetailActivity.class);
        // Same port encoding as the schedule editor: the first button gives 1, the third gives 0,
        // and untouched ports stay 2, saved as [1,0,2,2,2,2].
        click(power, R.id.actions_detail_port_include_0, R.id.radio_group_edit_rules_one);
        click(power, R.id.actions_detail_port_include_1, R.id.radio_group_edit_rules_three);
        click(power, R.id.actions_detail_delay_time_rl);
        // A delay of 5, saved as delay 5 in the strip's action.
        pick(power, new int[]{R.id.num1}, 5);
        click(power, R.id.llRight);
        returnTo(actions, power);
        returnTo(editor, actions);

        // the light: on in the colour touched on the bar, 40 % bright, flashing turned off, alert sound 3, after 10 min
        click(editor, R.id.add_new_scene_actions_add);
        actions = open(editor, AddActionsActivity.class);
        tap(action(actions, "Melody"));
        AddActionsMelodyLightDetailActivity melody = open(actions, AddActionsMelodyLightDetailActivity.class);
        click(melody, R.id.action_light_rl);
        AddActionsMelodyLightDetailLightActivity light = open(melody, AddActionsMelodyLightDetailLightActivity.class);
        View bar = light.findViewById(R.id.action_light_colorBar);
        long t = SystemClock.uptimeMillis();
        // Touches the middle of the colour bar; after saving, the light's r, g and b are expected
        // to be 0, 0 and 255.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        // The bar is drawn only after the touch, into an off-screen bitmap the size of the bar, so
        // the colour is taken from that drawing.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        ((SeekBar) light.findViewById(R.id.action_light_bright_seek_bar)).setProgress(40);
        // One tap here leaves flash saved as 0.
        click(light, R.id.action_light_flashing_switch);
        click(light, R.id.llRight);
        returnTo(melody, light);
        click(melody, R.id.action_sound_rl);
        MelodyLightSettingAlertActivity sound = open(melody, MelodyLightSettingAlertActivity.class);
        ListView sounds = (ListView) sound.findViewById(R.id.alert_sound_lv);
        // The item at position 2 is saved as spk 2.
        sounds.performItemClick(sounds.getAdapter().getView(2, null, sounds), 2, 2);
        // Back leaves the sound list, and the choice is kept.
        sound.onBackPressed();
        returnTo(melody, sound);
        click(melody, R.id.action_sound_delay_time_choose_rl);
        // Saved as delay 10 in the light's action.
        pick(melody, new int[]{R.id.num1}, 10);
        click(melody, R.id.llRight);
        returnTo(actions, melody);
        returnTo(editor, actions);

        click(editor, R.id.llRight);
        assertTrue(Host.until(() -> scenes().size() == 1, 15000));
        Cloud.Call saved = Cloud.lastCall(225);
        // A new sensor-started scene goes out on call 225 with mode 0; the tap-started scene in
        // the second test goes out on call 224 with mode 1.
        assertEquals(0, saved.json.getInt("mode"));
        JSONObject rule = scenes().get(0);
        assertEquals(HUB, rule.getString("sn"));
        // The condition keeps the chosen sensor's id, with cond 1 for the above choice.
        assertEquals("{\"seid\":\"01000001\",\"cond\":1,\"data\":1250}", rule.getJSONObject("if").toString());
        assertEquals("[510,1080]", rule.getJSONArray("time").toString());
        assertEquals("[0,1,1,1,1,1,0]", rule.getJSONArray("week").toString());
        assertEquals(1, rule.getInt("msg"));
        JSONArray doX = rule.getJSONArray("do");
        // Two entries, because the notification is not among them; the actions keep the order in
        // which they were added.
        assertEquals(2, doX.length());
        assertEquals("{\"tagsn\":\"" + STRIP + "\",\"delay\":5,\"port\":[1,0,2,2,2,2]}", doX.getJSONObject(0).toString());
        JSONObject lightAction = doX.getJSONObject(1);
        assertEquals(LIGHT, lightAction.getString("tagsn"));
        assertEquals(10, lightAction.getInt("delay"));
        assertEquals(1, lightAction.getInt("switch"));
        assertEquals(0, lightAction.getInt("flash"));
        assertEquals(40, lightAction.getInt("br"));
        assertEquals(2, lightAction.getInt("spk"));
        assertEquals("0,0,255", lightAction.getInt("r") + "," + lightAction.getInt("g") + "," + lightAction.getInt("b"));
        assertTrue(lightAction.getInt("point") != 60);

        returnTo(list, editor);
        loaded(list);
        assertEquals(1, rows(list, R.id.recyclerView));
        // The list names the scene from its condition and its first action, joined by a dash.
        assertEquals(string(list, R.string.temperature_above) + "25 ℃ - " + string(list, R.string.message_push),
                text(row(list, R.id.recyclerView, 0), R.id.item_sensor_scene_name));
    }

    @Test
    public void editedSceneBecomesOneTapWithThreeDevicesAtMost() throws Exception {
        MainActivity main = withDevices(PLUG, "Desk plug", STRIP, "Strip", LIGHT, "Melody", PLUG2, "Fan", HUB, "Hub");
        // Seeds scene 401 with three device actions, which already reaches the limit tested next.
        scene(HUB, 401, "14000002", 2, 1, PLUG, STRIP, LIGHT);
        SensorSceneListActivity list = openScenes(main);
        tap(row(list, R.id.recyclerView, 0).findViewById(R.id.item_sensor_scene_ly));
        AddNewSensorSceneActivity editor = open(list, AddNewSensorSceneActivity.class);
        click(editor, R.id.add_new_scene_actions_add);
        // Adding a fourth device is refused.
        assertTrue(shows(R.string.most_three_device));

        // the light's action removed from its long-press sheet
        RecyclerView added = recycler(editor, R.id.recyclerView);
        // The light's row is found by its key text and long-pressed to open the sheet, where
        // delete is then chosen.
        for (int i = 0; i < added.getAdapter().getItemCount(); i++) {
            View row = added.findViewHolderForAdapterPosition(i).itemView;
            if ("Melody".equals(text(row, R.id.item_new_scene_actions_key))) {
                row.findViewById(R.id.item_new_scene_actions_rl).performLongClick();
            }
        }
        sheet(editor, R.string.delete);

        // started by tap from now on
        click(editor, R.id.add_new_scene_condition_add);
        SetStartConditionActivity condition = open(editor, SetStartConditionActivity.class);
        assertTrue(Host.until(() -> rows(condition, R.id.recyclerView) == 2, 15000));
        // Row 0 is the tap trigger; choosing it returns straight to the editor, with no detail
        // screen.
        tap(row(condition, R.id.recyclerView, 0).findViewById(R.id.item_set_start_condition_rl));
        returnTo(editor, condition);
        assertEquals(string(editor, R.string.manual_trigger), text(editor, R.id.add_new_scene_condition_data_time_value));

        click(editor, R.id.llRight);
        // The scene's sn turns to MANUAL once it is tap-started.
        assertTrue(Host.until(() -> MANUAL.equals(scenes().get(0).optString("sn")), 15000));
        assertEquals(1, Cloud.lastCall(224).json.getInt("mode"));
        // The id stays 401, so the scene is updated in place.
        assertEquals(401, scenes().get(0).getInt("id"));
        // Only the plug and strip actions remain, in their original order.
        assertEquals("[{\"tagsn\":\"" + PLUG + "\",\"delay\":0,\"port\":[1]},{\"tagsn\":\"" + STRIP
                + "\",\"delay\":0,\"port\":[1,1,1,1,1,1]}]", scenes().get(0).getJSONArray("do").toString());
        returnTo(list, editor);
        loaded(list);
        View row = row(list, R.id.recyclerView, 0);
        // Tap-started scenes show the run button that the one-tap test presses.
        assertEquals(View.VISIBLE, row.findViewById(R.id.sensor_scene_item_enable).getVisibility());
        // The remaining devices' names, separated by commas.
        assertEquals("Desk plug,Strip", text(row, R.id.item_sensor_scene_hite));
    }

    @Test
    public void savedDoorConditionConfirmedUnchangedKeepsItsData() throws Exception {
        MainActivity main = withDevices(PLUG, "Desk plug", HUB, "Hub");
        Device.find(HUB).state.put("sensors", new JSONArray()
                .put(new JSONObject().put("id", "15000001").put("name", "Front door").put("data", 0).put("batt", 90)));
        // Scene 402 waits on the door sensor with cond 2 and data 1.
        scene(HUB, 402, "15000001", 2, 1, PLUG);                  // started when the door opens
        SensorSceneListActivity list = openScenes(main);
        tap(row(list, R.id.recyclerView, 0).findViewById(R.id.item_sensor_scene_ly));
        AddNewSensorSceneActivity editor = open(list, AddNewSensorSceneActivity.class);
        click(editor, R.id.add_new_scene_condition_add);
        SetStartConditionActivity condition = open(editor, SetStartConditionActivity.class);
        assertTrue(Host.until(() -> rows(condition, R.id.recyclerView) == 2, 15000));
        tap(row(condition, R.id.recyclerView, 1).findViewById(R.id.item_set_start_condition_rl));
        SetStartConditionDetailActivity detail = open(condition, SetStartConditionDetailActivity.class);
        ExpandableListView sensors = (ExpandableListView) detail.findViewById(R.id.set_start_condition_detail_lv);
        assertTrue(Host.until(() -> sensors.getExpandableListAdapter() != null, 15000));
        // The detail screen is confirmed without any choice being made.
        click(detail, R.id.llRight);
        returnTo(condition, detail);
        returnTo(editor, condition);
        click(editor, R.id.llRight);
        assertTrue(Host.until(() -> Cloud.lastCall(225) != null, 15000));
        // Confirming without changes must keep the saved cond 2 and data 1 rather than resetting
        // them.
        assertEquals("{\"seid\":\"15000001\",\"cond\":2,\"data\":1}", scenes().get(0).getJSONObject("if").toString());
    }

    /** The row of the actions screen that names this device (or the notification). */
    static View action(Activity actions, String name) {
        RecyclerView rv = recycler(actions, R.id.add_actions_lv);
        // Scans every row for one whose actions_key text equals name and returns that row's
        // tappable area.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.actions_key))) {
                return row.findViewById(R.id.actions_rl);
            }
        }
        // An absent name fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    /** A radio button inside an included row. */
    static void click(Activity a, int include, int id) {
        // Looks inside the include first because the same radio ids repeat in each included port
        // row, and a plain findViewById on the activity returns only the first match.
        a.findViewById(include).findViewById(id).performClick();
    }
}
