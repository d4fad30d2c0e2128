/*
 * Starts activities from intents and advances the main looper, keeping real time in step so that
 * other threads can answer. launch and next turn intents into resumed activities through start,
 * which copies each intent through a parcel. idle and until move the looper clock in steps;
 * waitFor only runs work that is already due.
 */
package com.torrerel.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves to the caller: starts the activities the app asks for
 * and lets time pass on the main thread while the stand-ins answer on theirs.
 */
public final class Host {

    private Host() {
    }

    /** Starts the launcher activity of the manifest, as the launcher does. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates and resumes the activity the intent names; the extras are copied, as between processes. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives create, start and resume, so the returned activity is already resumed
            // and visible.
            return Robolectric.buildActivity(cls, copy(intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent as another activity gets it from the system: written to a parcel and read back. */
    public static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The parcel is rewound before reading; otherwise createFromParcel would start at the
            // end of what was written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Starts the activity the app asked for last (older requests are dropped), or returns null. */
    public static Activity next() {
        // Taking one request removes it; the loop then drops the rest so that a later call cannot
        // start an older request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Robolectric hands them out newest first
        }
        return intent == null ? null : start(intent);
    }

    /** Lets this much time pass on the main thread, in real time too. */
    public static void idle(long millis) {
        // Time is rounded up to whole 50 ms steps: 120 ms runs three steps, which is 150 ms, and 0
        // runs none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads the same span of time that the looper clock
            // moved.
            sleep(50);
        }
    }

    /** Lets time pass, as idle does, until the condition holds; false after this much time. */
    public static boolean until(BooleanSupplier condition, long millis) {
        // The condition is checked before each 100 ms step, so one that already holds costs no
        // time; 250 ms allows up to three steps.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main thread until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            // idle() runs only tasks already due and leaves the looper clock where it is, so
            // delayed messages never fire here; use idle or until for those.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
