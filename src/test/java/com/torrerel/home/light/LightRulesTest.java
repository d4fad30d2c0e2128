/*
 * Seeds rules straight into the light's handler with rule(), opens the light screen and checks
 * what the rules tab, the rule editor and the alert-sound list show, then reads LightRules after
 * each action to see what reached the light. Repeating rules carry minutes of the day in time, a
 * weekday array in week and day 0. A one-off rule carries a day from StaticUtils.getDstOffsetTime,
 * time 0 and an all-zero week. Screens opened from others go through open and come back through
 * returnTo, so results arrive as they would on a device.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.lib.WheelView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.EditMelodyLightRuleActivity;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.activity.melody_light.MelodyLightSettingAlertActivity;
import com.torrerel.home.activity.sensor.AddActionsActivity;
import com.torrerel.home.activity.sensor.AddActionsMelodyLightDetailActivity;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.ColorBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import standin.LightRules;

/**
 * Tab 3: the bulb's rules (cmd 535), switched (235 mode 1), deleted (235 mode 2), twelve at most; the rule
 * editor (235 mode 0 / 1) and its alert sounds (238), also chosen for a scene action.
 */
public class LightRulesTest extends LightTest {

    @Test
    public void listSwitchDeleteAndEdit() throws Exception {
        // Tomorrow, so the one-off rule is still in the future.
        Calendar t = Calendar.getInstance();
        t.add(Calendar.DAY_OF_MONTH, 1);
        // time 450 is 7 * 60 + 30 minutes after midnight.
        rule(1, 0, 7 * 60 + 30, "[0,1,0,0,0,1,0]");     // Mon and Fri 07:30
        // Calendar.MONTH is zero-based, hence the + 1.
        rule(2, StaticUtils.getDstOffsetTime(t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH), 9, 5, 0),
                0, "[0,0,0,0,0,0,0]");                  // tomorrow 09:05, once
        MelodyLightMainActivity screen = openLight();
        RecyclerView list = schedules(screen);
        // Both rows must be laid out before their text is read.
        assertTrue(Host.waitFor(() -> row(list, 1) != null));
        assertEquals("07:30", text(row(list, 0), R.id.schedule_item_time));
        // A one-off row shows the time, two spaces, then the date as year/month/day.
        assertEquals(String.format("09:05  %1$tY/%1$tm/%1$td", t), text(row(list, 1), R.id.schedule_item_time));
        assertEquals(View.GONE, screen.findViewById(R.id.light_prompt_add_schedule_tv).getVisibility());

        ToggleButton en = row(list, 0).findViewById(R.id.schedule_item_enable_switch);
        assertTrue(en.isChecked());
        assertTrue(en.performClick());                    // switch the weekly rule off
        assertTrue(Host.waitFor(() -> LightRules.rules(light).get(0).optInt("en") == 0));
        // The row is looked up again, since the list may have rebound it after the change.
        assertFalse(((ToggleButton) row(list, 0).findViewById(R.id.schedule_item_enable_switch)).isChecked());

        // The long-press opens an action sheet; rule 2 is deleted, so the surviving rule must be
        // id 1.
        row(list, 1).findViewById(R.id.schedule_item_ly).performLongClick();
        sheetItem(screen.getString(R.string.delete));
        assertTrue(Host.waitFor(() -> LightRules.rules(light).size() == 1 && list.getAdapter().getItemCount() == 1));
        assertEquals(1, LightRules.rules(light).get(0).getInt("id"));

