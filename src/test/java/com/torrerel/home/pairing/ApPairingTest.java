/*
 * Walks pairing through the device's own access point: QR scan, joining the device's network,
 * choosing the home network and key, searching until the device reports in, then naming the
 * device, choosing an icon, and returning to the list where the new name shows. The two remaining
 * tests start the search screen directly with a key the device's network refuses. One advances the
 * clock to check that failure opens only after the countdown; the other leaves by Back and checks
 * that the expired countdown then opens nothing. Device records what it received in its state map,
 * which the tests wait on.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.ChooseIconActivity;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.AddNetWorkActivity;
import com.torrerel.home.activity.add_network.ConnectFailureActivity;
import com.torrerel.home.activity.add_network.ConnectSuccessActivity;
import com.torrerel.home.activity.add_network.ConnectWlanActivity;
import com.torrerel.home.activity.add_network.ModifyDeviceSettingActivity;
import com.torrerel.home.activity.add_network.SearchDeviceActivity;
import com.torrerel.home.activity.add_network.SwitchConnectActivity;
import com.torrerel.home.tool.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** Pairing through the device's own access point. */
public class ApPairingTest extends PairingTest {

    @Test
    public void apPairingThenRenamedInTheList() throws Exception {
        // The device offers an open network named Cafe and a secured network named Home with key
        // secret123.
        Device d = unpaired("SWW1012000000001", network("Cafe", 0, ""), network("Home", 3, "secret123"));
        MainActivity main = loggedIn();
        AddNetWorkActivity add = scan(main, d.sn);
        click(add, R.id.bottom_add_net_bt);
        SwitchConnectActivity sw = nextActivity(SwitchConnectActivity.class);
        // Once the phone is on the device's access point, the button text changes to connect_ok.
        phoneOn("HOUSMART-A1B2C3");
        assertEquals(sw.getString(R.string.connect_ok), text(sw, R.id.bottom_switch_connect_bt));
        click(sw, R.id.bottom_switch_connect_bt);
        ConnectWlanActivity wlan = awaitNext(ConnectWlanActivity.class);
        // The first network the device offers fills the name field.
        assertTrue(Host.waitFor(() -> text(wlan, R.id.wifi_name_ed).equals("Cafe")));
        click(wlan, R.id.wifi_name_rl);
        ListView list = popup().findViewById(R.id.wifi_list_lv);
        assertEquals(2, list.getCount());
        // Position 1 is Home, the second network offered.
        list.performItemClick(null, 1, 1);
        assertEquals("Home", text(wlan, R.id.wifi_name_ed));
        // "secret" has six characters, and the screen refuses it with the eight_pwd toast;
        // "secret123" has nine, so it passes.
        type(wlan, R.id.wifi_pwd_ed, "secret");
        click(wlan, R.id.buttom_pic_bt);
        assertToast(wlan, R.string.eight_pwd);
        type(wlan, R.id.wifi_pwd_ed, "secret123");
        click(wlan, R.id.buttom_pic_bt);
        nextActivity(SearchDeviceActivity.class);
        // The device receives the chosen network and key before the search screen waits for it to
        // report in.
        assertTrue(Host.waitFor(() -> Boolean.TRUE.equals(d.state.get("joined"))));
        assertEquals("secret123", d.state.get("password"));
        ConnectSuccessActivity success = awaitNextWithin(30, ConnectSuccessActivity.class);
        click(success, R.id.connect_success_next_bt);
        ModifyDeviceSettingActivity modify = nextActivity(ModifyDeviceSettingActivity.class);
        click(modify, R.id.device_setting_name_rl);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text_name)).setText("Desk lamp");
        confirmDialog();
        assertTrue(Host.waitFor(() -> d.name.equals("Desk lamp")));
        click(modify, R.id.device_setting_icon_rl);
        // The request is kept so that the icon screen's result can be handed back by hand through
        // receiveResult.
        Intent request = shadowOf(modify).getNextStartedActivityForResult().intent;
        ChooseIconActivity icons = nextActivity(ChooseIconActivity.class);
        ((GridView) icons.findViewById(R.id.fragment_choose_icon_gridview)).performItemClick(null, 2, 2);
        click(icons, R.id.llRight);
        shadowOf(modify).receiveResult(request, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        // Grid item 2 is saved as ic_appliance2 under the serial number followed by "name".
        assertEquals("ic_appliance2", Preferences.getParam(modify, d.sn + "name", ""));
        click(modify, R.id.modify_next_btn);
        // Answering no in the popup ends pairing, so backTo can return to the list.
        clickView(popup().findViewById(R.id.add_device_no));
        backTo(main);
        assertTrue(Host.waitFor(() -> shows(main, "Desk lamp")));
    }

    @Test
    public void neverOnlineEndsInFailureAfterTheCountdown() throws Exception {
        Device d = unpaired("SWW1012000000001", network("Home", 3, "secret123"));
        searchWithWrongKey(d);
        // After 170 s the countdown has not finished, and no screen has opened yet.
        advance(170000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Ten more seconds, 180 s in all, pass the end of the countdown, and the failure screen
        // opens.
        advance(10000);
        awaitNext(ConnectFailureActivity.class);
    }

    @Test
    public void leftByBackTheSearchOpensNoScreenLater() throws Exception {
        Device d = unpaired("SWW1012000000001", network("Home", 3, "secret123"));
        SearchDeviceActivity search = searchWithWrongKey(d);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
        // Advancing past the countdown after the screen has finished must not open the failure
        // screen.
        advance(180000);
        Host.idle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The search screen, sending the device a key that its network refuses. */
    private SearchDeviceActivity searchWithWrongKey(Device d) throws Exception {
        MainActivity main = loggedIn();
        // These extras stand in for what the network screen would pass: network name, key,
        // security type, and the device's address and serial number.
        Bundle extras = new Bundle();
        extras.putString("SSId", "Home");
        extras.putString("wifi_pwd", "wrong-key");
        extras.putInt("security", 3);
        extras.putString(SearchDeviceActivity.DEVICE_URL_KEY, d.ip);
        extras.putString(SearchDeviceActivity.DEVICE_SN_KEY, d.sn);
        SearchDeviceActivity search = Host.start(new Intent(main, SearchDeviceActivity.class).putExtras(extras));
        // Waiting until the device has received the wrong key ensures the search has started
        // before the tests move the clock.
        assertTrue(Host.waitFor(() -> "wrong-key".equals(d.state.get("password"))));
        return search;
    }
}
