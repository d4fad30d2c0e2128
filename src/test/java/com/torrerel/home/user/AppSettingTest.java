/*
 * Drives the settings screen through Robolectric: each test opens it from the main activity that
 * loggedIn returns, then follows taps into the language, feedback and share screens. The checks
 * land in three places: the Preferences store, the activity that starts next, and what Cloud
 * recorded of calls and account data. openSettings must run first in every test, because the
 * settings activity is only reached through the tap on the main screen.
 */
package com.torrerel.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.AppSettingActivity;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.user.HelpAndFeedBackActivity;
import com.torrerel.home.activity.user.LanguageActivity;
import com.torrerel.home.activity.user.ShowBuddyTheAppActivity;
import com.torrerel.home.tool.Preferences;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Locale;

import standin.Cloud;

/** App settings, opened from the settings icon on the device list. */
public class AppSettingTest extends AppTest {

    private AppSettingActivity openSettings() {
        click(loggedIn(), R.id.systemSetting_iv);
        return nextActivity(AppSettingActivity.class);
    }

    @Test
    public void chosenLanguageIsAppliedAndSentWithTheNextLogin() throws Exception {
        click(openSettings(), R.id.app_setting_language_rl);
        LanguageActivity language = nextActivity(LanguageActivity.class);
        // List row 2 is chosen, and the assertion below expects it to be stored as 3, not as its
        // row position.
        shadowOf((ListView) language.findViewById(R.id.language_lv)).performItemClick(2);   // French
        // Saving is what writes the preference and starts MainActivity, so the checks below must
        // come after this tap.
        click(language, R.id.llRight);
        // 100 is only the default returned when the key is missing, so a save that wrote nothing
        // fails here.
        assertEquals(3, Preferences.getParam(language, "languages3", 100));
        MainActivity main = nextActivity(MainActivity.class);
        assertEquals(Locale.FRENCH, main.getResources().getConfiguration().locale);

        // The choice must outlive the screen change: a fresh login after it must carry language 3
        // in the JSON of call 103.
        login(EMAIL, PASSWORD);
        assertEquals(3, Cloud.lastCall(103).json.getInt("language"));
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        click(openSettings(), R.id.app_setting_help_rl);
        HelpAndFeedBackActivity help = nextActivity(HelpAndFeedBackActivity.class);
        click(help, R.id.llRight);
        // Saving with nothing typed must show the help_hint2 dialog; confirmDialog dismisses it
        // before the next attempt.
        assertEquals(string(help, R.string.help_hint2), dialogMessage());
        confirmDialog();
        type(help, R.id.help_title, "Plug");
        click(help, R.id.llRight);
        // A title alone is still refused, this time with help_hint3.
        assertEquals(string(help, R.string.help_hint3), dialogMessage());
        confirmDialog();
        // Neither refusal may reach Cloud, so no call 115 is recorded yet.
        assertNull(Cloud.lastCall(115));

        type(help, R.id.help_content, "It does not switch.");
        click(help, R.id.llRight);
        // Sending does not finish the screen at once, so the test waits until it is finishing
        // before it checks the toast and the stored feedback.
        assertTrue(Host.waitFor(help::isFinishing));
        assertToast(help, R.string.help_hint4);
        // The first feedback entry stored for the account must hold exactly the typed title and
        // content.
        JSONObject sent = Cloud.accounts.get(EMAIL).feedback.get(0);
        assertEquals("Plug", sent.getString("title"));
        assertEquals("It does not switch.", sent.getString("content"));
    }

    @Test
    public void shareTheAppOpens() {
        click(openSettings(), R.id.app_setting_share_rl);
        nextActivity(ShowBuddyTheAppActivity.class);
    }
}