        row(list, 0).findViewById(R.id.schedule_item_ly).performLongClick();
        sheetItem(screen.getString(R.string.settings));
        EditMelodyLightRuleActivity edit = open(screen, EditMelodyLightRuleActivity.class);
        // The editor gets the rule as a ScheduleInfo extra named LightSchedule.
        assertEquals(1, ((ScheduleInfo) edit.getIntent().getSerializableExtra("LightSchedule")).getId());
        assertEquals("07:30", text(edit, R.id.light_edit_rules_time));
    }

    @Test
    public void twelveRulesAtMost() throws Exception {
        // LightRules.MAX rules at 10:00, 10:01 and so on, every day; the count check below expects
        // MAX to be twelve.
        for (int i = 0; i < LightRules.MAX; i++) {
            rule(i + 1, 0, 600 + i, "[1,1,1,1,1,1,1]");
        }
        MelodyLightMainActivity screen = openLight();
        RecyclerView list = schedules(screen);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 12));
        click(screen, R.id.light_title_right_tv);         // a 13th: refused
        assertTrue(shows(R.string.add_twelve_rule));
        // The full list stops the editor from even being asked for, not merely from starting.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        confirmDialog();
        // The limit applies only to adding: editing the first rule still opens the editor.
        assertTrue(row(list, 0).findViewById(R.id.schedule_item_ly).performClick());   // an edit: opens
        // Row 0 is the rule at 600 minutes.
        assertEquals("10:00", text(open(screen, EditMelodyLightRuleActivity.class), R.id.light_edit_rules_time));
    }

    @Test
    public void ruleAddedThenEdited() throws Exception {
        MelodyLightMainActivity screen = openLight();
        RecyclerView list = schedules(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.light_prompt_add_schedule_tv).getVisibility());
        EditMelodyLightRuleActivity edit = newRule(screen);
        pickTime(edit, R.id.light_edit_rules_time, 6, 45);
        RecyclerView week = edit.findViewById(R.id.light_week_recyclerView);
        // Week rows are indexed like the week array, so rows 1 and 3 give [0,1,0,1,0,0,0] below.
        assertTrue(row(week, 1).findViewById(R.id.edit_rules_repeat).performClick());    // Mon
        assertTrue(row(week, 3).findViewById(R.id.edit_rules_repeat).performClick());    // Wed
        // Picking a weekday makes the rule repeating, so the date field is hidden.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.light_edit_rules_date).getVisibility());
        SeekBar br = edit.findViewById(R.id.bright_seek_bar), fade = edit.findViewById(R.id.light_dar_seek_bar);
        tap(br, br.getWidth() * 0.3f, br.getHeight() / 2f);
        ColorBar colour = edit.findViewById(R.id.light_edit_rule_colorBar);
        tap(colour, colour.getWidth() * 0.6f, colour.getHeight() / 2f);
        colour.draw(new Canvas(Bitmap.createBitmap(colour.getWidth(), colour.getHeight(), Bitmap.Config.ARGB_8888)));  // the next frame
        tap(fade, fade.getWidth() / 2f, fade.getHeight() / 2f);
        // The fade ends start plus fade-progress minutes later; for example, progress 30 gives
        // 06:45 + 30 = 07:15.
        int end = 6 * 60 + 45 + fade.getProgress();
        assertTrue(fade.getProgress() > 0);
        assertEquals(String.format("%02d:%02d", end / 60, end % 60), text(edit, R.id.light_dark_complete_time_tv));
        // The title's right button saves; the editor finishes only after the save, hence waitFor.
        click(edit, R.id.llRight);
        assertTrue(Host.waitFor(edit::isFinishing));
        JSONObject r = LightRules.rules(light).get(0);
        assertEquals("[0,1,0,1,0,0,0]", r.getJSONArray("week").toString());
        assertEquals(6 * 60 + 45, r.getInt("time"));
        // day 0 marks the repeating rule.
        assertEquals(0, r.getInt("day"));
        assertEquals(1, r.getInt("switch"));
        assertEquals(br.getProgress(), r.getInt("br"));
        assertEquals(fade.getProgress(), r.getInt("delay"));
        assertTrue(r.getInt("point") > 150 && r.getInt("point") < 210);
        assertTrue(r.getInt("b") > 200 && r.getInt("r") < 100);   // the bar's blue part
        returnTo(screen, edit);
        // The list reloads 1.5 s after the tab is shown again (see schedules), so 1.6 s passes
        // first.
        Host.idle(1600);
        assertTrue(Host.waitFor(() -> row(list, 0) != null));
        assertEquals("06:45", text(row(list, 0), R.id.schedule_item_time));

        assertTrue(row(list, 0).findViewById(R.id.schedule_item_ly).performClick());   // edit: off at 22:10
        edit = open(screen, EditMelodyLightRuleActivity.class);
        // The editor recomputes the end time from the saved delay.
        assertEquals(String.format("%02d:%02d", end / 60, end % 60), text(edit, R.id.light_dark_complete_time_tv));
        CheckBox on = edit.findViewById(R.id.light_edit_rues_cb);
        on.performClick();
        // The checkbox text follows its state, so this edit saves an off rule.
        assertEquals("off", on.getText().toString());
        pickTime(edit, R.id.light_edit_rules_time, 22, 10);
        end = (22 * 60 + 10 + r.getInt("delay")) % (24 * 60);         // the fade's end follows the new start
        // With a delay of 120 this is 1450 % 1440 = 10, shown as 00:10, because the end wraps past
        // midnight.
        assertEquals(String.format("%02d:%02d", end / 60, end % 60), text(edit, R.id.light_dark_complete_time_tv));
        click(edit, R.id.llRight);
        assertTrue(Host.waitFor(edit::isFinishing));
        assertEquals(1, LightRules.rules(light).size());
        JSONObject e = LightRules.rules(light).get(0);
        // The same id and a single rule: saving an edited rule replaces it instead of adding one.
        assertEquals(r.getInt("id"), e.getInt("id"));
        assertEquals(22 * 60 + 10, e.getInt("time"));
        assertEquals(0, e.getInt("switch"));
        // Fields the edit did not touch, such as the week, are kept.
        assertEquals("[0,1,0,1,0,0,0]", e.getJSONArray("week").toString());
        returnTo(screen, edit);
        Host.idle(1600);
        // Polled, since the row changes only after the reload.
        assertTrue(Host.waitFor(() -> "22:10".equals(text(row(list, 0), R.id.schedule_item_time))));
        assertEquals("off", text(row(list, 0), R.id.schedule_item_status));
    }

    @Test
    public void oneOffTimeInThePastIsRefused() {
        // No weekday is chosen, so the rule is one-off and its date is checked.
        EditMelodyLightRuleActivity edit = newRule(openLight());
        click(edit, R.id.light_edit_rules_date);
        WheelView year = edit.findViewById(R.id.year);
        // One year back on the year wheel puts the date in the past whatever today is.
        year.setCurrentItem(year.getCurrentItem() - 1);
        click(edit, R.id.btnSubmit);
        click(edit, R.id.llRight);
        assertTrue(shows(R.string.time_error));
        // Leaves time for a finish that must not come.
        Host.idle(300);
        assertFalse(edit.isFinishing());
        assertTrue(LightRules.rules(light).isEmpty());
    }

    @Test
    public void alertSoundPreviewedAndChosen() throws Exception {
        EditMelodyLightRuleActivity edit = newRule(openLight());
        // A weekday is chosen first, so the rule repeats and needs no date.
        assertTrue(row(edit.findViewById(R.id.light_week_recyclerView), 0).findViewById(R.id.edit_rules_repeat).performClick());
        assertEquals("Chime", text(edit, R.id.alarmSound_tv));
        click(edit, R.id.light_alarm_rl);
        MelodyLightSettingAlertActivity alert = open(edit, MelodyLightSettingAlertActivity.class);
        ListView sounds = alert.findViewById(R.id.alert_sound_lv);
        assertEquals(6, sounds.getAdapter().getCount());
        // performItemClick with a null view still reaches the list's item click listener with the
        // position; each click sends that sound to the light to preview.
        sounds.performItemClick(null, 2, 2);
        // Integer.valueOf(2).equals copes with a null sound before any preview has arrived.
        assertTrue(Host.waitFor(() -> Integer.valueOf(2).equals(LightRules.sound(light))));
        sounds.performItemClick(null, 4, 4);
        assertTrue(Host.waitFor(() -> Integer.valueOf(4).equals(LightRules.sound(light))));
        // Only the last chosen item carries the tick.
        assertEquals(View.VISIBLE, sounds.getChildAt(4).findViewById(R.id.item_language_tick_iv).getVisibility());
        assertEquals(View.GONE, sounds.getChildAt(2).findViewById(R.id.item_language_tick_iv).getVisibility());
        pressBack(alert);
        returnTo(edit, alert);
        // The editor shows the sound returned by the alert screen, item 4.
        assertEquals("Siren", text(edit, R.id.alarmSound_tv));
        click(edit, R.id.llRight);
        assertTrue(Host.waitFor(edit::isFinishing));
        // spk holds the chosen sound's index.
        assertEquals(4, LightRules.rules(light).get(0).getInt("spk"));
    }

    @Test
    public void alertSoundChosenForASceneAction() {
        openLight();
        SensorSceneBean.DoBean action = new SensorSceneBean.DoBean();
        // setTagsn(SN) ties the action to the light whose sound is checked below.
        action.setTagsn(SN);
        SensorSceneBean.RuleBean scene = new SensorSceneBean.RuleBean();
        scene.setDoX(new ArrayList<>(Collections.singletonList(action)));
        // The cast picks the Parcelable overload of putExtra; Host.start then copies the intent
        // through a parcel.
        Intent intent = new Intent(app(), AddActionsMelodyLightDetailActivity.class).putExtra("RULE_BEAN", (Parcelable) scene)
                .putExtra(AddActionsActivity.SELECT_ACTIONS_POSITION, 0);
        AddActionsMelodyLightDetailActivity detail = Host.start(intent);
        click(detail, R.id.action_sound_rl);
        MelodyLightSettingAlertActivity alert = open(detail, MelodyLightSettingAlertActivity.class);
        ((ListView) alert.findViewById(R.id.alert_sound_lv)).performItemClick(null, 3, 3);
        assertTrue(Host.waitFor(() -> Integer.valueOf(3).equals(LightRules.sound(light))));   // through the cloud
        pressBack(alert);
        // detail was started by Host.start, but alert was opened with open, so returnTo finds
        // alert's request in REQUESTS.
        returnTo(detail, alert);
        assertEquals("Alarm clock", text(detail, R.id.action_sound_value));
    }

    /** The title's "+" on tab 3: the rule editor for a new rule. */
    private static EditMelodyLightRuleActivity newRule(MelodyLightMainActivity screen) {
        // schedules clicks the tab and waits 1.6 s, so it is skipped when tab 3 is already
        // showing.
        if (!((RadioButton) screen.findViewById(R.id.light_schedule_fragment_rb)).isChecked()) {
            schedules(screen);
        }
        click(screen, R.id.light_title_right_tv);
        return open(screen, EditMelodyLightRuleActivity.class);
    }

    /** The editor's time picker, set to h:m and confirmed. */

    /** The phone's Back key, pressed and released. */
    private static void pressBack(Activity activity) {
        // Sends a key-down and then a key-up through dispatchKeyEvent, as a hardware key arrives;
        // AppTest.back calls onBackPressed instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
        assertTrue(activity.isFinishing());
    }

    /** Tab 3, once its list has loaded (1.5 s after it is shown). */
    static RecyclerView schedules(MelodyLightMainActivity screen) {
        click(screen, R.id.light_schedule_fragment_rb);
        // 1.6 s, just past the 1.5 s load delay.
        Host.idle(1600);
        return screen.findViewById(R.id.light_schedule_recyclerView);
    }

    /** A rule already on the bulb: red, brightness 100, on. */
    private void rule(int id, int day, int time, String week) throws Exception {
        // light.handle is called directly, without going through the app, and must answer code
        // 200; day and time take the one-off or repeating form that the caller passes in.
        assertEquals(200, light.handle(235, new JSONObject().put("mode", 0).put("id", id).put("en", 1).put("r", 255).put("g", 0)
                .put("b", 0).put("br", 100).put("point", 0).put("switch", 1).put("delay", 0).put("spk", 0).put("day", day)
                .put("time", time).put("week", new JSONArray(week))).getInt("code"));
    }
}
