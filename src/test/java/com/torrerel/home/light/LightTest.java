package com.torrerel.home.light;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.service.MusicPlayService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.Cloud;
import standin.Device;
import standin.Lights;

/**
 * Base of the light's job tests: the phone is on the loopback LAN (127.0.0.1) with a media store,
 * the account owns one melody light, and the light is opened from the device list as a user does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LightTest extends AppTest {

    /**
     * The serial that the light Device starts with and that the update and about screens must
     * show.
     */
    protected static final String SN = "SPW1011000000001";
    /**
     * Created afresh in each phone() call, so no state from one test carries into the next.
     */
    protected Device light;
    protected MainActivity main;
    /**
     * Null until the first reopen; later opens reuse it, so a second reopen gives the same service
     * instance a new start command instead of creating a second service.
     */
    private ServiceController<MusicPlayService> service;

    @Before
    public void phone() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Storage is marked as mounted so that song can write into the public music folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaStore under the "media" authority, the one
        // Audio.Media.EXTERNAL_CONTENT_URI uses, so the app's queries and song's inserts all reach
        // the in-memory list.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // The account is added first and its regid is passed to start, so the light belongs to the
        // account that login later uses.
        light = new Device(SN, "Melody").start(Cloud.addAccount(EMAIL, PASSWORD, "Ann").regid);
    }

    @After
    public void quit() {
        // Null when the test never reached reopen, for example in the settings tests that only
        // open the list.
        if (service != null) {
            service.destroy();      // as MainActivity's quit ("music_service_close") does
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Looks up the bulb for light again on each call, instead of keeping a copy.
     */
    protected Lights.Bulb bulb() {
        return Lights.bulb(light);
    }

    /** Logs in with the light online, lets the LAN scan find it and taps its row in the list. */
    protected MelodyLightMainActivity openLight() {
        main = login(EMAIL, PASSWORD);
        Host.idle(2000);
        return reopen();
    }

    /** Taps the light's row in the device list again. */
    protected MelodyLightMainActivity reopen() {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View row = list.getChildAt(0).findViewById(R.id.device_list_item_rl);
        assertTrue(row.performClick());
        // peek leaves the intent queued, and the check asserts that the DeviceInfo handed to the
        // light screen says isRound.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertTrue(((DeviceInfo) intent.getSerializableExtra("esi_Device_Info")).isRound());
        MelodyLightMainActivity activity = (MelodyLightMainActivity) Host.next();
        // Reads back the intent the app sent to MusicPlayService and runs it: the first open
        // creates the service, later opens reuse it, and startCommand(0, 1) passes flags 0 and
        // start id 1.
        Intent start = Host.copy(shadowOf(app()).getNextStartedService());
        service = service == null ? Robolectric.buildService(MusicPlayService.class, start).create()
                : service.withIntent(start);
        service.startCommand(0, 1);
        // The 200 ms idle lets the service and the screen act on the start before the activity is
        // returned.
        Host.idle(200);
        return activity;
    }

    /** The system keeps the music volume in Settings.System (as its audio service does), telling observers. */
    protected static void systemSavesVolume(int volume) {
        String name = "volume_music_speaker";
        Settings.System.putInt(app().getContentResolver(), name, volume);
        // Observers registered on this key's URI are told explicitly after the write, as the
        // javadoc says the system does.
        app().getContentResolver().notifyChange(Settings.System.getUriFor(name), null);
    }

    /** Measures and lays out the window of a view that Robolectric leaves unmeasured (popups). */
    protected static void layout(View view) {
        Host.idle(50);
        View root = view.getRootView();
        // The width is exactly 1000 px and the height at most 1000 px, so the popup's root gets a
        // real size and its RecyclerView lays out the rows that the tests click.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** Touches the view at (x, y) and lifts the finger there. */
    protected static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a click rather than a long press; the
        // last argument is a meta state of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(100);
    }

    /** A song of the phone: a real MP3 file of that many seconds in the music folder, and its row. */
    protected static File song(String title, int seconds) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // mkdirs creates the folder the first time; on later songs it finds the folder already
        // there.
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        byte[] frame = new byte[417];           // one silent frame, 128 kbit/s, 26.122 ms
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The frame count is the seconds divided by the frame time: 32 s gives 32000 / 26.122
            // ≈ 1225.02, so 1226 frames of 417 bytes, which is 511,242 bytes.
            for (int i = 0; i < seconds * 1000 / 26.122; i++) {
                out.write(frame);
            }
        }
        ContentValues row = new ContentValues();
        row.put(Audio.Media.TITLE, title);
        row.put(Audio.Media.ARTIST, "Artist " + title);
        row.put(Audio.Media.DATA, file.getPath());
        // The duration is stored in milliseconds as a long, for example 32000 for 32 s.
        row.put(Audio.Media.DURATION, seconds * 1000L);
        // The size is read after the file is written, so it equals the length that MusicTest
        // compares with bulb.size.
        row.put(Audio.Media.SIZE, file.length());
        app().getContentResolver().insert(Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** The phone's media store (audio only), in memory. */
    public static class MediaStore extends ContentProvider {
        /**
         * Rows are kept in insertion order; a row's index plus one is its _ID.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Sorting a copy never reorders the stored rows; the order string is used as a column
            // key, and rows are sorted by that column's string value.
            List<ContentValues> sorted = new ArrayList<>(rows);
            if (order != null) {
                sorted.sort(Comparator.comparing(r -> r.getAsString(order)));
            }
            // projection must not be null; a requested column that a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues r : sorted) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = r.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // The _ID is taken before the add, so the first row gets 1, and the returned URI ends
            // with the same number; the third song, for example, gets _ID 3 and a URI ending in
            // /3.
            row.put(Audio.Media._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed; both calls report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
