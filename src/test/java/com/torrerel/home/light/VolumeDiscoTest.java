/*
 * Starts a song on the bulb from the music tab, moves the popup volume bar, and checks that the
 * bulb receives the music stream volume rescaled to a 0–100 range. It then turns disco on, stops
 * the light so it no longer answers, and checks that a second click, which clears the checkbox, is
 * undone. The second test turns on save-colour on the settings screen, returns, and checks that
 * enabling disco leaves that setting at 1. The song must already be playing before the volume bar
 * is used, because the first test waits for bulb.playing first.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.MelodyLightDeviceSettingActivity;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.view.toggleButton.ToggleButton;

import org.junit.Test;

import standin.Lights;

/** Tab 1: the volume bar sets the music volume, which the bulb gets (cmd 236); disco (cmd 239). */
public class VolumeDiscoTest extends LightTest {

    @Test
    public void volumeReachesThePlayingBulbAndDiscoRevertsWhenRefused() throws Exception {
        song("A", 32);
        Lights.Bulb bulb = bulb();
        MelodyLightMainActivity screen = openLight();
        click(screen, R.id.light_music_fragment_rb);
        Host.idle(2000);
        // Clicking the first song row starts playback; with song("A", 32) there is one row to
        // click.
        assertTrue(((RecyclerView) screen.findViewById(R.id.rcv_root)).getChildAt(0).performClick());
        assertTrue(Host.waitFor(bulb::playing));

        click(screen, R.id.light_title_right_tv);              // the volume bar
        SeekBar bar = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.volume_progress);
        // The bar has zero width until it is laid out, and the tap position depends on that width.
        layout(bar);
        // A tap at 80% of the width sets the progress from the touch position, and that progress
        // becomes the stream volume.
        tap(bar, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(bar.getProgress(), volume);
        systemSavesVolume(volume);
        // The float division happens before the cast. With a maximum of 15 and a volume of 12,
        // this gives 6.666… × 12 = 80.0, so 80.
        int expected = (int) (100f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume);
        // The tap at 80% should land well above the middle; this confirms the tap really moved the
        // volume before the test waits for the bulb.
        assertTrue(expected > 60 && expected != 50);
        assertTrue(Host.waitFor(() -> bulb.volume == expected));
        shadowOf(app()).getLatestPopupWindow().dismiss();

        CheckBox disco = screen.findViewById(R.id.music_disco_btn);
        assertFalse(disco.isChecked());
        click(screen, R.id.music_disco_btn);
        assertTrue(Host.waitFor(() -> bulb.disco == 1));
        assertTrue(disco.isChecked());
        light.stop();                                          // the bulb no longer answers
        // performClick toggles the box immediately, so it reads unchecked until the unanswered
        // request makes the screen restore it.
        assertTrue(disco.performClick());
        assertFalse(disco.isChecked());
        assertTrue(Host.waitFor(disco::isChecked));
        // The bulb kept the earlier disco value, because the second request never reached it.
        assertEquals(1, bulb.disco);
    }

    @Test
    public void discoKeepsTheSaveColourSetting() {
        MelodyLightMainActivity screen = openLight();
        click(screen, R.id.light_music_fragment_rb);
        click(screen, R.id.light_color_fragment_rb);
        click(screen, R.id.light_title_right_tv);
        MelodyLightDeviceSettingActivity settings = open(screen, MelodyLightDeviceSettingActivity.class);
        Host.idle(500);
        // The toggle needs the half-second pause after the settings screen opens before it is
        // clicked.
        assertTrue(((ToggleButton) settings.findViewById(R.id.light_device_setting_save_color)).performClick());
        assertTrue(Host.waitFor(() -> bulb().save == 1));
        click(settings, R.id.llLeftGoBack);
        // Hands control back to the main screen, so that its music tab can be clicked again.
        returnTo(screen, settings);
        Host.idle(500);
        click(screen, R.id.light_music_fragment_rb);
        click(screen, R.id.music_disco_btn);
        assertTrue(Host.waitFor(() -> bulb().disco == 1));
        assertEquals(1, bulb().save);
    }
}
