/*
 * Tests PLC pairing, starting from a scanned serial. In the first test the device's firmware is
 * "0.9", so pressing add opens an update dialog. Confirming starts UpdateDeviceActivity for a
 * result; once the update reaches "1.0", its result code is handed back to AddNetWorkActivity,
 * which goes on to search, bind the device to the account and show success. In the second test the
 * only running device is bound to another regid, so the search ends with a time-out toast and no
 * new screen.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.AddNetWorkActivity;
import com.torrerel.home.activity.add_network.ConnectSuccessActivity;
import com.torrerel.home.activity.add_network.SearchDeviceActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.Device;

/** A PLC device found by broadcast, updated first when its firmware is below 1.0, then bound. */
public class PlcPairingTest extends PairingTest {

    @Test
    public void oldFirmwareIsUpdatedThenThePlugIsBound() throws Exception {
        Device d = unpaired("SWP1011000000001");
        d.ver = "0.9";
        MainActivity main = loggedIn();
        AddNetWorkActivity add = scan(main, d.sn);
        click(add, R.id.bottom_add_net_bt);
        // The dialog appears asynchronously after the add click, so its message is polled.
        assertTrue(Host.waitFor(() -> add.getString(R.string.update_message).equals(dialogMessage())));
        confirmDialog();
        // The request intent is kept so the update screen's result can be delivered back to this
        // same screen.
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        UpdateDeviceActivity update = nextActivity(UpdateDeviceActivity.class);
        assertTrue(Host.waitFor(() -> text(update, R.id.updateDevice_next_btn).equals(update.getString(R.string.done))));
        assertEquals("1.0", d.ver);
        click(update, R.id.updateDevice_next_btn);
        // Whatever result code the update screen set is relayed unchanged.
        shadowOf(add).receiveResult(request, shadowOf(update).getResultCode(), null);
        nextActivity(SearchDeviceActivity.class);
        // Binding shows up as the device's regid becoming equal to the account's.
        assertTrue(Host.waitFor(() -> d.regid.equals(Cloud.accounts.get(EMAIL).regid)));
        awaitNextWithin(20, ConnectSuccessActivity.class);
    }

    @Test
    public void noUnboundDeviceTimesOutAfterThreeTries() throws Exception {
        // This device is already bound to another regid, so the search finds no unbound device.
        new Device("SWP1011000000002", "Bound plug").start("someone-else");
        MainActivity main = loggedIn();
        AddNetWorkActivity add = scan(main, "SWP1011000000001");
        click(add, R.id.bottom_add_net_bt);
        // The wait allows up to 60000 ms for any toast; the assertion that follows checks which
        // toast it was.
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
        assertToast(add, R.string.time_out);
        assertNull(Host.next());
    }
}
