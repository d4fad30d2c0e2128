/*
 * Provides shared helpers for the pairing tests, built on AppTest's screen helpers. Devices are
 * created with no owner and a list of visible networks. The phone's Wi-Fi is set through
 * Robolectric shadows plus a sticky connectivity broadcast. QR codes are rendered into raw camera
 * frames and fed to the scanner. The main looper's clock is moved forward for countdowns and
 * retries. Tests set up the device and the phone's network before the screen that reads them, and
 * take started screens in the order the app asked for them.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.AddNetWorkActivity;
import com.torrerel.home.activity.add_network.ScannerQRCodeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Device;

/** Pairing jobs: unpaired stand-in devices, the phone's Wi-Fi, camera frames and countdowns. */
public abstract class PairingTest extends AppTest {

    /**
     * This is the side of the square test frame in pixels. It is used both to size the QR bitmap
     * and as the width and height passed to decodeFrame, so the rows of the frame line up.
     */
    protected static final int FRAME = 240;

    /** A Wi-Fi network a device sees; key = the network's password. */
    protected static JSONObject network(String ssid, int security, String key) throws Exception {
        // Every network gets the same "range" of 70, whatever the other fields are.
        return new JSONObject().put("ssid", ssid).put("range", 70).put("security", security).put("password", key);
    }

    /** An unpaired device (regid "") that sees these networks. */
    protected static Device unpaired(String sn, JSONObject... networks) throws Exception {
        Device d = new Device(sn, "New device");
        // The networks are stored as a JSON array in argument order, so the first argument is
        // position 0 in the Wi-Fi lists.
        d.state.put("signal", new JSONArray(networks));
        // Starting with an empty regid leaves the device unbound; the pairing flows then bind it
        // to the logged-in account.
        return d.start("");
    }

    /** The host's part: the phone is on this Wi-Fi network (the sticky connectivity broadcast). */
    protected static void phoneOn(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Both the WifiManager connection info and the ConnectivityManager network info are set,
        // so the app sees the same connected Wi-Fi whichever one it reads.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A sticky broadcast is also delivered to receivers that register later, such as a screen
        // opened after this call.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
    }

    /** Lets this much time pass on the main looper at once (countdowns, delayed retries). */
    protected static void advance(long millis) {
        // Runs every main-looper task whose delay falls within this window, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the app asked for another screen, then starts it. */
    protected static <T extends Activity> T awaitNext(Class<T> cls) {
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return nextActivity(cls);
    }

    /** The app went back to this screen (CLEAR_TOP): the system hands it the intent and resumes it. */
    protected static void backTo(Activity activity) {
        // The remaining started intents are cleared, so later peeks start from an empty list.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the newest
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(activity.getClass().getName(), intent.getComponent().getClassName());
        // The app must have set CLEAR_TOP. The test then does for the existing activity what the
        // system would do: deliver onNewIntent first, then onResume.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.idle(100);
    }

    /** Lets up to this much looper time pass, a second at a time, until the app asks for another screen. */
    protected static <T extends Activity> T awaitNextWithin(int seconds, Class<T> cls) {
        // The loop stops early as soon as an intent is waiting. With seconds = 20, at most 20
        // rounds run, each moving the clock 1000 ms and idling 200 ms; awaitNext still fails if
        // nothing was started.
        for (int i = 0; i < seconds && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            advance(1000);
            Host.idle(200);
        }
        return awaitNext(cls);
    }

    /** A camera preview frame (NV21: luminance first) showing the text as a QR code. */
    protected static byte[] qrFrame(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, FRAME, FRAME);
        // An NV21 frame holds the luminance plane followed by half as many chroma bytes: 240 × 240
        // × 3 / 2 = 86400 bytes. Only the first 57600 bytes are written here; the chroma bytes
        // stay zero.
        byte[] frame = new byte[FRAME * FRAME * 3 / 2];
        for (int y = 0; y < FRAME; y++) {
            for (int x = 0; x < FRAME; x++) {
                // Row-major indexing with BitMatrix.get(x, y), where x is the column. A dark
                // module becomes luminance 0 and a light module becomes 255.
                frame[y * FRAME + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** From the device list through the scanner: the device's QR code shows its instructions. */
    protected static AddNetWorkActivity scan(MainActivity main, String sn) throws Exception {
        click(main, R.id.main_find_device_rl);
        ScannerQRCodeActivity scanner = nextActivity(ScannerQRCodeActivity.class);
        // The frame goes straight to decodeFrame, so no camera is involved.
        scanner.decodeFrame(qrFrame(sn), FRAME, FRAME);
        return nextActivity(AddNetWorkActivity.class);
    }

    /** Clicks the view under root that shows this text. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        // The text is the assertion message. The assertion fails when no view shows the text or
        // when performClick returns false because the view has no click listener.
        assertTrue(text, v != null && v.performClick());
        Host.idle(100);
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static void clickView(View v) {
        assertTrue(v.performClick());
        Host.idle(100);
    }

    /** True when the screen shows this text. */
    protected static boolean shows(Activity activity, String text) {
        // The whole decor view is searched, so dialogs and popups in other windows are not
        // included.
        return find(activity.getWindow().getDecorView(), text) != null;
    }

}
