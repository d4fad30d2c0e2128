/*
 * Binds devices to an account, logs it in, and tests MainActivity's device list against the
 * devices' answers. It checks row icons and online colouring, pull-to-refresh, the status poll
 * feeding the rows and the header's hub readings, switching over the LAN versus the cloud, tap and
 * long-press actions, the scenes and add buttons, the avatar, and quitting. Devices are started
 * with the account's regid before login, so the first list fetch already includes them. Rows are
 * found by their displayed name among the RecyclerView's bound children. Cloud keeps the requests
 * it received by command number, and the tests read them afterwards.
 */
package com.torrerel.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.ScannerQRCodeActivity;
import com.torrerel.home.activity.add_network.SwitchConnectActivity;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.activity.plug.PowerPlugDeviceSettingActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.view.CheckableImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Cloud;
import standin.Device;

/** The device list (MainActivity) with the stand-in devices answering. */
@Config(qualifiers = "w360dp-h800dp")
public class DeviceListTest extends AppTest {

    /**
     * These are the serial numbers of the devices; each test binds only the ones it needs. The two
     * hubs let one test put an offline hub ahead of an online one, and the two lights let one test
     * pair an offline light with an online light.
     */
    static final String PLUG = "SWW1011011000001", AP_PLUG = "SWW1011001000002", STRIP = "SWW6011011000003",
            HUB = "SRW1011011000004", OLD_HUB = "SRW1011011000006", LIGHT = "SPW1011001000005",
            LIGHT2 = "SPW1011001000007";

