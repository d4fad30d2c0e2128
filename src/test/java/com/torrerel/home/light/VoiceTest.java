/*
 * Drives the music tab's record button with synthetic touches and checks both outcomes of a hold.
 * A hold of about 1.8 s, once released, uploads the recording through Cloud command 246, and the
 * bulb keeps exactly the uploaded bytes. A release right after the recorder dialog appears shows
 * the too-short text, closes the dialog and sends nothing. label reads the dialog's text and
 * returns null once the dialog is gone, so the test can watch it open, change and close.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;

/** Tab 1: hold the record button, release, and the recording goes to the bulb (cmd 246 upload). */
public class VoiceTest extends LightTest {

    @Test
    public void holdRecordReleaseUploadsAndTooShortSendsNothing() {
        MelodyLightMainActivity screen = openLight();
        click(screen, R.id.light_music_fragment_rb);
        View button = screen.findViewById(R.id.recorder_ib);

        touch(button, android.view.MotionEvent.ACTION_DOWN);
        // The dialog already shows the slide-to-cancel text partway into the hold, before any
        // release.
        Host.idle(800);                                        // held: recording
        assertEquals(screen.getString(R.string.recorder_slide_to_cancel), label());
        Host.idle(1000);
        touch(button, android.view.MotionEvent.ACTION_UP);
        assertTrue(Host.waitFor(() -> screen.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast())));
        Cloud.Call upload = Cloud.lastCall(246);
        assertEquals("mp3", upload.json.optString("type"));
        assertEquals(SN, upload.json.optString("sn"));
        // The lower bound keeps an upload of only a few frames from passing; with 417 × 20 the
        // file must exceed 8340 bytes.
        assertTrue(upload.file.length > 417 * 20);             // a second of frames, at least
        assertArrayEquals(upload.file, bulb().voice);

        // Clearing the recorded calls makes the final null check prove that the short hold sent
        // nothing, instead of finding the earlier upload.
        Cloud.calls.clear();
        touch(button, android.view.MotionEvent.ACTION_DOWN);
        Host.idle(800);
        assertEquals(screen.getString(R.string.recorder_slide_to_cancel), label());
        touch(button, android.view.MotionEvent.ACTION_UP);     // at once: too short
        // The too-short text replaces the label in the same dialog, which stays open for a moment
        // before it closes.
        assertEquals(screen.getString(R.string.recorder_too_short), label());
        Host.idle(1500);
        assertNull(label());
        assertNull(Cloud.lastCall(246));
    }

    /**
     * Both timestamps are the current uptime and the point is the view's centre, so the event
     * lands inside the button's bounds; a view that has not been laid out gets the point (0, 0).
     */
    private static void touch(View view, int action) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The recorder dialog's text while it shows. */
    private static String label() {
        // The latest dialog may be one that has already been dismissed, so isShowing decides; no
        // dialog at all also reads as null.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView label = d == null || !d.isShowing() ? null : d.findViewById(R.id.recorder_dialog_label);
        return label == null ? null : label.getText().toString();
    }
}
