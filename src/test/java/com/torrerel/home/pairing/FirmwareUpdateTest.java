/*
 * Checks that a plug's firmware can be updated from the device list. An account and a running
 * Device at version "0.9" are created and bound to that account's regid before login, so the first
 * list load shows an update button on the plug's row. The button starts UpdateDeviceActivity for a
 * result. The test keeps the request intent and later feeds the result code back to main with
 * receiveResult. The run ends when the device reports "1.0" and the row's button is gone.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import standin.Cloud;
import standin.Device;

/** A plug's firmware sent from its row's update button; the plug checks it and reports the new version. */
public class FirmwareUpdateTest extends PairingTest {

    @Test
    public void updateFromTheDeviceList() throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        Device d = new Device("SWP1011000000001", "Kettle");
        d.ver = "0.9";
        d.start(Cloud.accounts.get(EMAIL).regid);
        MainActivity main = login(EMAIL, PASSWORD);
        // The list fills in asynchronously, so the test allows up to 15000 ms for the row's update
        // button to exist and become visible.
        assertTrue(Host.until(() -> main.findViewById(R.id.device_update_btn) != null
                && main.findViewById(R.id.device_update_btn).getVisibility() == View.VISIBLE, 15000));
        click(main, R.id.device_update_btn);
        // The request is kept so the same intent can be matched when the result is handed back to
        // main below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        UpdateDeviceActivity update = nextActivity(UpdateDeviceActivity.class);
        assertEquals("Kettle", text(update, R.id.device_Name_tv));
        assertTrue(Host.waitFor(() -> text(update, R.id.updateDevice_next_btn).equals(update.getString(R.string.done))));
        View bar = update.findViewById(R.id.round_progressbar);
        // The progress bar's private fields are read by reflection. A finished update shows the
        // update_success text as its state, and mProgress equals mMax.
        assertEquals(update.getString(R.string.update_success), ReflectionHelpers.getField(bar, "mState"));
        assertEquals((int) ReflectionHelpers.getField(bar, "mMax"), (int) ReflectionHelpers.getField(bar, "mProgress"));
        assertEquals("1.0", d.ver);
        click(update, R.id.updateDevice_next_btn);
        // The update screen finishes with result code 888, and main receives exactly that code.
        assertEquals(888, shadowOf(update).getResultCode());
        shadowOf(main).receiveResult(request, 888, null);
        // The row refreshes after the result, so the button is checked only after 200 ms of
        // idling.
        Host.idle(200);
        assertEquals(View.GONE, main.findViewById(R.id.device_update_btn).getVisibility());
    }
}
