/*
 * Base for the sensor hub tests: before each test it creates an account and starts a hub
 * registered to it. Its helpers log in, open the hub from the device list and start whatever
 * activity the app asked for next. asked takes the requested intent from Robolectric's record and
 * next builds it, so each helper must run after the click that requested the screen. The device
 * list's controller is kept in main, so tests can pause it and bring it back.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;
import com.torrerel.home.activity.user.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Cloud;
import standin.Device;

/** Sensor hub tests: Ann's account with a hub; screens kept as controllers to leave and return to them. */
public abstract class HubTest extends AppTest {

    /**
     * The hub every test uses; tests add sensors and change its state, name, version or connection
     * before or while screens read them.
     */
    protected Device hub;
    /**
     * Set by openHub; null until a test opens the hub.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void addHub() throws Exception {
        // The hub is started with the new account's regid, so it appears in that account's device
        // list.
        hub = new Device("SRW1011011000001", "Hall hub").start(Cloud.addAccount(EMAIL, PASSWORD, "Ann").regid);
    }

    /** Logs in and taps the hub's row in the device list. */
    protected ActivityController<SmartSensorMainActivity> openHub() {
        return openHub(false);
    }

    /** The same, once the list offers the hub's firmware update (found on the LAN, older version). */
    protected ActivityController<SmartSensorMainActivity> openHub(boolean offeredUpdate) {
        LoginActivity login = openLogin(home());
        type(login, R.id.login_account, EMAIL);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(login::isFinishing));
        main = next(MainActivity.class);
        // Each check clicks the row again until a started activity is recorded; performClick
        // returns true only when a click listener ran. With offeredUpdate the row must also show
        // device_update_btn first.
        assertTrue(Host.until(() -> {
            View row = row(main.get(), R.id.recyclerView, R.id.device_name_tv, hub.name);
            return row != null && (!offeredUpdate || row.findViewById(R.id.device_update_btn).getVisibility() == View.VISIBLE)
                    && row.findViewById(R.id.device_list_item_rl).performClick()
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 10000));
        return next(SmartSensorMainActivity.class);
    }

    /** Opens the hub, waits for the sensor's row and taps it; the sensor's own screen (of this class). */
    protected <T extends Activity> T openSensor(String name, Class<T> cls) {
        SmartSensorMainActivity screen = openHub().get();
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, name) != null, 10000));
        HubOverviewTest.row(screen, name).findViewById(R.id.item_sense_rl).performClick();
        return next(cls).get();
    }

    /** Starts the activity the app asked for last (it must be of this class), keeping its controller. */
    protected static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // setup() creates, starts and resumes the activity and makes it visible, so it is ready
        // for clicks.
        return Robolectric.buildActivity(cls, asked(cls)).setup();
    }

    /** The intent of the screen the app asked for last (older requests dropped), its extras copied as between processes. */
    protected static Intent asked(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first intent handed out is the newest; the loop empties the rest, so a later call
        // sees only requests made after this one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // handed out newest first
        }
        // A missing request compares null with the class name and fails here rather than with a
        // null pointer.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Host.copy(intent);
    }

    /** The list row (a child of the RecyclerView) whose text view shows this text. */
    protected static View row(Activity a, int list, int textId, String text) {
        ViewGroup g = a.findViewById(list);
        // Only children attached to the RecyclerView are searched, so a row that is not bound or
        // is scrolled away gives null, and so does a missing list.
        for (int i = 0; g != null && i < g.getChildCount(); i++) {
            TextView t = g.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) {
                return g.getChildAt(i);
            }
        }
        return null;
    }

    /** Presses a toggle as a finger does (the app reacts only to pressed toggles). */
    protected static void press(View v) {
        // The pressed state is cleared again after the click, and 100 ms of idle lets the app's
        // reaction run before the caller checks it.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        Host.idle(100);
    }

}
