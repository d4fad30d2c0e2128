package com.torrerel.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.sensor.SensorSceneListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Cloud;
import standin.Device;
import standin.Scenes;

/** Scenes, reached from the device list's scenes button, with the stand-in cloud keeping them. */
public abstract class SceneTest extends AppTest {

    static final String PLUG = "SWW1011011000001", STRIP = "SWW6011011000002", LIGHT = "SPW1011001000003",
            HUB = "SRW1011011000004", PLUG2 = "SWW1011011000005", MANUAL = "TUCH000000000000";

    private final Map<Activity, Intent> requests = new HashMap<>();

    /** The account with these devices (serial, name, ...) bound to it, logged in. */
    MainActivity withDevices(String... snNames) throws Exception {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        for (int i = 0; i < snNames.length; i += 2) {
            new Device(snNames[i], snNames[i + 1]).start(Cloud.accounts.get(EMAIL).regid);
        }
        MainActivity main = login(EMAIL, PASSWORD);
        assertTrue(until(() -> main.findViewById(R.id.main_goout).getVisibility() == View.VISIBLE));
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
        int before = count(518);
        assertTrue(until(() -> count(518) > before && list.findViewById(R.id.sensor_scene_add_scene_rl).isClickable()));
        Host.idle(100);
    }

    /** Lets time pass until the condition holds; false after fifteen seconds. */
    static boolean until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Host.idle(100);
        }
        return condition.getAsBoolean();
    }

    static int count(int cmd) {
        int n = 0;
        synchronized (Cloud.calls) {
            for (Cloud.Call c : Cloud.calls) {
                n += c.cmd == cmd ? 1 : 0;
            }
        }
        return n;
    }

    static List<JSONObject> scenes() {
        return Scenes.of(Cloud.accounts.get(EMAIL));
    }

    /** A scene as the app saves it: one action per serial (a plug's port 1, a light on). */
    static JSONObject scene(String sn, int id, String seid, int cond, int data, String... tagsn) throws Exception {
        JSONArray doX = new JSONArray();
        for (String t : tagsn) {
            doX.put(t.startsWith("SPW") ? new JSONObject().put("tagsn", t).put("delay", 0).put("switch", 1).put("flash", 0)
                    .put("r", 255).put("g", 0).put("b", 0).put("br", 100).put("spk", 0).put("point", 0)
                    : new JSONObject().put("tagsn", t).put("delay", 0).put("port", t.startsWith("SWW6")
                    ? new JSONArray("[1,1,1,1,1,1]") : new JSONArray("[1]")));
        }
        JSONObject rule = new JSONObject().put("sn", sn).put("id", id).put("en", 1)
                .put("if", new JSONObject().put("seid", seid).put("cond", cond).put("data", data)).put("do", doX)
                .put("week", new JSONArray("[1,1,1,1,1,1,1]")).put("time", new JSONArray("[0,1439]")).put("msg", 0);
        scenes().add(rule);
        return rule;
    }

    static RecyclerView recycler(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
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
        return recycler(a, id).getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        assertTrue(v.performClick());
        Host.idle(100);
    }

    /** The activity the caller started for a result; back() hands that result back. */
    <T extends Activity> T open(Activity caller, Class<T> cls) {
        IntentForResult last = shadowOf(caller).getNextStartedActivityForResult();   // the newest
        assertNotNull(last);
        while (shadowOf(caller).getNextStartedActivityForResult() != null) {
            // older requests, already answered
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained: the child starts below
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        Activity a = Host.start(last.intent);
        assertEquals(cls, a.getClass());
        requests.put(a, new Intent(last.intent));
        return cls.cast(a);
    }

    /** The finished child's result reaches its caller, which resumes. */
    void back(Activity child, Activity caller) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        Host.idle(100);
    }

    /** Taps the item of the sheet (or dialog) shown last that reads this text. */
    static void sheet(Activity a, int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View item = find(d.getWindow().getDecorView(), a.getString(text));
        assertNotNull(a.getString(text), item);
        tap(item);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Turns the shown picker's wheels (ids) to these items and confirms. */
    static void pick(Activity a, int[] wheels, int... items) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        tap(picker.findViewById(R.id.btnSubmit));
    }
}
