/*
 * Gives each job test a fresh app and helpers that drive it. startHosts resets the app's static
 * fields and starts StandIns; home, login and loggedIn walk from the launcher to a screen. Other
 * helpers click, type, and read dialogs and toasts, idling the main thread after each action so
 * that posted work has run. open and returnTo share REQUESTS so that a finished screen's result
 * reaches its caller with the intent the caller sent.
 */
package com.torrerel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.user.HomeActivity;
import com.torrerel.home.activity.user.LoginActivity;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.lib.Config;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.StandIns;

/**
 * Base of the job tests: the stand-in server and devices run for each test, and the app starts
 * from its launcher with nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String EMAIL = "ann@example.com";
    protected static final String PASSWORD = "secret1";
    private static final String DEFAULT_URL = Config.SERVER_URL;
    /**
     * Holds the request intent of each started child; open fills it and returnTo empties it. Keys
     * are compared by identity, since Activity does not override equals.
     */
    private static final Map<Activity, Intent> REQUESTS = new HashMap<>();

    /** Each test is a fresh start of the app: its static state is reset, as in a new process. */
    @Before
    public void startHosts() throws Exception {
        // DEFAULT_URL was read once when this class loaded, so a test that changed SERVER_URL does
        // not pass it on to the next.
        Config.SERVER_URL = DEFAULT_URL;
        reset(RevogiData.class, "esiData", null);
        reset(StaticUtils.class, "sLastClickTime", -500L);
        reset(Tip.class, "sLoadDialog", null);
        REQUESTS.clear();
        StandIns.start();
    }

    /** Sets a private static field of the app. */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on owner itself; a renamed field fails setup
        // with NoSuchFieldException. The null receiver works because the field is static, and a
        // Long value is unboxed into a long field.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopHosts() {
        StandIns.stop();
    }

    /** From the launcher to the logged-out home screen. */
    protected HomeActivity home() {
        Host.launch();
        // The splash asks for nothing within its first second (see StartTest); 4500 ms covers its
        // whole wait.
        Host.idle(4500);
        return (HomeActivity) Host.next();
    }

    /** Logs in through the home and login screens; returns the device list. */
    protected MainActivity login(String email, String password) {
        LoginActivity login = openLogin(home());
        type(login, R.id.login_account, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login_login);
        // Login is done when the login screen finishes; waitFor allows up to ten seconds for it.
        assertTrue(Host.waitFor(login::isFinishing));
        return (MainActivity) Host.next();
    }

    /** A registered account, logged in; returns the device list. */
    protected MainActivity loggedIn() {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        return login(EMAIL, PASSWORD);
    }

    protected LoginActivity openLogin(HomeActivity home) {
        click(home, R.id.home_login_btn);
        return (LoginActivity) Host.next();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so a dead button fails
        // here; a wrong id fails earlier with a NullPointerException.
        assertTrue(v.performClick());
        Host.idle(100);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last (CustomDialog). */
    protected static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, the last one was dismissed, or it has no message
        // view.
        TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.custom_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether the dialog shown last holds this message. */
    protected static boolean shows(int message) {
        // A null message never equals the string, so this is false when no dialog is shown.
        return RuntimeEnvironment.getApplication().getString(message).equals(dialogMessage());
    }

    /** Clicks the dialog's confirming button. */
    protected static void confirmDialog() {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick());
        Host.idle(100);
    }

    /** Types into the name dialog and confirms it. */
    protected static void enterName(String name) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {           // a loading dialog may have come since
            TextView field = shown.get(i).findViewById(R.id.dialog_edit_text_name);
            // Skips dialogs without the name field and those no longer showing, so the newest open
            // name dialog gets the text.
            if (field != null && shown.get(i).isShowing()) {
                field.setText(name);
                assertTrue(shown.get(i).findViewById(R.id.custom_dialog_positive).performClick());
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no name dialog");
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view under root that shows this text, or null. */
    protected static View find(View root, String text) {
        // contentEquals compares characters, so styled text matches as well as a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order, so when several views show the same text, the first one
        // found wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row shown for this position of the list, or null. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // No holder means the row is not laid out, for instance before the adapter's data have
        // arrived.
        return holder == null ? null : holder.itemView;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void hold(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t and the point (5, 5) in the view's own coordinates, so they
        // form one gesture on this view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.idle(700);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle(100);
    }

    /** Opens the time picker from this view, turns its wheels to h:m and confirms. */
    protected static void pickTime(Activity a, int id, int h, int m) {
        // setCurrentItem takes item positions, so h and m count from each wheel's first item.
        click(a, id);
        ((WheelView) a.findViewById(R.id.hour)).setCurrentItem(h);
        ((WheelView) a.findViewById(R.id.min)).setCurrentItem(m);
        click(a, R.id.btnSubmit);
    }

    /** Clicks the item of the shown action sheet with this text. */
    protected static void sheetItem(String text) {
        // A missing item makes find return null and fails here with a NullPointerException.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
        Host.idle(100);
    }

    /** How many times the app sent this command to the stand-in cloud. */
    protected static int calls(int cmd) {
        // The list is locked while it is counted, since other threads can add to it as requests
        // arrive.
        synchronized (Cloud.calls) {
            return (int) Cloud.calls.stream().filter(c -> c.cmd == cmd).count();
        }
    }

    /** The screen the caller started last, as the system starts it; the caller pauses under it. */
    protected static <T extends Activity> T open(Activity caller, Class<T> cls) {
        // The caller is paused first, as the system pauses it before the new screen starts.
        instrumentation().callActivityOnPause(caller);
        // The intent is peeked, not taken: nextActivity takes the same request through Host.next,
        // which starts a copy, so only here is the caller's own intent kept.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        T child = nextActivity(cls);
        REQUESTS.put(child, request);
        return child;
    }

    /** The finished screen's result goes to its caller, which then resumes. */
    protected static void returnTo(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        instrumentation().callActivityOnPause(child);
        Intent result = shadowOf(child).getResultIntent();
        // the intent it was started with: the screen's own getIntent() may have been changed since
        Intent request = REQUESTS.containsKey(child) ? REQUESTS.remove(child) : child.getIntent();
        // receiveResult finds the request from this intent, so it must be the one the caller sent.
        // The result is copied through a parcel like any intent passed between processes.
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), result == null ? null : Host.copy(result));
        // The caller handles the result before it resumes, in the same order as on a device.
        instrumentation().callActivityOnResume(caller);
        Host.idle(300);
    }

    protected static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    protected static String string(Activity activity, int id) {
        return activity.getString(id);
    }

    protected static void assertToast(Activity activity, int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    protected static <T extends Activity> T nextActivity(Class<T> cls) {
        Activity a = Host.next();
        // Comparing classes, with null for no activity, reports a missing screen as an assertion
        // failure rather than a NullPointerException.
        assertEquals(cls, a == null ? null : a.getClass());
        return cls.cast(a);
    }

    protected static void back(Activity activity) {
        // Calls onBackPressed directly; no key events are sent, unlike pressBack in
        // LightRulesTest.
        activity.onBackPressed();
        Host.idle(100);
        assertTrue(activity.isFinishing());
    }
}
