/*
 * Runs the whole SmartLink pairing from a scanned serial. The device is started unbound and sees a
 * network named "Home". The Wi-Fi screen is then told the phone is on "Home", so the network name
 * is filled in, and the user types the password. After submitting, the search screen runs until
 * the device reports it joined, the device's regid matches the account's, and the success screen
 * opens carrying the device's serial.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.AddNetWorkActivity;
import com.torrerel.home.activity.add_network.ConnectSuccessActivity;
import com.torrerel.home.activity.add_network.ConnectWlanActivity;
import com.torrerel.home.activity.add_network.SearchDeviceActivity;
import com.torrerel.home.bean.DeviceInfo;

import org.junit.Test;

import standin.Cloud;
import standin.Device;

/** The home Wi-Fi sent by SmartLink; the device answers, is found, bound and online. */
public class SmartLinkPairingTest extends PairingTest {

    @Test
    public void smartLinkPairing() throws Exception {
        Device d = unpaired("SWW1012010000001", network("Home", 3, "secret123"));
        MainActivity main = loggedIn();
        AddNetWorkActivity add = scan(main, d.sn);
        click(add, R.id.bottom_add_net_bt);
        ConnectWlanActivity wlan = nextActivity(ConnectWlanActivity.class);
        // The phone's network is set after the Wi-Fi screen opens, so the name field is filled
        // from the sticky broadcast.
        phoneOn("Home");
        assertEquals("Home", text(wlan, R.id.wifi_name_ed));
        type(wlan, R.id.wifi_pwd_ed, "secret123");
        click(wlan, R.id.buttom_pic_bt);
        nextActivity(SearchDeviceActivity.class);
        // The device's "joined" flag comes first, then the binding; each step is given up to 20000
        // ms.
        assertTrue(Host.until(() -> Boolean.TRUE.equals(d.state.get("joined")), 20000));
        assertTrue(Host.until(() -> d.regid.equals(Cloud.accounts.get(EMAIL).regid), 20000));
        ConnectSuccessActivity success = awaitNextWithin(20, ConnectSuccessActivity.class);
        // The success screen receives a DeviceInfo under the "esi_Device_Info" extra, and its
        // serial must match the device's.
        assertEquals(d.sn, ((DeviceInfo) success.getIntent().getSerializableExtra("esi_Device_Info")).getSn());
    }
}
