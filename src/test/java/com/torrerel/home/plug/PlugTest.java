/*
 * Shared setup for the plug and strip tests. plug() and strip() build Device objects with chosen
 * switches and draws. list() registers an account, starts those devices on it, logs in and waits
 * until the device list shows every row with its reading. open() then taps a row and returns the
 * plug screen. list() must run before the device field is used, because that is where the field is
 * set.
 */
package com.torrerel.home.plug;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.plug.PowerPlugMainActivity;

import java.util.function.BooleanSupplier;

import standin.Cloud;
import standin.Device;

/** Base of the plug tests: a plug or a strip on Ann's account, opened from the device list. */
public abstract class PlugTest extends AppTest {

    /**
     * The first device passed to the most recent list() call; tests change its switches and watts
     * and read them back.
     */
    protected Device device;

    /** A plug (one port) that is on and draws these watts (mW). */
    protected static Device plug(int mW) {
        Device d = new Device("SWW1011000000001", "Desk lamp");
        d.switches[0] = 1;
        d.watts[0] = mW;
        return d;
    }

    /** A six-port strip; port i draws mW[i] while on; the ports given as on are switched on. */
    protected static Device strip(int[] mW, int... on) {
        Device d = new Device("SWW6011000000001", "Office strip");
        // mW must hold at least six values, or arraycopy throws; entries past the sixth are
        // ignored.
        System.arraycopy(mW, 0, d.watts, 0, 6);
        for (int port : on) {
            // Ports are numbered from 1, so port 1 sets index 0.
            d.switches[port - 1] = 1;
        }
        return d;
    }

    /** Starts the devices on Ann's account, logs in and waits for their rows and first readings. */
    protected MainActivity list(Device... ds) throws Exception {
        String regid = Cloud.addAccount(EMAIL, PASSWORD, "Ann").regid;
        for (Device d : ds) {
            d.start(regid);
        }
        // An empty ds fails here, before any login.
        device = ds[0];
        MainActivity main = login(EMAIL, PASSWORD);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A row counts as ready only once its device_temp_tv is visible; if that never happens
        // within 8000 ms the assertion fails.
        assertTrue(Host.until(() -> {
            for (int i = 0; i < ds.length; i++) {
                View row = row(list, i);
                if (row == null || row.findViewById(R.id.device_temp_tv).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        }, 8000));
        return main;
    }

    /** Taps the device's row. */
    protected PowerPlugMainActivity open(MainActivity main, int position) {
        assertTrue(row(main.findViewById(R.id.recyclerView), position).performClick());
        return nextActivity(PowerPlugMainActivity.class);
    }

    protected PowerPlugMainActivity open(Device d) throws Exception {
        return open(list(d), 0);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
