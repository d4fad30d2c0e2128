/*
 * Works the schedule tab end to end: rules are made, changed, disabled and deleted through the
 * screens. rules() reads the Device's own list through call 514, so the test checks what was
 * actually stored rather than what is displayed. After each edit, reload() leaves the tab and
 * enters it again so the list fetches afresh. The second test seeds twelve rules straight into the
 * device with call 203 to reach the limit.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.plug.EditPowerPlugRuleActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.Cloud;

/** The strip's schedule rules: add, edit, switch off, delete; and the editor's refusals. */
public class ScheduleTest extends PlugTest {

    @Test
    public void addEditSwitchOffDelete() throws Exception {
        PowerPlugMainActivity s = open(strip(new int[6], 1));
        click(s, R.id.power_plug_schedule_rb);
        RecyclerView rules = s.findViewById(R.id.plug_schedule_recyclerView);
        // Waiting for call 514 shows the tab has asked for the rules; the prompt appears because
        // the new strip has none.
        assertTrue(Host.until(() -> Cloud.lastCall(514) != null && shown(s, R.id.prompt_add_schedule_tv), 3000));

        click(s, R.id.plug_schedule_title_right);                     // add: Mon + Fri 07:30, port 1 on, port 2 off
        EditPowerPlugRuleActivity edit = nextActivity(EditPowerPlugRuleActivity.class);
        RecyclerView week = edit.findViewById(R.id.week_recyclerView);
        // Week rows are indexed from 0, so rows 1 and 5 become the 1s at indices 1 and 5 of the
        // saved week.
        assertTrue(row(week, 1).findViewById(R.id.edit_rules_repeat).performClick());
        assertTrue(row(week, 5).findViewById(R.id.edit_rules_repeat).performClick());
        // With weekdays picked the rule repeats, so the one-off date field is hidden.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.edit_rules_date).getVisibility());
        pickTime(edit, R.id.edit_rules_time, 7, 30);
        RecyclerView ports = edit.findViewById(R.id.six_port_RecyclerView);
        assertTrue(row(ports, 0).findViewById(R.id.radio_group_edit_rules_one).performClick());
        assertTrue(row(ports, 1).findViewById(R.id.radio_group_edit_rules_three).performClick());
        click(edit, R.id.llRight);
        assertTrue(Host.until(edit::isFinishing, 3000));
        // Read from the device, not the screen, so the stored encoding is checked directly.
        JSONObject rule = rules().getJSONObject(0);
        assertEquals("[0,1,0,0,0,1,0]", rule.getJSONArray("week").toString());
        // Port 1's first button stores 1, port 2's third button stores 0, and untouched ports stay
        // 2.
        assertEquals("[1,0,2,2,2,2]", rule.getJSONArray("port").toString());
        // Minutes since midnight: 7 * 60 + 30 = 450.
        assertEquals(7 * 60 + 30, rule.getInt("time"));

        // The list is checked only after leaving and re-entering the tab, which makes it fetch the
        // rules again.
        reload(s);                                                    // in the list
        assertTrue(Host.until(() -> row(rules, 0) != null, 3000));
        assertEquals("07:30", text(row(rules, 0), R.id.schedule_item_time));
        assertEquals("on", text(row(rules, 0), R.id.schedule_item_port_1));
        assertEquals("off", text(row(rules, 0), R.id.schedule_item_port_2));
        // Port 3 was left untouched, and its cell reads 3 rather than on or off.
        assertEquals("3", text(row(rules, 0), R.id.schedule_item_port_3));
        assertFalse(shown(s, R.id.prompt_add_schedule_tv));

        assertTrue(row(rules, 0).findViewById(R.id.schedule_item_ly).performClick());   // edit: 08:15
        edit = nextActivity(EditPowerPlugRuleActivity.class);
        pickTime(edit, R.id.edit_rules_time, 8, 15);
        click(edit, R.id.llRight);
        assertTrue(Host.until(edit::isFinishing, 3000));
        assertEquals(1, rules().length());
        assertEquals(8 * 60 + 15, rules().getJSONObject(0).getInt("time"));
        // The id is unchanged and the count is still 1, so editing replaced the rule instead of
        // adding a new one.
        assertEquals(rule.getInt("id"), rules().getJSONObject(0).getInt("id"));
        reload(s);
        assertTrue(Host.until(() -> text(row(rules, 0), R.id.schedule_item_time).equals("08:15"), 3000));

        ToggleButton enable = row(rules, 0).findViewById(R.id.schedule_item_enable_switch);
        assertTrue(enable.isChecked());
        assertTrue(enable.performClick());                            // switch the rule off
        // optInt defaults to 1, so a missing en, or the empty object from rule(), keeps the wait
        // going; only an explicit 0 ends it.
        assertTrue(Host.until(() -> rule(0).optInt("en", 1) == 0, 3000));
        Host.idle(200);
        // The switch is looked up again from the current row instead of reusing enable, so a row
        // rebound after the change is what gets read.
        assertFalse(((ToggleButton) row(rules, 0).findViewById(R.id.schedule_item_enable_switch)).isChecked());

        row(rules, 0).findViewById(R.id.schedule_item_ly).performLongClick();              // delete
        // The long press opens a dialog; the button whose text is the delete string is found and
        // tapped.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(s, R.string.delete)).performClick());
        assertTrue(Host.until(() -> shown(s, R.id.prompt_add_schedule_tv), 3000));
        assertEquals(0, rules().length());
        // Both the device's list and the on-screen adapter must be empty.
        assertEquals(0, rules.getAdapter().getItemCount());
    }

