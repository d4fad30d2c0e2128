/*
 * Test base for the scene screens: withDevices creates an account, binds devices to it and logs
 * in, openScenes reaches the scene list, and scene() writes rules straight into the account's list
 * held by Scenes so the app loads them from the cloud. Scenes must be added before openScenes,
 * which waits for a new scene request. The list helpers force a layout so rows can be found by
 * position. tap, sheet and pick drive clicks, bottom sheets and wheel pickers, each idling briefly
 * so posted work runs.
 */
package com.torrerel.home.scene;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Cloud;
import standin.Device;
import standin.Scenes;

/** Scenes, reached from the device list's scenes button, with the stand-in cloud keeping them. */
public abstract class SceneTest extends AppTest {

    static final String PLUG = "SWW1011011000001", STRIP = "SWW6011011000002", LIGHT = "SPW1011001000003",
            HUB = "SRW1011011000004", PLUG2 = "SWW1011011000005", MANUAL = "TUCH000000000000";

    /** The account with these devices (serial, name, ...) bound to it, logged in. */
    MainActivity withDevices(String... snNames) throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        // Arguments come in serial/name pairs; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < snNames.length; i += 2) {
            new Device(snNames[i], snNames[i + 1]).start(Cloud.accounts.get(EMAIL).regid);
        }
        MainActivity main = login(EMAIL, PASSWORD);
        // The scenes button turning visible is the sign, here, that the device list has loaded.
        assertTrue(Host.until(() -> main.findViewById(R.id.main_goout).getVisibility() == View.VISIBLE, 15000));
        return main;
    }

    /** The scenes button of the device list; the list once it has loaded. */
    SensorSceneListActivity openScenes(MainActivity main) {
        click(main, R.id.main_goout);
        SensorSceneListActivity list = nextActivity(SensorSceneListActivity.class);
        loaded(list);
        return list;
    }

    /** Waits until the list has asked the cloud for the scenes again and shows them. */
    static void loaded(SensorSceneListActivity list) {
        // The count is read before waiting, so only a request made after this point satisfies the
        // wait; the add button must also have become clickable.
        int before = calls(518);
        assertTrue(Host.until(() -> calls(518) > before && list.findViewById(R.id.sensor_scene_add_scene_rl).isClickable(), 15000));
        Host.idle(100);
    }

    static List<JSONObject> scenes() {
        return Scenes.of(Cloud.accounts.get(EMAIL));
    }

    /** A scene as the app saves it: one action per serial (a plug's port 1, a light on). */
    static JSONObject scene(String sn, int id, String seid, int cond, int data, String... tagsn) throws Exception {
        JSONArray doX = new JSONArray();
        for (String t : tagsn) {
            // Serials starting SPW get a light action (on, no flash, red at brightness 100),
            // serials starting SWW6 get six ports all on, and any other serial gets port [1]. For
            // example, scene(MANUAL, 101, "", 0, 0, PLUG) gives one action: tagsn PLUG, delay 0,
            // port [1].
            doX.put(t.startsWith("SPW") ? new JSONObject().put("tagsn", t).put("delay", 0).put("switch", 1).put("flash", 0)
                    .put("r", 255).put("g", 0).put("b", 0).put("br", 100).put("spk", 0).put("point", 0)
                    : new JSONObject().put("tagsn", t).put("delay", 0).put("port", t.startsWith("SWW6")
                    ? new JSONArray("[1,1,1,1,1,1]") : new JSONArray("[1]")));
        }
        // Enabled, on all seven days, over the whole day from minute 0 to 1439, with msg 0.
        JSONObject rule = new JSONObject().put("sn", sn).put("id", id).put("en", 1)
                .put("if", new JSONObject().put("seid", seid).put("cond", cond).put("data", data)).put("do", doX)
                .put("week", new JSONArray("[1,1,1,1,1,1,1]")).put("time", new JSONArray("[0,1439]")).put("msg", 0);
        // Added to the account's list at once, so the scene exists before the app asks for it.
        scenes().add(rule);
        return rule;
    }

    static RecyclerView recycler(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // An exact 1080 by 5000 measure and layout let the RecyclerView bind holders without a
        // real window; the tall height lets rows far down the list be bound too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /** The row view at this position of the activity's RecyclerView. */
    static View row(Activity a, int id, int position) {
        RecyclerView.ViewHolder h = recycler(a, id).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static int rows(Activity a, int id) {
        // Counts the adapter's items, not the rows laid out.
        return recycler(a, id).getAdapter().getItemCount();
    }

    static void tap(View v) {
        // performClick returns false when no click listener ran, so a tap on a dead view fails
        // here.
        assertTrue(v.performClick());
        Host.idle(100);
    }

    /** Taps the item of the sheet (or dialog) shown last that reads this text. */
    static void sheet(Activity a, int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The item is found by the text it shows, so the lookup uses the string for the current
        // locale.
        View item = find(d.getWindow().getDecorView(), a.getString(text));
        assertNotNull(a.getString(text), item);
        tap(item);
    }

    /** Turns the shown picker's wheels (ids) to these items and confirms. */
    static void pick(Activity a, int[] wheels, int... items) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The picker is taken to be the last child added to the content view.
        View picker = content.getChildAt(content.getChildCount() - 1);
        // wheels and items pair up by index; items beyond wheels.length are ignored.
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        tap(picker.findViewById(R.id.btnSubmit));
    }
}