    /** The account, with these devices bound to it, logged in. */
    private MainActivity withDevices(String... snNames) throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        // The arguments alternate between serial number and name. An odd count throws
        // ArrayIndexOutOfBoundsException on the last serial, and no arguments at all gives an
        // account with no devices.
        for (int i = 0; i < snNames.length; i += 2) {
            device(snNames[i], snNames[i + 1]);
        }
        MainActivity main = login(EMAIL, PASSWORD);
        // The pause gives the list its first fetch after login.
        Host.idle(500);
        return main;
    }

    private static Device device(String sn, String name) throws Exception {
        // The account must already have been added, because the regid is read from Cloud.accounts;
        // every caller does this first.
        return new Device(sn, name).start(Cloud.accounts.get(EMAIL).regid);
    }

    private static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    private static View row(Activity main, String name) {
        // Only bound children are searched, so a row that is not bound returns null. Callers such
        // as switchOf and iconOf dereference the result and throw if the row is missing.
        RecyclerView rv = list(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name_tv)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static CheckableImageView switchOf(Activity main, String name) {
        return (CheckableImageView) row(main, name).findViewById(R.id.device_switch_iv);
    }

    private static int iconOf(Activity main, String name) {
        ImageView icon = (ImageView) row(main, name).findViewById(R.id.device_icon_iv);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the result
        // can be compared directly with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Intent started(Activity main) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; the assertion makes a missing start fail here rather than later.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private static JSONObject sensor(String id, int data) throws Exception {
        // This is one sensor entry of a hub's state; batt is fixed, and data is the raw reading
        // shown in the header.
        return new JSONObject().put("id", id).put("name", id).put("data", data).put("batt", 90);
    }

    @Test
    public void listsTheDevicesWithTypeIconAndOnlineState() throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        device(PLUG, "Kettle");
        // The hub is marked offline before login, so the first list already draws its name in
        // gray.
        device(HUB, "Hall").online = false;
        device(LIGHT, "Lamp");
        MainActivity main = login(EMAIL, PASSWORD);
        assertTrue(Host.waitFor(() -> list(main).getChildCount() == 3));
        assertEquals(R.drawable.ic_plug, iconOf(main, "Kettle"));
        assertEquals(R.drawable.sense_icon, iconOf(main, "Hall"));
        assertEquals(R.drawable.melody_light, iconOf(main, "Lamp"));
        int gray = main.getResources().getColor(R.color.grayTextColor);
        assertEquals(gray, ((TextView) row(main, "Hall").findViewById(R.id.device_name_tv)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.black),
                ((TextView) row(main, "Kettle").findViewById(R.id.device_name_tv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, switchOf(main, "Kettle").getVisibility());
        // A light has no on/off switch in its row: the view is kept as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, switchOf(main, "Lamp").getVisibility());
    }

    @Test
    public void emptyAccountHidesScenesUntilPullToRefreshFindsADevice() throws Exception {
        MainActivity main = withDevices();
        Host.idle(1000);
        assertEquals(0, list(main).getAdapter().getItemCount());
        // With no devices, the scenes button stays hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_goout).getVisibility());
        // This device is bound after login, so only a refresh can bring it into the list.
        device(PLUG, "Kettle");
        pullDown(main.findViewById(R.id.main_SwipeRefresh));
        assertTrue(Host.waitFor(() -> row(main, "Kettle") != null));
        Host.idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_goout).getVisibility());
    }

    /**
     * A finger dragging the list down from its top. The layout calls its listener when the spinner's
     * move ends, which a display reports after drawing it (Robolectric draws nothing): done here.
     */
    private static void pullDown(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The moves run from y 10 to 1460 in steps of 50, 30 events timed t+10 to t+1460, so the
        // drag passes the layout's trigger distance. The isRefreshing check after the lift
        // confirms that.
        for (int y = 10; y <= 1500; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        assertTrue(((SwipeRefreshLayout) v).isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // onAnimationEnd is private on View, so reflection is needed to call it on the spinner's
        // circle.
        end.invoke(((ViewGroup) v).getChildAt(1));      // the spinner's circle
        Host.idle(500);
    }

    /**
     * A finger held on the view past the long-press time, then lifted; right after a status poll, as a
     * poll's rebinding of the rows cancels a press in progress.
     */
    private static void longPress(Activity main, String name) {
        // This counts status requests (command 511). The loop waits up to 120 × 50 ms = 6 s for
        // one more, which is longer than the five-second poll, and then presses anyway.
        int polls = calls(511);
        for (int i = 0; i < 120 && calls(511) == polls; i++) {
            Host.idle(50);
        }
        // The 300 ms lets the rebinding after that poll finish before the finger goes down.
        Host.idle(300);
        hold(row(main, name));
    }

    @Test
    public void liveStatusEveryFiveSecondsAndTheFirstOnlineHubInTheHeader() throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        Device plug = new Device(PLUG, "Kettle");
        // The plug is off, so this load only shows after it is switched on: 1500 is shown as
        // "1.5W".
        plug.watts[0] = 1500;                         // its load, drawn while it is on
        plug.start(Cloud.accounts.get(EMAIL).regid);
        device(OLD_HUB, "Attic").online = false;      // listed first, but offline
        Device hub = device(HUB, "Hall");
        // The header's temperature, humidity and pressure come from these three entries of the
        // online hub. The offline Attic hub, listed earlier, is skipped.
        hub.state.put("sensors", new JSONArray().put(sensor("0101", 1235)).put(sensor("0201", 455))
                .put(sensor("0601", 10132)));
        MainActivity main = login(EMAIL, PASSWORD);
        assertTrue(Host.waitFor(() -> row(main, "Kettle") != null));
        assertFalse(switchOf(main, "Kettle").isChecked());
        plug.switches[0] = 1;                         // switched on at the plug itself
        // Idling 5.5 s covers one five-second poll, which picks up the switch turned on at the
        // plug.
        Host.idle(5500);
        assertTrue(switchOf(main, "Kettle").isChecked());
        assertEquals("1.5W", ((TextView) row(main, "Kettle").findViewById(R.id.device_temp_tv)).getText().toString());
        assertEquals("23.5℃", text(main, R.id.main_temperature));
        assertEquals("45.5%", text(main, R.id.main_humidity));
        assertEquals("1013.2mbar", text(main, R.id.main_pressure));
        plug.online = false;
        Host.idle(5500);
        // An offline device keeps its row, but its switch is disabled.
        assertFalse(switchOf(main, "Kettle").isEnabled());
    }

    @Test
    public void discoveredPlugSwitchesOverTheLan() throws Exception {
        MainActivity main = withDevices(PLUG, "Kettle");
        Device plug = Device.find(PLUG);
        // Discovery must have answered before the click, or the switch would go through the cloud.
        Host.idle(2500);                  // discovery answers, delivered after 1 s
        switchOf(main, "Kettle").performClick();
        assertTrue(Host.waitFor(() -> switchOf(main, "Kettle").isChecked()));
        assertEquals(1, plug.switches[0]);
        // No cloud switch request (command 200) was made, so the plug was switched over the LAN.
        assertNull(Cloud.lastCall(200));
    }

    @Test
    public void apPlugSwitchesThroughTheCloud() throws Exception {
        MainActivity main = withDevices(AP_PLUG, "Fan");
        Device plug = Device.find(AP_PLUG);
        Host.idle(2500);                  // found too, but this model stays on the cloud
        switchOf(main, "Fan").performClick();
        assertTrue(Host.waitFor(() -> switchOf(main, "Fan").isChecked()));
        assertEquals(1, plug.switches[0]);
        // This model is sent through the cloud with its serial number even after discovery found
        // it.
        assertEquals(AP_PLUG, Cloud.lastCall(200).json.getString("sn"));
    }

    @Test
    public void tapOpensTheDeviceScreenOrTellsItIsOffline() throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        device(PLUG, "Kettle");
        device(HUB, "Hall");
        device(LIGHT, "Lamp").online = false;
        device(LIGHT2, "Bulb");
        MainActivity main = login(EMAIL, PASSWORD);
        assertTrue(Host.waitFor(() -> list(main).getChildCount() == 4));
        // Rows must be bound and clickable before performClick, which returns false otherwise.
        Host.idle(500);
        assertTrue(row(main, "Kettle").performClick());
        Intent plug = started(main);
        assertEquals(PowerPlugMainActivity.class.getName(), plug.getComponent().getClassName());
        // The row's DeviceInfo travels as the esi_Device_Info extra.
        assertEquals(PLUG, ((DeviceInfo) plug.getSerializableExtra("esi_Device_Info")).getSn());
        assertTrue(row(main, "Hall").performClick());
        assertEquals(SmartSensorMainActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(row(main, "Bulb").performClick());
        assertEquals(MelodyLightMainActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(row(main, "Lamp").performClick());
        Host.idle(100);
        // Tapping an offline device starts no screen and only shows the offline dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.device_off_line), dialogMessage());
    }

    @Test
    public void longPressOpensSettingsOrDeletesTheDevice() throws Exception {
        MainActivity main = withDevices(PLUG, "Kettle", LIGHT, "Lamp");
        assertTrue(Host.waitFor(() -> list(main).getChildCount() == 2));
        // Each long press opens a sheet, and the sheet item chosen decides between settings and
        // delete.
        longPress(main, "Kettle");
        sheetItem(main.getString(R.string.settings));
        Intent settings = started(main);
        assertEquals(PowerPlugDeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Choosing Settings starts exactly one screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        longPress(main, "Kettle");
        sheetItem(main.getString(R.string.delete));
        assertEquals(main.getString(R.string.factory_reset_hint), dialogMessage());
        confirmDialog();
        assertTrue(Host.waitFor(() -> list(main).getAdapter().getItemCount() == 1));
        // Deleting sends command 120 with op 2, and the plug's regid is then cleared, which
        // unbinds it from the account.
        assertEquals(2, Cloud.lastCall(120).json.getInt("op"));
        assertEquals("", Device.find(PLUG).regid);
        Host.idle(500);
        // The adapter count drops first; the extra idle lets the bound rows catch up before the
        // row lookup.
        assertNull(row(main, "Kettle"));
    }

    @Test
    public void scenesButtonOpensTheSceneListWithPlugsAndLights() throws Exception {
        MainActivity main = withDevices(PLUG, "Kettle", STRIP, "Desk", HUB, "Hall", LIGHT, "Lamp");
        // The scenes button appears once the list holds devices.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.main_goout).getVisibility() == View.VISIBLE));
        click(main, R.id.main_goout);
        Intent scenes = started(main);
        assertEquals(SensorSceneListActivity.class.getName(), scenes.getComponent().getClassName());
        List<String> sns = new ArrayList<>();
        for (Object d : (List<?>) scenes.getSerializableExtra("esi_Device_Info")) {
            sns.add(((DeviceInfo) d).getSn());
        }
        // Sorting makes the check independent of the order of the passed list. The hub is not
        // included; the plug, strip and light are.
        Collections.sort(sns);
        assertEquals(Arrays.asList(LIGHT, PLUG, STRIP), sns);
    }

    @Test
    public void addButtonScansAQrCodeOrOffersADeviceInRange() throws Exception {
        MainActivity main = withDevices();
        click(main, R.id.main_find_device_rl);
        assertEquals(ScannerQRCodeActivity.class.getName(), started(main).getComponent().getClassName());
        ScanResult ap = new ScanResult();
        ap.SSID = "MelodyLight9F2E11";
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The scan result and the focus change together make the screen check for a device in
        // range and offer it in a popup.
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));     // the host's Wi-Fi scan
        main.onWindowFocusChanged(true);                                    // and window focus
        assertTrue(Host.waitFor(() -> popup() != null && popup().isShowing()));
        assertTrue(popup().getContentView().findViewById(R.id.quick_links_ok).performClick());
        Intent connect = started(main);
        assertEquals(SwitchConnectActivity.class.getName(), connect.getComponent().getClassName());
        // The connect screen receives the model name without the suffix that the network name
        // carried.
        assertEquals("MelodyLight", connect.getStringExtra(SwitchConnectActivity.NAME_KEY));
    }

    private static PopupWindow popup() {
        // The popup is looked up on the application shadow, which records the latest popup window
        // shown anywhere.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void avatarIsDownloadedFromItsUrl() throws Exception {
        // Both avatar tests report external storage as mounted before login.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Cloud.addAccount(EMAIL, PASSWORD, "Ann").avatar = "http://" + Cloud.HOST + "/files/ann.tmp";
        // The avatar URL points at this served file, a 3x2 PNG.
        Cloud.files.put("ann.tmp", png());
        MainActivity main = login(EMAIL, PASSWORD);
        ImageView avatar = (ImageView) main.findViewById(R.id.head_portrait_iv);
        assertTrue(Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 2));   // cut round from 3x2
    }

    @Test
    public void avatarThatCannotBeFetchedShowsTheDefaultIcon() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // No file is served under this name, so the download fails.
        Cloud.addAccount(EMAIL, PASSWORD, "Ann").avatar = "http://" + Cloud.HOST + "/files/gone.tmp";
        MainActivity main = login(EMAIL, PASSWORD);
        ImageView avatar = (ImageView) main.findViewById(R.id.head_portrait_iv);
        Host.idle(1500);
        assertEquals(48, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());   // ic_launcher
    }

    /** A 3x2 PNG. */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");
    }

    @Test
    public void backAsksThenQuitsAndClosesTheMusicService() throws Exception {
        MainActivity main = withDevices();
        // A one-element array lets the anonymous receiver record the broadcast in a local the test
        // can read.
        final boolean[] closed = {false};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed[0] = true;
            }
        }, new IntentFilter("music_service_close"));
        // Back does not quit straight away; it first asks with the quit dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.quit_app), dialogMessage());
        confirmDialog();
        assertTrue(main.isFinishing());
        // Confirming the dialog both finishes the activity and sends the local music_service_close
        // broadcast.
        assertTrue(closed[0]);
    }
}