    @Test
    public void pastOneOffAndThirteenthRuleRefused() throws Exception {
        PowerPlugMainActivity a = open(plug(60000));
        click(a, R.id.power_plug_schedule_rb);
        click(a, R.id.plug_schedule_title_right);                     // a one-off rule last year
        EditPowerPlugRuleActivity edit = nextActivity(EditPowerPlugRuleActivity.class);
        click(edit, R.id.edit_rules_date);
        WheelView year = edit.findViewById(R.id.year);
        // One step back on the year wheel puts the date in the previous year, which the editor has
        // to refuse as past.
        year.setCurrentItem(year.getCurrentItem() - 1);
        click(edit, R.id.btnSubmit);
        // The date field's first four characters are the year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), text(edit, R.id.edit_rules_date).substring(0, 4));
        click(edit, R.id.llRight);
        assertEquals(string(edit, R.string.time_error), dialogMessage());
        assertFalse(edit.isFinishing());
        // No call 203 reached the device, so the refused rule was never sent.
        assertNull(Cloud.lastCall(203));
        // Dismissing the dialog and leaving the editor returns to the plug screen for the next
        // part.
        confirmDialog();
        back(edit);

        for (int i = 0; i < 12; i++) {                                // twelve rules already on the plug
            // Ids run from 1 to 12 and times from 600 to 611 minutes, so every seeded rule is
            // distinct.
            device.handle(203, new JSONObject().put("mode", 0).put("id", i + 1).put("en", 1)
                    .put("port", new JSONArray("[1]")).put("day", 0).put("time", 600 + i)
                    .put("week", new JSONArray("[1,1,1,1,1,1,1]")));
        }
        reload(a);
        RecyclerView rules = a.findViewById(R.id.plug_schedule_recyclerView);
        assertTrue(Host.until(() -> rules.getAdapter().getItemCount() == 12, 3000));
        click(a, R.id.plug_schedule_title_right);
        assertEquals(string(a, R.string.add_twelve_rule), dialogMessage());
        // The refusal opens no new activity.
        assertNull(Host.next());
    }

    @Test
    public void repeatingRuleAtMidnightStaysOn() throws Exception {
        PowerPlugMainActivity a = open(plug(60000));
        device.handle(203, new JSONObject().put("mode", 0).put("id", 1).put("en", 1)
                .put("port", new JSONArray("[1]")).put("day", 0).put("time", 0)
                .put("week", new JSONArray("[0,1,0,0,0,1,0]")));
        click(a, R.id.power_plug_schedule_rb);
        RecyclerView rules = a.findViewById(R.id.plug_schedule_recyclerView);
        assertTrue(Host.until(() -> row(rules, 0) != null, 3000));
        // A time of 0 minutes shows as 00:00, and en 1 keeps the switch checked.
        assertEquals("00:00", text(row(rules, 0), R.id.schedule_item_time));
        assertTrue(((ToggleButton) row(rules, 0).findViewById(R.id.schedule_item_enable_switch)).isChecked());
    }

    /** The user leaves the tab and comes back to it: the list reloads. */
    private static void reload(PowerPlugMainActivity s) {
        click(s, R.id.power_plug_timer_rb);
        click(s, R.id.power_plug_schedule_rb);
        // Gives the reload 700 ms before rows are read.
        Host.idle(700);
    }

    private JSONArray rules() throws Exception {
        return device.handle(514, new JSONObject()).getJSONObject("data").getJSONArray("rule");
    }

    private JSONObject rule(int i) {
        // Any failure, such as no rule at index i, yields an empty object, so the polling lambdas
        // never throw.
        try {
            return rules().getJSONObject(i);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
