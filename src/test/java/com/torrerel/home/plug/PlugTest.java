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
        System.arraycopy(mW, 0, d.watts, 0, 6);
        for (int port : on) {
            d.switches[port - 1] = 1;
        }
        return d;
    }

    /** Logs in, waits for the device's row and its first reading, and taps the row. */
    protected PowerPlugMainActivity open(Device d) throws Exception {
        device = d.start(Cloud.addAccount(EMAIL, PASSWORD, "Ann").regid);
        MainActivity main = login(EMAIL, PASSWORD);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(until(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.device_temp_tv).getVisibility() == View.VISIBLE, 8000));
        assertTrue(list.getChildAt(0).performClick());
        return nextActivity(PowerPlugMainActivity.class);
    }

    /** Lets time pass (the app's polling included) until the condition holds. */
    protected static boolean until(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis; t += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Host.idle(100);
        }
        return condition.getAsBoolean();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
