/*
 * Tests the user centre through Robolectric: changing the avatar through the gallery and crop
 * round trip, changing the nickname, and logging out. openUserCentre and backToMain drive the
 * lifecycle on both sides of the screen change. The first keeps the main activity and the
 * for-result intent it started, then pauses main. The second hands the centre's result code back
 * to main and resumes it, so what main shows afterwards comes from its own result and resume
 * handling. The fields main and request are set only by openUserCentre, so it must run before
 * backToMain.
 */
package com.torrerel.home.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.UserCenterActivity;
import com.torrerel.home.activity.user.HomeActivity;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.tool.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.Cloud;

/** The user centre, opened from the avatar on the device list. */
public class UserCenterTest extends AppTest {

    /**
     * Set by openUserCentre; backToMain and the final checks of each test read it.
     */
    private MainActivity main;
    /**
     * receiveResult matches the answer to a request by this intent, so it must be the very intent
     * main started for a result.
     */
    private Intent request;

    private UserCenterActivity openUserCentre() {
        main = loggedIn();
        click(main, R.id.head_portrait_iv);
        // Kept here so that backToMain can later answer exactly this request.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric does not pause an activity when it starts another, so the pause is driven by
        // hand to pair with the resume in backToMain.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        return nextActivity(UserCenterActivity.class);
    }

    /** Back from the user centre: its result reaches the device list, which resumes. */
    private void backToMain(UserCenterActivity centre) {
        back(centre);
        // The data intent is null: only the result code travels back, and main must act on it
        // alone.
        shadowOf(main).receiveResult(request, shadowOf(centre).getResultCode(), null);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Lets work queued by the resume run before the caller reads main's views.
        Host.idle(100);
    }

    @Test
    public void newAvatarShowsOnTheDeviceList() throws Exception {
        // The avatar is saved under external storage, which the end of the test checks, so storage
        // is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserCenterActivity centre = openUserCentre();
        click(centre, R.id.user_center_avatar_rl);
        // the gallery answers with a picture, the crop app writes the square it was asked for
        IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
        // The first request must be a gallery pick; the reply hands it a media content URI.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(centre).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 41-pixel size is what the final width check looks for, which ties the shown image to
        // these exact bytes.
        byte[] png = png(41);
        Files.write(new File(out.getPath()).toPath(), png);
        shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload does not finish synchronously, so the test waits until the centre's result
        // code becomes 1000.
        assertTrue(Host.waitFor(() -> shadowOf(centre).getResultCode() == 1000));
        String url = Cloud.accounts.get(EMAIL).avatar;
        // The file name is the last path segment of the avatar URL, so ".../a/b.png" gives
        // "b.png". That name keys both Cloud.files and the downloaded copy.
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertArrayEquals(png, Cloud.files.get(name));
        // The same bytes must also be saved under Torrerel/download on external storage.
        assertArrayEquals(png, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Torrerel/download/" + name).toPath()));
        backToMain(centre);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) main.findViewById(R.id.head_portrait_iv)).getDrawable();
        // A width of 41 matches the uploaded square, so main shows the new picture.
        assertEquals(41, shown.getBitmap().getWidth());
    }

    @Test
    public void newNicknameShowsInTheHeader() {
        UserCenterActivity centre = openUserCentre();
        click(centre, R.id.user_center_name_rl);
        // A name made only of spaces counts as empty: it is refused with the nick_name_empty
        // dialog, and call 117 is never made.
        enterName("  ");
        assertEquals(string(centre, R.string.nick_name_empty), dialogMessage());
        confirmDialog();
        assertNull(Cloud.lastCall(117));

        click(centre, R.id.user_center_name_rl);
        enterName("Annie");
        // The name label is not updated at once, so the test waits for it before it checks the
        // account.
        assertTrue(Host.waitFor(() -> "Annie".equals(text(centre, R.id.user_center_name_tv))));
        assertEquals("Annie", Cloud.accounts.get(EMAIL).name);
        backToMain(centre);
        // main gets the new name only through the result and resume path in backToMain.
        assertEquals("Annie", text(main, R.id.display_account_tv));
    }

    @Test
    public void logOutLeavesForTheHomeScreen() {
        UserCenterActivity centre = openUserCentre();
        click(centre, R.id.user_center_logout_btn);
        // Logout finishes the centre without any wait. It also clears both the user held by
        // RevogiData and the stored accountInfo.
        assertTrue(centre.isFinishing());
        assertNull(RevogiData.getInstance().getUser(centre));
        assertEquals("", Preferences.getParam(centre, "accountInfo", ""));
        // the system hands the intent to the device list below (CLEAR_TOP | SINGLE_TOP)
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        assertTrue(main.isFinishing());
        nextActivity(HomeActivity.class);
    }

    /**
     * Builds a real PNG with javax.imageio, so that both the byte comparisons and the decoded
     * width can be checked.
     */
    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
