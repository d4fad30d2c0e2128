/*
 * Drives the light's settings screen as a user would and checks each setting on both the screen
 * and the light's own state (the Lights bulb and the Device record). It reaches the screen either
 * from the device list's long-press sheet (fromList, longPress) or from the colour tab's title
 * button. The helpers share the inherited main field, which fromList sets through login, so
 * longPress and row only work after fromList or openLight has run. Each test changes one thing and
 * then waits until the light shows the change.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;
import com.torrerel.home.activity.melody_light.MelodyLightDeviceSettingActivity;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.activity.plug.DevicesAboutActivity;
import com.torrerel.home.view.toggleButton.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The light's settings: name (cloud 201), "save colour" (239), firmware update, about, factory reset (cloud 120). */
public class LightSettingsTest extends LightTest {

    @Test
    public void renameAndSaveColourFromTheList() {
        bulb().save = 1;
        bulb().disco = 1;
        MelodyLightDeviceSettingActivity settings = fromList();
        ToggleButton save = settings.findViewById(R.id.light_device_setting_save_color);
        assertTrue(Host.waitFor(save::getToggleOn));            // as the bulb has it
        assertTrue(save.performClick());
        assertTrue(Host.waitFor(() -> bulb().save == 0));
        assertEquals(1, bulb().disco);
        // After the click the toggle must read off, matching the bulb's save of 0.
        assertFalse(save.getToggleOn());

        // The name row opens a dialog; its text field is filled and confirmed, and the light's own
        // name must then become "Bedside".
        click(settings, R.id.light_device_setting_name_rl);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text_name)).setText("Bedside");
        confirmDialog();
        assertTrue(Host.waitFor(() -> "Bedside".equals(light.name)));
        assertEquals("Bedside", text(settings, R.id.light_device_setting_name));
        // Going back and returning to main makes the list show the row again, and the new name
        // must reach the row's name text.
        click(settings, R.id.llLeftGoBack);
        returnTo(main, settings);
        assertTrue(Host.waitFor(() -> "Bedside".equals(text(row(), R.id.device_name_tv))));

        // Opening settings a second time reads "save colour" from the bulb afresh: save is 0 and
        // the toggle is off.
        MelodyLightDeviceSettingActivity again = longPress();
        ToggleButton save2 = again.findViewById(R.id.light_device_setting_save_color);
        assertTrue(Host.waitFor(() -> bulb().save == 0 && !save2.getToggleOn()));
        light.stop();                                            // the bulb does not answer: switched back
        assertTrue(save2.performClick());
        assertTrue(save2.getToggleOn());
        assertTrue(Host.waitFor(() -> !save2.getToggleOn()));
    }

    @Test
    public void updateOfferedAndAboutFromTheColourTab() {
        // With light.ver at "0.9" the screen must show the update row and offer "1.0" as the new
        // version.
        light.ver = "0.9";
        MelodyLightMainActivity screen = openLight();
        click(screen, R.id.light_title_right_tv);
        MelodyLightDeviceSettingActivity settings = open(screen, MelodyLightDeviceSettingActivity.class);
        assertEquals("0.9", text(settings, R.id.light_device_setting_version_tv));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.light_device_setting_update).getVisibility());
        assertEquals("1.0", text(settings, R.id.light_device_setting_newVersion_tv));
        click(settings, R.id.light_device_setting_update);
        // The update screen must receive the serial and the IP as extras, so that it can reach
        // this light.
        Intent update = shadowOf(app()).getNextStartedActivity();
        assertEquals(UpdateDeviceActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(SN, update.getStringExtra(UpdateDeviceActivity.DEVICE_SN_KEY));
        assertEquals(light.ip, update.getStringExtra(UpdateDeviceActivity.DEVICE_IP_KEY));
        // Pause, result, resume is the order in which the system hands a result to an activity
        // coming back to the front; UPDATE_DEVICE_RESULT_CODE makes the screen hide the row and
        // show "1.0".
        instrumentation().callActivityOnPause(settings);  // updated: the row goes
        shadowOf(settings).receiveResult(update, UpdateDeviceActivity.UPDATE_DEVICE_RESULT_CODE, null);
        instrumentation().callActivityOnResume(settings);
        assertEquals(View.GONE, settings.findViewById(R.id.light_device_setting_update).getVisibility());
        assertEquals("1.0", text(settings, R.id.light_device_setting_version_tv));

        click(settings, R.id.light_device_setting_about_rl);
        DevicesAboutActivity about = open(settings, DevicesAboutActivity.class);
        assertEquals(SN, text(about, R.id.about_sn_msg_tv));
        assertEquals(light.mac, text(about, R.id.about_mac_msg_tv));
        assertEquals(light.ip, text(about, R.id.about_ip_msg_tv));
    }

    @Test
    public void factoryResetLeavesTheList() {
        MelodyLightDeviceSettingActivity settings = fromList();
        click(settings, R.id.light_device_setting_reset);
        // The reset row first asks for confirmation with the factory_reset_hint text; only after
        // confirming does the light's regid become empty.
        assertTrue(shows(R.string.factory_reset_hint));
        confirmDialog();
        assertTrue(Host.waitFor(() -> light.regid.isEmpty()));
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP reuses the MainActivity already under settings, so the intent is
        // delivered to main through onNewIntent and onResume rather than to a new activity.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        instrumentation().callActivityOnNewIntent(main, back);   // the list under it comes back
        instrumentation().callActivityOnResume(main);
        // After the reset the account owns no light, so the list must end with zero items.
        assertTrue(Host.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 0));
    }

    /** Logged in, the light found on the LAN: its row's long press, "settings". */
    private MelodyLightDeviceSettingActivity fromList() {
        // The 2000 ms idle gives the LAN scan time to find the light before its row is
        // long-pressed.
        main = login(EMAIL, PASSWORD);
        Host.idle(2000);
        return longPress();
    }

    /**
     * Needs main to show the light's row at position 0; the sheet is given 100 ms to appear before
     * "settings" is picked from it.
     */
    private MelodyLightDeviceSettingActivity longPress() {
        row().findViewById(R.id.device_list_item_rl).performLongClick();
        Host.idle(100);
        sheetItem(main.getString(R.string.settings));
        return open(main, MelodyLightDeviceSettingActivity.class);
    }

    /**
     * Always the first row, since the account owns exactly one light.
     */
    private View row() {
        return row(main.findViewById(R.id.recyclerView), 0);
    }
}
