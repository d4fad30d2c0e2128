/*
 * Three tests start the app from nothing and move the main looper's clock forward with Host. They
 * check which screen the welcome activity hands over to, and when. They also check that Back stops
 * the handover and that a set first-launch flag leaves the route unchanged.
 */
package com.torrerel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.torrerel.home.activity.WelcomeActivity;
import com.torrerel.home.activity.user.HomeActivity;
import com.torrerel.home.tool.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: with no saved account the splash leads to the logged-out home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashThenHomeScreen() {
        Activity splash = Host.launch();
        assertTrue(splash instanceof WelcomeActivity);
        // At 1 s no activity has been started yet. The further 3.5 s (4.5 s in all) is past the
        // handover, so HomeActivity must be next and the welcome screen must be finishing.
        Host.idle(1000);
        assertNull(Host.next());
        Host.idle(3500);
        Activity home = Host.next();
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashOpensNothing() {
        Activity splash = Host.launch();
        Host.idle(1000);
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        Host.idle(4500);
        assertNull(Host.next());
    }

    @Test
    public void firstLaunchFlagStillLeadsToTheHomeScreen() {
        // The stored first-launch flag is set to true before launch, and the same 4.5 s still end
        // on HomeActivity.
        Preferences.setParam(RuntimeEnvironment.getApplication(), "isFirstEnter", true);
        Host.launch();
        Host.idle(4500);
        assertEquals(HomeActivity.class, Host.next().getClass());
    }
}
