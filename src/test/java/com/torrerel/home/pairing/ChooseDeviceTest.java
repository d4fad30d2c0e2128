/*
 * Walks the add-device path from the main list into the QR scanner and on to the pairing
 * instructions, by two routes. The first picks a model by hand, through the scanner's dialog and a
 * grid of models. The second decodes a camera frame directly. Both routes end on
 * AddNetWorkActivity, but the prompt differs: a chosen model shows the add_net_work_title string,
 * a scanned serial shows add_network_prompt. Each nextActivity call takes the screen the previous
 * step asked for, so the steps must run in this order.
 */
package com.torrerel.home.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.GridView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.AddNetWorkActivity;
import com.torrerel.home.activity.add_network.ChooseSmartDeviceActivity;
import com.torrerel.home.activity.add_network.ScannerQRCodeActivity;
import com.torrerel.home.activity.add_network.SwitchConnectActivity;
import com.torrerel.home.bean.DeviceSnInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The model chosen from the list, or read from the device's QR code, gives its instructions. */
public class ChooseDeviceTest extends PairingTest {

    @Test
    public void chooseTheModelThenItsInstructions() {
        MainActivity main = loggedIn();
        click(main, R.id.main_find_device_rl);
        ScannerQRCodeActivity scanner = nextActivity(ScannerQRCodeActivity.class);
        click(scanner, R.id.scanner_choose_model_tv);
        // The dialog item is found by its text in the newest dialog's decor view, so this must run
        // right after the click that opened that dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), scanner.getString(R.string.choose_smart_device));
        ChooseSmartDeviceActivity choose = nextActivity(ChooseSmartDeviceActivity.class);
        GridView grid = choose.findViewById(R.id.device_list_gv);
        // plugs for this phone's country (US): the Wi-Fi and AP models
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order is not assumed: the index is 0 when the first model's name ends in
        // "(AP)", otherwise 1.
        int ap = ((DeviceSnInfo) grid.getAdapter().getItem(0)).deviceName.endsWith("(AP)") ? 0 : 1;
        grid.performItemClick(null, ap, ap);
        AddNetWorkActivity add = nextActivity(AddNetWorkActivity.class);
        assertEquals(add.getString(R.string.add_net_work_title), text(add, R.id.add_network_prompt));
        click(add, R.id.bottom_add_net_bt);
        nextActivity(SwitchConnectActivity.class);
    }

    @Test
    public void scanADeviceCodeAndRefuseOthers() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.main_find_device_rl);
        ScannerQRCodeActivity scanner = nextActivity(ScannerQRCodeActivity.class);
        // A code that is not a device serial gets a toast and starts no screen; a null from
        // Host.next() shows that nothing was started.
        scanner.decodeFrame(qrFrame("https://example.com/menu"), FRAME, FRAME);
        assertToast(scanner, R.string.qr_code_not_device);
        assertNull(Host.next());
        // The same scanner accepts a serial straight after a refusal, with no reset needed in
        // between.
        scanner.decodeFrame(qrFrame("SWP1011000000001"), FRAME, FRAME);
        AddNetWorkActivity add = nextActivity(AddNetWorkActivity.class);
        assertEquals(add.getString(R.string.add_network_prompt), text(add, R.id.add_network_prompt));
    }
}
