/*
 * Tests a door sensor's screen on the hub that HubTest sets up. Hubs first records open and close
 * events with chosen timestamps. The tests then check the state and the last two changes shown at
 * the top, and how a newer event replaces them through polling. They also check the paged history
 * list shown once the top area is dragged up, and that an answer arriving after the screen is
 * destroyed is harmless. The helpers read a status row's text and an ImageView's source resource,
 * and fake a finger drag followed by redrawing.
 */
package com.torrerel.home.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.sensor.DoorSensorActivity;

import java.time.Duration;

import org.junit.Test;

import standin.Cloud;
import standin.Hubs;

public class DoorSensorTest extends HubTest {

    @Test
    public void showsTheDoorStateAndTheHistoryBelow() throws Exception {
        String id = Hubs.addSensor(hub, 0x15, "Front door", 0, 80).getString("id");
        // Current time in seconds, cut to the start of its minute; for example 7,325 becomes
        // 7,320. Every event below therefore lies a whole number of minutes back.
        long now = System.currentTimeMillis() / 1000 / 60 * 60;
        // Twenty events, one minute apart, alternate state with i % 2, from i = 20 (state 0) to i
        // = 1 (state 1). The last two fill the top row (state 1, open) and the bottom row (state
        // 0, closed) checked below.
        for (int i = 20; i >= 1; i--) {
            Hubs.trigger(hub, id, now - i * 60L, i % 2);    // the last one: opened a minute ago
        }
        DoorSensorActivity door = openSensor("Front door", DoorSensorActivity.class);

        View top = door.findViewById(R.id.door_sense_status_top);
        // The open-state view only becomes visible once the first answer has been shown. After
        // that the icon, the "today" date and both rows can be read.
        assertTrue(Host.until(() -> door.findViewById(R.id.door_sense_open).getVisibility() == View.VISIBLE, 10000));
        assertEquals(R.drawable.ic_door_sensor_open, icon(door.findViewById(R.id.door_sense_open)));
        assertEquals(door.getString(R.string.today), text(door, R.id.door_sense_status_date));
        assertEquals(door.getString(R.string.open_door), status(top));
        assertEquals(door.getString(R.string.close_door), status(door.findViewById(R.id.door_sense_status_bottom)));

        Hubs.trigger(hub, id, now, 0);                       // closed now: the next poll shows it
        assertTrue(Host.until(() -> door.getString(R.string.close_door).equals(status(top)), 10000));
        assertEquals(R.drawable.ic_door_sensor_close, icon(door.findViewById(R.id.door_sense_open)));

        // dragged up: the history page (15 a page), the top stops polling
        drag(door.findViewById(R.id.door_dray), 300, 20);
        // Counted after the drag so that later increases can be traced. With 20 + 1 events the
        // first page holds 15. Scrolling to row 14 loads the other 6, for 21 in all.
        int polls = calls(522);
        RecyclerView history = door.findViewById(R.id.recyclerView);
        // A top of 0 means the sensor group sits at the very top after the drag.
        assertEquals(0, door.findViewById(R.id.door_group_fl).getTop());
        assertEquals(15, history.getAdapter().getItemCount());
        history.scrollToPosition(14);
        assertTrue(Host.until(() -> history.getAdapter().getItemCount() == 21, 10000));
        // After 5.2 s idle there is exactly one more call 522 than before, and it carries index
        // 15. Polls also raise the count of call 522 (see the next test), so this shows the second
        // page went out and no poll did.
        Host.idle(5200);
        assertEquals(15, Cloud.lastCall(522).json.getInt("index"));
        assertEquals(polls + 1, calls(522));
    }

    @Test
    public void aPollAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        String id = Hubs.addSensor(hub, 0x15, "Front door", 0, 80).getString("id");
        Hubs.trigger(hub, id, System.currentTimeMillis() / 1000, 1);          // opened today
        DoorSensorActivity door = openSensor("Front door", DoorSensorActivity.class);
        assertTrue(Host.until(() -> door.findViewById(R.id.door_sense_open).getVisibility() == View.VISIBLE, 10000));
        // After 0.7 s the count is taken. Moving 5 s sends the next poll, and the screen is then
        // finished, paused and destroyed by hand before that answer is handled.
        Host.idle(700);
        int polls = calls(522);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the next poll goes out
        door.finish();
        instrumentation().callActivityOnPause(door);
        instrumentation().callActivityOnDestroy(door);
        Host.idle(1000);                                                   // and its answer comes
        // Only the sent poll is asserted; reaching here means handling the late answer after
        // destroy did not throw.
        assertTrue(calls(522) > polls);
    }

    /**
     * Reads the status text inside one of the two status rows, the top or the bottom.
     */
    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.door_sensor_status)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow keeps the resource id the drawable was created from, so icons
     * are compared as drawable ids.
     */
    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** A finger moving up on the view from y0 to y1. */
    private static void drag(View v, int y0, int y1) {
        // The finger goes down at y0, then ten MOVE events 20 ms apart step y evenly to y1. With
        // 300 to 20 the steps are 272, 244, … 20. UP follows at 220 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y1, 0));
        // the frames the screen draws while the page settles
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                v.getRootView().getWidth(), v.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // The page settles over 2.5 s in 50 ms steps, with the whole root view drawn after each
        // step. The bitmap takes the root view's current size, so the view must already be laid
        // out; a zero width or height makes createBitmap throw.
        for (int i = 0; i < 50; i++) {
            Host.idle(50);
            v.getRootView().draw(canvas);
        }
    }
}
