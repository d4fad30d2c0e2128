/*
 * Checks the remember-password box across three visits to the Wi-Fi screen, opened from
 * SwitchConnectActivity. The device sees two networks, Home and Office, and only Home's password
 * is saved. Each visit is a new activity built from the same intent, so the saved password must
 * live outside the activity. The first visit saves the password, the second fills it in and then
 * unticks the box, and the third shows an empty field.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.add_network.ConnectWlanActivity;
import com.torrerel.home.activity.add_network.SwitchConnectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The "remember" box keeps a network's password, choosing the network fills it in, unticking forgets it. */
public class WifiPasswordTest extends PairingTest {

    @Test
    public void rememberFillInAndForget() throws Exception {
        unpaired("SWW1012000000001", network("Home", 3, "secret123"), network("Office", 3, "office-key"));
        SwitchConnectActivity sw = Host.start(new Intent(RuntimeEnvironment.getApplication(), SwitchConnectActivity.class)
                .putExtra(SwitchConnectActivity.NAME_KEY, "HOUSMART"));
        // The phone's SSID starts with the value given under NAME_KEY; with that set, the switch
        // button leads to the Wi-Fi screen.
        phoneOn("HOUSMART-A1B2C3");
        click(sw, R.id.bottom_switch_connect_bt);
        ConnectWlanActivity first = awaitNext(ConnectWlanActivity.class);
        assertTrue(Host.waitFor(() -> text(first, R.id.wifi_name_ed).equals("Home")));
        type(first, R.id.wifi_pwd_ed, "secret123");
        // The box is ticked before the submit click; the next visit shows both the saved password
        // and the ticked box.
        click(first, R.id.next_record_pwd_rb);
        click(first, R.id.buttom_pic_bt);

        ConnectWlanActivity again = reopen(first);
        assertEquals("secret123", text(again, R.id.wifi_pwd_ed));
        assertTrue(((CheckBox) again.findViewById(R.id.next_record_pwd_rb)).isChecked());
        // Position 1 is Office, which has no saved password, so the field is cleared.
        choose(again, 1);
        assertEquals("", text(again, R.id.wifi_pwd_ed));
        // Going back to position 0 restores Home's saved password.
        choose(again, 0);
        assertEquals("secret123", text(again, R.id.wifi_pwd_ed));
        click(again, R.id.next_record_pwd_rb);
        assertFalse(((CheckBox) again.findViewById(R.id.next_record_pwd_rb)).isChecked());
        // Submitting with the box unticked is what makes the next visit show nothing.
        click(again, R.id.buttom_pic_bt);

        ConnectWlanActivity forgotten = reopen(again);
        assertEquals("", text(forgotten, R.id.wifi_pwd_ed));
        assertFalse(((CheckBox) forgotten.findViewById(R.id.next_record_pwd_rb)).isChecked());
    }

    /** The user comes back to the screen: the same intent, its networks loaded from the device. */
    private static ConnectWlanActivity reopen(ConnectWlanActivity before) {
        // Stale started intents from the submit click are cleared so they are not taken for later
        // screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ConnectWlanActivity a = Host.start(before.getIntent());
        // The networks load from the device asynchronously, so the test waits until the name field
        // shows Home, the first network.
        assertTrue(Host.waitFor(() -> text(a, R.id.wifi_name_ed).equals("Home")));
        return a;
    }

    private static void choose(ConnectWlanActivity a, int position) {
        click(a, R.id.wifi_name_rl);
        ((ListView) popup().findViewById(R.id.wifi_list_lv)).performItemClick(null, position, position);
        Host.idle(100);
    }
}
