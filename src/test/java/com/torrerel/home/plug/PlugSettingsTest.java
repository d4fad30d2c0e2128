/*
 * Tests the plug's settings screen for a single plug and a six-socket strip. Each test first calls
 * listWith, which binds a running Device to a new account, logs in and waits for the list row. It
 * then reaches the settings screen from the power tab or from a long press on that row. Screen
 * changes are taken with open and handed back with returnTo, in the order the app would. Each
 * change is checked in up to three places: the Device's state, the last recorded Cloud call, and
 * the screens or Preferences, often again on a screen opened afresh.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.ChooseIconActivity;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.plug.DevicesAboutActivity;
import com.torrerel.home.activity.plug.EditSocketsActivity;
import com.torrerel.home.activity.plug.LimitActivity;
import com.torrerel.home.activity.plug.PowerPlugDeviceSettingActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;
import com.torrerel.home.activity.plug.RebootActivity;
import com.torrerel.home.activity.plug.RoleSettingActivity;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.view.toggleButton.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.Cloud;
import standin.Device;

/** The plug's settings screen, opened from the power tab or from the device list's long press. */
public class PlugSettingsTest extends AppTest {

    /**
     * The strip's sockets are numbered from 1 in keys and names, for example STRIP + "2name" and
     * "pname2" for the list row at index 1.
     */
    private static final String PLUG = "SWW1011011000001", STRIP = "SWW6011011000001";
    /**
     * The device and main fields are set by listWith; row and settingsFromList depend on main
     * being set.
     */
    private Device device;
    private MainActivity main;

    @Test
    public void renameShowsOnSettingsPowerTabAndList() {
        listWith(PLUG, "Desk lamp");
        PowerPlugMainActivity plug = openPlug();
        PowerPlugDeviceSettingActivity settings = settingsFromPowerTab(plug);
        click(settings, R.id.device_setting_name_rl);
        enterName("Reading lamp");
        assertTrue(Host.waitFor(() -> "Reading lamp".equals(device.name)));
        assertEquals("Reading lamp", text(settings, R.id.device_setting_name));
        leave(settings, plug);
        assertEquals("Reading lamp", text(plug, R.id.power_title_name));
        click(plug, R.id.power_title_left);
        returnTo(main, plug);
        // The list row refreshes asynchronously after returning, so its name is polled.
        assertTrue(Host.waitFor(() -> "Reading lamp".equals(((TextView) row(0).findViewById(R.id.device_name_tv)).getText().toString())));
    }

    @Test
    public void emptyNameIsRefused() {
        listWith(PLUG, "Desk lamp");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        click(settings, R.id.device_setting_name_rl);
        enterName("");
        // The empty name is still sent as call 201, but the label goes back to the old name and
        // the device keeps it.
        assertTrue(Host.waitFor(() -> Cloud.lastCall(201) != null && "Desk lamp".equals(text(settings, R.id.device_setting_name))));
        assertEquals("Desk lamp", device.name);
        assertToast(settings, R.string.request_failed);
    }

    @Test
    public void chosenIconShowsOnPowerTabAndIsKept() {
        listWith(PLUG, "Desk lamp");
        PowerPlugMainActivity plug = openPlug();
        PowerPlugDeviceSettingActivity settings = settingsFromPowerTab(plug);
        click(settings, R.id.device_setting_icon_rl);
        chooseIcon(settings, 3);
        // Drawables are compared by resource id: res looks the id up by name, and imageRes reads
        // the id the shown drawable was created from.
        assertEquals(res("ic_appliance3"), imageRes(settings, R.id.device_setting_icon));
        leave(settings, plug);
        assertEquals(res("ic_appliance3"), imageRes(plug, R.id.power_icon));
        click(plug, R.id.power_title_left);
        returnTo(main, plug);
        // a new screen reads it from the prefs
        assertEquals(res("ic_appliance3"), imageRes(openPlug(), R.id.power_icon));
    }

