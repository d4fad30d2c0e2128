/*
 * Plays the phone's songs on the bulb through MusicPlayService and checks each step on the screen
 * and in the bulb's Lights state (playing, location, size, plays). The songs are real MP3 files
 * written by song and listed by the in-memory MediaStore, so the byte count in bulb.size tells
 * which file the bulb fetched. One long test runs in order: play, pause, resume, next, edit the
 * list, the now-playing popup on the colour tab, then the play modes. Each step relies on the song
 * the step before left playing.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.view.CircleProgressButton;

import org.junit.Test;

import java.io.File;

import standin.Lights;

/** Tab 1: the phone's songs played on the bulb (it fetches them from the phone), and the list edited. */
public class MusicTest extends LightTest {

    @Test
    public void playPauseNextPreviousEditAndPlayMode() throws Exception {
        // Lengths of 32, 40 and 48 s give three different file sizes, so bulb.size alone
        // identifies the song.
        song("A", 32);
        File b = song("B", 40), c = song("C", 48);
        Lights.Bulb bulb = bulb();
        MelodyLightMainActivity screen = openLight();
        click(screen, R.id.light_music_fragment_rb);
        Host.idle(2000);                                       // the music service finds the bulb
        RecyclerView songs = screen.findViewById(R.id.rcv_root);
        assertEquals("A B C", titles(songs));

        assertTrue(songs.getChildAt(1).performClick());       // B
        assertTrue(Host.waitFor(() -> bulb.playing() && bulb.size == b.length()));
        assertTrue(Host.waitFor(() -> "B".equals(text(screen, R.id.song_title_tv))));
        assertEquals(View.VISIBLE, songs.getChildAt(1).findViewById(R.id.current_playing_iv).getVisibility());
        Host.idle(1000);
        click(screen, R.id.music_status_iv);                   // pause
        assertTrue(Host.waitFor(() -> !bulb.playing()));
        // The position is taken at the pause, so the resume can be shown to carry on from there
        // rather than start over.
        long at = bulb.location();
        assertTrue(at > 0 && ((CircleProgressButton) screen.findViewById(R.id.music_status_iv)).isPause());
        click(screen, R.id.music_status_iv);                   // on from there
        assertTrue(Host.waitFor(() -> bulb.playing() && bulb.location() >= at && bulb.size == b.length()));

        click(screen, R.id.music_next_iv);                     // C
        assertTrue(Host.waitFor(() -> bulb.size == c.length() && "C".equals(text(screen, R.id.song_title_tv))));

        click(screen, R.id.music_edit_tv);                     // remove A while C, the last, plays
        assertTrue(songs.getChildAt(0).performClick());
        // The count label must read one selected before the delete.
        assertEquals(screen.getString(R.string.selected, 1), text(screen, R.id.music_choose_number_tv));
        click(screen, R.id.music_delete_btn);
        click(screen, R.id.music_cancel_edit_tv);
        // A is gone while C keeps playing, and only B and C are left.
        assertEquals("B C", titles(songs));
        click(screen, R.id.music_status_iv);                   // pause and play on still work
        assertTrue(Host.waitFor(() -> !bulb.playing()));
        click(screen, R.id.music_status_iv);
        assertTrue(Host.waitFor(() -> bulb.playing() && bulb.size == c.length()));

        click(screen, R.id.light_color_fragment_rb);           // the now-playing popup
        click(screen, R.id.light_playing_tv);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals("C", ((TextView) popup.findViewById(R.id.popup_songName)).getText().toString());
        SeekBar progress = popup.findViewById(R.id.current_play_seekBar);
        // The maximum equals C's 48 seconds, so the bar counts in seconds.
        assertEquals(48, progress.getMax());
        int was = progress.getProgress();                      // it counts the seconds (holding now and then
        for (int i = 0; i < 60 && progress.getProgress() < was + 2; i++) {   // to let the bulb catch up)
            Host.idle(100);
        }
        assertTrue(progress.getProgress() >= was + 2);
        // Previous from C goes to B, both on the bulb and in the popup's song name.
        assertTrue(popup.findViewById(R.id.current_play_previous_tv).performClick());
        assertTrue(Host.waitFor(() -> bulb.size == b.length()
                && "B".equals(((TextView) popup.findViewById(R.id.popup_songName)).getText().toString())));
        shadowOf(app()).getLatestPopupWindow().dismiss();

        click(screen, R.id.light_music_fragment_rb);           // loop: B again when it ends
        click(screen, R.id.music_play_mode_iv);
        assertToast(screen, R.string.loop_play);
        // The play count is taken first, so a rise shows that B was started again.
        int plays = bulb.plays;
        // Lights.bytesPerSecond is set to 1 << 24 (16,777,216); B's 1532 frames come to 638,844
        // bytes, so the bulb gets through it within the wait and the loop starts it again.
        Lights.bytesPerSecond = 1 << 24;
        assertTrue(Host.waitFor(() -> bulb.plays > plays));
        assertEquals(b.length(), bulb.size);
        // The mode cycles loop, random, in order, so two clicks land on "in order" and C follows
        // B.
        click(screen, R.id.music_play_mode_iv);                // random
        click(screen, R.id.music_play_mode_iv);                // in order: C after B
        assertToast(screen, R.string.order_play);
        assertEquals(R.drawable.music_order_play_selector,
                shadowOf(((ImageView) screen.findViewById(R.id.music_play_mode_iv)).getDrawable()).getCreatedFromResId());
        assertTrue(Host.waitFor(() -> bulb.size == c.length()));
    }

    /**
     * The 100 ms idle lets the list bind its rows first; only attached children are read, which
     * covers the three rows here.
     */
    private static String titles(RecyclerView list) {
        Host.idle(100);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(i > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.item_title_tv)).getText());
        }
        return s.toString();
    }
}
