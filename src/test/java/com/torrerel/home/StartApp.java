/*
 * Runs the app from its launcher with StandIns and four unpaired Device instances, then polls for
 * ten seconds, printing each screen the app asks for and, at the end, the last one reached.
 */
package com.torrerel.home;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.StandIns;

/**
 * The start command (README): Robolectric as the host starts the launcher activity with the
 * stand-in server and devices running, lets the splash run and prints the screens it reaches.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        for (String[] d : new String[][]{{"SWW1011011000001", "Plug"}, {"SWW6011011000001", "Strip"},
                {"SRW1011011000001", "Sensor hub"}, {"SPW1011000000001", "Melody light"}}) {
            new Device(d[0], d[1]).start("");          // not paired to any account yet
        }
        // StandIns is stopped in finally, so a failing screen does not leave it running.
        try {
            Activity screen = Host.launch();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // Twenty rounds of 500 ms give ten seconds of main-thread time; a round with no new
            // request keeps the current screen.
            for (int i = 0; i < 20; i++) {
                Host.idle(500);
                Activity next = Host.next();
                if (next != null) {
                    screen = next;
                    System.out.println("screen: " + screen.getClass().getSimpleName());
                }
            }
            System.out.println("reached: " + screen.getClass().getName());
        } finally {
            StandIns.stop();
        }
    }
}
