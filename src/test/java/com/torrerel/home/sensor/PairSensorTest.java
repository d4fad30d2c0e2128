/*
 * Drives the sensor pairing flow from a hub's screen. The test picks a sensor kind, waits on the
 * pairing screen while it polls the hub's sensor list (call 517), then has Hubs report a button
 * press. Finally it reads the success or failure screen and names the new sensor. The pairing
 * screen is built from the intent the app asked for, through pairing(). doorPairingPolled adds the
 * path to a door pairing that has already polled, for the tests that interrupt pairing with the
 * screen going off and on, or with failed polls.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.AddNewSensorActivity;
import com.torrerel.home.activity.sensor.AddNewSensorFailureOrSuccessActivity;
import com.torrerel.home.activity.sensor.ChooseAddNewSensorDeviceActivity;
import com.torrerel.home.activity.sensor.SmartSensorMainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Cloud;
import standin.Hubs;

public class PairSensorTest extends HubTest {

    @Test
    public void pairsANewSensorAndNamesIt() throws Exception {
        Hubs.addSensor(hub, 0x01, "Living room", 1235, 90);
        // The hub screen's controller is kept so that it can be stopped while pairing runs and
        // restarted at the end, as leaving and coming back would.
        ActivityController<SmartSensorMainActivity> hubScreen = openHub();
        SmartSensorMainActivity screen = hubScreen.get();
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Living room") != null, 10000));
        click(screen, R.id.add_new_sensor_rl);
        ChooseAddNewSensorDeviceActivity choose = next(ChooseAddNewSensorDeviceActivity.class).get();
        // The hub screen is stopped by hand once the chooser has opened on top of it.
        hubScreen.pause().stop();

        click(choose, R.id.choose_door);
        AddNewSensorActivity waiting = pairing().get();
        int polls = calls(517);
        // The button is only pressed after at least one more call 517 than counted here.
        assertTrue(Host.until(() -> calls(517) > polls, 10000));      // the list before the new sensor
        // The returned record of the added sensor supplies the id used to look up its saved name.
        JSONObject added = Hubs.pressSensorButton(hub, 0x15);
        assertNotNull(added);
        assertTrue(Host.until(waiting::isFinishing, 10000));

        AddNewSensorFailureOrSuccessActivity done = next(AddNewSensorFailureOrSuccessActivity.class).get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.add_success).getVisibility());
        click(done, R.id.ok_button);
        // After OK on the success screen the sensor is named, and then both the result screen and
        // the chooser must finish.
        enterName("Garage door");
        assertTrue(Host.until(() -> done.isFinishing() && choose.isFinishing(), 10000));
        assertEquals("Garage door", Hubs.find(hub, added.getString("id")).getString("name"));

        // Bringing the stopped hub screen back must show the new sensor under its new name.
        hubScreen.restart().start().resume();
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Garage door") != null, 10000));
    }

    @Test
    public void noSensorWithinTheCountdownFailsAndRetryPairsAgain() throws Exception {
        Hubs.addSensor(hub, 0x01, "Living room", 1235, 90);
        SmartSensorMainActivity screen = openHub().get();
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Living room") != null, 10000));
        click(screen, R.id.add_new_sensor_rl);
        click(next(ChooseAddNewSensorDeviceActivity.class).get(), R.id.choose_motion);
        AddNewSensorActivity waiting = pairing().get();
        // Moving the clock 61 s with no button press ends pairing. The result screen then shows
        // the failure view, with OK labelled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(waiting.isFinishing());

        AddNewSensorFailureOrSuccessActivity failed = next(AddNewSensorFailureOrSuccessActivity.class).get();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.add_failed).getVisibility());
        assertEquals(failed.getString(R.string.retry), text(failed, R.id.ok_button));
        click(failed, R.id.ok_button);
        AddNewSensorActivity again = pairing().get();
        // Retry starts pairing again, so the pairing request, call 229, has now gone out twice.
        assertEquals(2, calls(229));
        int polls = calls(517);
        assertTrue(Host.until(() -> calls(517) > polls, 10000));
        assertNotNull(Hubs.pressSensorButton(hub, 0x14));
        assertTrue(Host.until(again::isFinishing, 10000));
        assertEquals(View.VISIBLE, next(AddNewSensorFailureOrSuccessActivity.class).get()
                .findViewById(R.id.add_success).getVisibility());
    }

    @Test
    public void pairingGoesOnWhenTheScreenComesBack() throws Exception {
        ActivityController<AddNewSensorActivity> waiting = doorPairingPolled();
        waiting.pause().stop();                                       // the phone's screen goes off
        waiting.restart().start().resume();                           // and on again
        assertNotNull(Hubs.pressSensorButton(hub, 0x15));
        assertTrue(Host.until(waiting.get()::isFinishing, 10000));
    }

    @Test
    public void pairingGoesOnAfterAFailedPoll() throws Exception {
        AddNewSensorActivity waiting = doorPairingPolled().get();
        hub.online = false;                                           // a poll or more fails
        Host.idle(3500);
        hub.online = true;
        // A button press after the hub is back online still ends pairing, so failed polls did not
        // stop it.
        assertNotNull(Hubs.pressSensorButton(hub, 0x15));
        assertTrue(Host.until(waiting::isFinishing, 10000));
    }

    /** From the hub screen to a door sensor's pairing screen, once it has polled the hub's list. */
    private ActivityController<AddNewSensorActivity> doorPairingPolled() throws Exception {
        Hubs.addSensor(hub, 0x01, "Living room", 1235, 90);
        SmartSensorMainActivity screen = openHub().get();
        assertTrue(Host.until(() -> HubOverviewTest.row(screen, "Living room") != null, 10000));
        click(screen, R.id.add_new_sensor_rl);
        click(next(ChooseAddNewSensorDeviceActivity.class).get(), R.id.choose_door);
        ActivityController<AddNewSensorActivity> waiting = pairing();
        int polls = calls(517);
        assertTrue(Host.until(() -> calls(517) > polls, 10000));
        // 300 ms more idle after the poll went out, before the caller acts.
        Host.idle(300);
        return waiting;
    }

    /** Starts the pairing screen the app asked for (its endless animations keep setup() from returning). */
    static ActivityController<AddNewSensorActivity> pairing() throws Exception {
        // Waits until the app has asked to start some activity before that intent is taken.
        assertTrue(Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent intent = asked(AddNewSensorActivity.class);
        // The pairing request must already have gone out with op 0 when the screen is built.
        assertEquals(0, Cloud.lastCall(229).json.getInt("op"));
        // frames then wait for the clock instead of each one moving it on
        ShadowChoreographer.setPaused(true);
        // Built from the intent the app sent, so the screen gets the same extras it was started
        // with.
        return Robolectric.buildActivity(AddNewSensorActivity.class, intent).create().start().resume();
    }
}
