/*
 * Seeds the bulb blue at brightness 120, opens the light screen and waits for that state to show.
 * It then drives the colour wheel, the brightness bar and the white button, waiting each time for
 * the change to reach the bulb.
 */
package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.SeekBar;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;
import com.torrerel.home.view.ColorView;

import org.junit.Test;

import standin.Lights;

/** Tab 0: the bulb's colour, brightness and switch, shown from cmd 534 and set with cmd 237. */
public class ColourTest extends LightTest {

    @Test
    public void wheelBarCentreAndWhiteSetTheBulb() {
        Lights.Bulb bulb = bulb();
        light.switches[0] = 1;
        bulb.r = 0;
        bulb.g = 0;
        bulb.b = 255;
        bulb.br = 120;
        MelodyLightMainActivity screen = openLight();
        SeekBar bar = screen.findViewById(R.id.bright_seek_bar);
        // The progress arrives from the bulb after the screen opens, so it is polled rather than
        // read once.
        assertTrue(Host.waitFor(() -> bar.getProgress() == 120));
        assertEquals(Color.BLUE, screen.getDeviceInfo(0).getLightStateInfo().getColor());

        ColorView wheel = screen.findViewById(R.id.color_view);
        int w = wheel.getWidth();
        // y is w * 0.5 too, which is the centre only for a square wheel; x at 0.8 w puts the tap
        // 0.3 w right of the centre.
        tap(wheel, w * 0.8f, w * 0.5f);                        // the ring: the red of the disc
        assertTrue(Host.waitFor(() -> bulb.r == 255 && bulb.g == 0 && bulb.b == 0));

        tap(wheel, w * 0.5f, w * 0.5f);                        // the centre: off
        assertTrue(Host.waitFor(() -> light.switches[0] == 0));
        // Turning the bulb off also sets the brightness bar to 0.
        assertEquals(0, bar.getProgress());

        tap(bar, bar.getWidth() * 0.75f, bar.getHeight() / 2f); // brightness: on again
        assertTrue(Host.waitFor(() -> light.switches[0] == 1 && bulb.br == bar.getProgress()));
        // A tap at three quarters of the bar gives more than the seeded 120.
        assertTrue(bar.getProgress() > 120);

        click(screen, R.id.lighting_iv);                        // white, full brightness
        assertTrue(Host.waitFor(() -> bulb.r == 255 && bulb.g == 255 && bulb.b == 255 && bulb.br == 200));
    }
}
