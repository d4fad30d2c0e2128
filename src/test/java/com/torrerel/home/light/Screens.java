package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.home.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Screens started and left as the system does it: the caller pauses, the result comes back, it resumes. */
final class Screens {

    private Screens() {
    }

    /** The screen the caller started last, with its own copy of the extras. */
    static <T extends Activity> T open(Activity caller, Class<T> cls) {
        instrumentation().callActivityOnPause(caller);
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Host.start(parcelled(intent));
    }

    /** The finished screen's result goes to its caller, which then resumes. */
    static void returnTo(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        instrumentation().callActivityOnPause(child);
        Intent result = shadowOf(child).getResultIntent();
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result == null ? null : parcelled(result));
        instrumentation().callActivityOnResume(caller);
        Host.idle(300);
    }

    static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    /** Clicks the item of the shown action sheet with this text. */
    static void sheetItem(String text) {
        assertTrue(find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
        Host.idle(100);
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            View f = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v
                    : v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