    @Test
    public void stripSocketGivenIconAndRenamed() {
        listWith(STRIP, "Desk strip");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        click(settings, R.id.device_setting_edit_sockets_rl);
        EditSocketsActivity sockets = open(settings, EditSocketsActivity.class);
        // Row 1 is the second socket, so the chosen icon is saved under STRIP + "2name".
        assertTrue(listRow(sockets, R.id.edit_socket_listView, 1).findViewById(R.id.edit_sockets_icon).performClick());
        chooseIcon(sockets, 5);
        assertEquals("ic_appliance5", Preferences.getParam(sockets, STRIP + "2name", ""));
        // The saved value is the plain icon name, but the socket row shows its "_white" drawable.
        assertEquals(res("ic_appliance5_white"), imageRes(listRow(sockets, R.id.edit_socket_listView, 1), R.id.edit_sockets_icon));
        assertTrue(listRow(sockets, R.id.edit_socket_listView, 1).findViewById(R.id.edit_sockets_name_rl).performClick());
        enterName("Heater");
        assertTrue(Host.waitFor(() -> "Heater".equals(device.state.get("pname2"))));
        // Call 201 carries port 2 for the renamed socket.
        assertEquals(2, Cloud.lastCall(201).json.optInt("port"));
        assertTrue(Host.waitFor(() -> "Heater".equals(((TextView) listRow(sockets, R.id.edit_socket_listView, 1).findViewById(R.id.edit_sockets_name_tv)).getText().toString())));
        // the settings screen goes on with the new name (its master/slave list)
        leave(sockets, settings);
        click(settings, R.id.device_setting_master_slave_rl);
        RoleSettingActivity roles = open(settings, RoleSettingActivity.class);
        RecyclerView rv = roles.findViewById(R.id.role_setting_recyclerView);
        // The role list's position 1 shows the new name, so the settings screen passed it on.
        assertEquals("Heater", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.role_radio_group_name)).getText().toString());
    }

    @Test
    public void masterSlaveAndLimitSavedAndReadBack() {
        listWith(STRIP, "Desk strip");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        click(settings, R.id.device_setting_master_slave_rl);
        RoleSettingActivity roles = open(settings, RoleSettingActivity.class);
        RecyclerView rv = roles.findViewById(R.id.role_setting_recyclerView);
        assertTrue(rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.role_radio_group_one).performClick());
        // Position 2 gets choice one and position 0 gets choice two, which gives master
        // [2,0,1,0,0,0]; the summary names the socket given choice one, "Socket 3".
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.role_radio_group_two).performClick());
        click(roles, R.id.role_limit_rl);
        LimitActivity limit = open(roles, LimitActivity.class);
        click(limit, R.id.limit_high_rl);
        // Choosing the high limit and saving makes the device's limit 2.
        click(limit, R.id.llRight);
        returnTo(roles, limit);
        assertEquals(string(roles, R.string.limit_high), text(roles, R.id.role_limit_tv));
        click(roles, R.id.llRight);
        // The role screen finishes itself after saving, so the test waits for that before reading
        // the device's state.
        assertTrue(Host.waitFor(roles::isFinishing));
        assertEquals("[2,0,1,0,0,0]", device.state.get("master").toString());
        assertEquals(2, device.state.get("limit"));
        returnTo(settings, roles);
        assertEquals("Socket 3", text(settings, R.id.device_setting_master_slave));
        // a new settings screen shows it from the device (cmd 512)
        leave(settings, main);
        PowerPlugDeviceSettingActivity again = settingsFromList();
        // The new settings screen fills in its summary from the device's reply, so the text is
        // polled.
        assertTrue(Host.waitFor(() -> "Socket 3".equals(text(again, R.id.device_setting_master_slave))));
    }

    @Test
    public void plugRebootSwitchSavedAndReadBack() {
        listWith(PLUG, "Desk lamp");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        assertTrue(Host.waitFor(() -> Cloud.lastCall(516) != null));
        // The switch is clicked only after the screen has sent call 516 and had 300 ms to apply
        // the reply.
        Host.idle(300);
        click(settings, R.id.device_setting_reboot_switch);
        assertTrue(Host.waitFor(() -> Integer.valueOf(1).equals(device.state.get("rebootEn"))));
        // The single plug's reboot list has one entry.
        assertEquals("[1]", device.state.get("reboot").toString());
        leave(settings, main);
        PowerPlugDeviceSettingActivity again = settingsFromList();
        assertTrue(Host.waitFor(() -> ((ToggleButton) again.findViewById(R.id.device_setting_reboot_switch)).getToggleOn()));
    }

    @Test
    public void stripRebootPortsSavedAndReadBack() {
        listWith(STRIP, "Desk strip");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        assertTrue(Host.waitFor(() -> Cloud.lastCall(516) != null));
        Host.idle(300);
        click(settings, R.id.device_setting_reboot_rl);
        RebootActivity reboot = open(settings, RebootActivity.class);
        // The master switch is turned on first; then items 0 and 2 make [1,0,1,0,0,0], shown as
        // "Socket 1,Socket 3".
        click(reboot, R.id.device_reboot_switch);
        AbsListView lv = reboot.findViewById(R.id.device_reboot_lv);
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 2, 2);
        click(reboot, R.id.device_reboot_save);
        assertTrue(Host.waitFor(reboot::isFinishing));
        assertEquals("[1,0,1,0,0,0]", device.state.get("reboot").toString());
        returnTo(settings, reboot);
        assertEquals("Socket 1,Socket 3", text(settings, R.id.device_setting_reboot));
        leave(settings, main);
        PowerPlugDeviceSettingActivity again = settingsFromList();
        assertTrue(Host.waitFor(() -> "Socket 1,Socket 3".equals(text(again, R.id.device_setting_reboot))));
    }

    @Test
    public void aboutShowsSerialKeyMacAndIp() {
        listWith(PLUG, "Desk lamp");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        click(settings, R.id.device_setting_about_rl);
        DevicesAboutActivity about = open(settings, DevicesAboutActivity.class);
        // Each About field must equal the matching Device field: sn, sak, mac and ip.
        assertEquals(device.sn, text(about, R.id.about_sn_msg_tv));
        assertEquals(device.sak, text(about, R.id.about_sak_msg_tv));
        assertEquals(device.mac, text(about, R.id.about_mac_msg_tv));
        assertEquals(device.ip, text(about, R.id.about_ip_msg_tv));
    }

    @Test
    public void factoryResetLeavesTheList() {
        listWith(PLUG, "Desk lamp");
        // An icon preference is set beforehand so the reset can be seen removing it: the default
        // "gone" is returned afterwards.
        Preferences.setParam(main, PLUG + "name", "ic_appliance4");
        PowerPlugDeviceSettingActivity settings = settingsFromList();
        click(settings, R.id.device_setting_reset);
        assertEquals(string(settings, R.string.factory_reset_hint), dialogMessage());
        confirmDialog();
        // The reset unbinds the device, leaving its regid empty.
        assertTrue(Host.waitFor(() -> device.regid.isEmpty()));
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("gone", Preferences.getParam(main, PLUG + "name", "gone"));
        // CLEAR_TOP + SINGLE_TOP: the list screen already there gets the intent and resumes
        instrumentation().callActivityOnNewIntent(main, back);
        instrumentation().callActivityOnResume(main);
        // After resuming, the list reloads from the account and has no rows.
        assertTrue(Host.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 0));
    }

    // ---- the ways users get there

    /** The account holds this device (running before login); the device list shows it. */
    private void listWith(String sn, String name) {
        try {
            // The device is started bound to the new account's regid before login, so the first
            // list load includes it. The checked exception is rethrown unchecked so the helper
            // needs no throws clause.
            device = new Device(sn, name).start(Cloud.addAccount(EMAIL, PASSWORD, "Ann").regid);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        main = login(EMAIL, PASSWORD);
        // Waits until the first row has been laid out.
        assertTrue(Host.waitFor(() -> row(0) != null));
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, and
        // row then returns null.
        RecyclerView.ViewHolder h = ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private PowerPlugMainActivity openPlug() {
        assertTrue(row(0).performClick());
        return open(main, PowerPlugMainActivity.class);
    }

    private PowerPlugDeviceSettingActivity settingsFromPowerTab(PowerPlugMainActivity plug) {
        click(plug, R.id.power_title_right);
        return open(plug, PowerPlugDeviceSettingActivity.class);
    }

    /** Long press on the row, then "settings" in the sheet. */
    private PowerPlugDeviceSettingActivity settingsFromList() {
        // The long press opens a dialog sheet, and the item is found by the settings string in
        // that dialog's decor view.
        row(0).performLongClick();
        Host.idle(100);
        View item = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.settings));
        assertTrue(item.performClick());
        return open(main, PowerPlugDeviceSettingActivity.class);
    }

    // ---- screens and results as the system hands them on

    /** The title bar's back button, then back to the caller. */
    private static void leave(Activity screen, Activity caller) {
        click(screen, R.id.llLeftGoBack);
        returnTo(caller, screen);
    }

    /** Picks the n-th icon of the first page and saves; the chooser returns to the caller. */
    private static void chooseIcon(Activity caller, int n) {
        ChooseIconActivity choose = open(caller, ChooseIconActivity.class);
        AbsListView grid = choose.findViewById(R.id.fragment_choose_icon_gridview);
        // Only the grid item is clicked; llRight saves the choice, and the chooser then hands its
        // result back to the caller.
        grid.performItemClick(null, n, n);
        click(choose, R.id.llRight);
        returnTo(caller, choose);
    }

    private static View listRow(Activity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        // The wait's result is not asserted. getChildAt counts only the visible rows, so the first
        // visible position is subtracted.
        Host.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int res(String name) {
        // The drawable's id is looked up by name in the app's own package; the lookup gives 0 if
        // no such drawable exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static int imageRes(Activity activity, int id) {
        return imageRes(activity.getWindow().getDecorView(), id);
    }

    private static int imageRes(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
