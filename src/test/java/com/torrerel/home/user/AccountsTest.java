/*
 * Tests the account flows against the Cloud server: registering, logging in, auto-login at start,
 * resetting and changing a password, renewing an expired session, and following an account that
 * moved to another server. Each test drives real screens with type and click, moves to the next
 * screen with nextActivity, and checks what the app shows or saves. It also checks what Cloud
 * recorded for each numbered call; for call 500 the recorded account tells which login the request
 * carried. restart() resets the in-memory state and launches the app again. refreshAndRenew starts
 * the session service by hand and reports how the refused request looked.
 */
package com.torrerel.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrerel.home.AppTest;
import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.UserCenterActivity;
import com.torrerel.home.activity.WelcomeActivity;
import com.torrerel.home.activity.user.ChangePwdActivity;
import com.torrerel.home.activity.user.ForgetUserPwdActivity;
import com.torrerel.home.activity.user.HomeActivity;
import com.torrerel.home.activity.user.LoginActivity;
import com.torrerel.home.activity.user.RegisterActivity;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.service.SessionTokenService;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.Cloud;

public class AccountsTest extends AppTest {

    /**
     * The replacement password. It also serves as a wrong password where a test needs one
     * different from PASSWORD.
     */
    private static final String NEW_PASSWORD = "secret2";
    /** Another server of the cloud (stubs/hosts). */
    private static final String OTHER_SERVER = "http://eu.home.example:80/services/ajax.html";

    @Test
    public void registerLogsTheNewAccountIn() {
        HomeActivity home = home();
        click(home, R.id.home_register_btn);
        RegisterActivity register = nextActivity(RegisterActivity.class);
        fillRegister(register, "bob@example.com", PASSWORD, PASSWORD);
        assertTrue(Host.waitFor(register::isFinishing));
        assertToast(register, R.string.register_success);
        // The register screen's result is passed to the home screen by hand, as the framework
        // would on return, and home then opens the login screen.
        shadowOf(home).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
        LoginActivity login = nextActivity(LoginActivity.class);
        // Login then runs on its own: the screen finishes, the device list opens, and call 500
        // carries the new address.
        Host.idle(400);
        assertTrue(Host.waitFor(login::isFinishing));
        nextActivity(MainActivity.class);
        assertTrue(Host.waitFor(() -> Cloud.lastCall(500) != null));
        assertEquals("bob@example.com", Cloud.lastCall(500).account.email);
    }

    @Test
    public void registerChecksTheFormAndTakenAddresses() {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        click(home(), R.id.home_register_btn);
        RegisterActivity register = nextActivity(RegisterActivity.class);
        // "bob@example" is refused with the email hint. Empty passwords and mismatched passwords
        // each show their own hint on the same screen.
        fillRegister(register, "bob@example", PASSWORD, PASSWORD);
        assertEquals(string(register, R.string.please_email_right), text(register, R.id.signUp_error_hint));
        fillRegister(register, "bob@example.com", "", "");
        assertEquals(string(register, R.string.old_password_empty), text(register, R.id.signUp_error_hint));
        fillRegister(register, "bob@example.com", PASSWORD, NEW_PASSWORD);
        assertEquals(string(register, R.string.register_password_different), text(register, R.id.signUp_error_hint));
        // None of the three refused forms reached Cloud as call 109.
        assertNull(Cloud.lastCall(109));
        fillRegister(register, EMAIL, PASSWORD, PASSWORD);
        // Only the valid form with a taken address reaches Cloud, which answers with account_exist
        // while the screen stays open.
        assertTrue(Host.waitFor(() -> shows(R.string.account_exist)));
        assertFalse(register.isFinishing());
    }

    @Test
    public void logInSavesTheAccountAndOpensTheDeviceList() {
        MainActivity main = loggedIn();
        // A login leaves the account in three places. One is the saved-account list, with a single
        // entry. Another is RevogiData's user id, which must equal Cloud's regid. The last is the
        // accountInfo preference.
        List<UserInfo> saved = StaticUtils.getUserCount(main);
        assertEquals(1, saved.size());
        assertEquals(EMAIL, saved.get(0).getUserAccount());
        assertEquals(Cloud.accounts.get(EMAIL).regid, RevogiData.getInstance().getUserId(main));
        assertTrue(((String) Preferences.getParam(main, "accountInfo", "")).contains(EMAIL));
        assertTrue(Host.waitFor(() -> Cloud.lastCall(500) != null));
        assertEquals(EMAIL, Cloud.lastCall(500).account.email);
    }

    @Test
    public void wrongPasswordShowsTheErrorDialog() {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        LoginActivity login = openLogin(home());
        type(login, R.id.login_account, EMAIL);
        type(login, R.id.login_password, NEW_PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(() -> shows(R.string.account_password_error)));
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedAccountsDropDownFillsTheFields() {
        loggedIn();
        LoginActivity login = openLogin(home());
        // The drop-down lists the one account saved by the earlier login. Choosing it fills the
        // address but leaves the password empty, so the password is typed again.
        click(login, R.id.login_account_select);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.energy_listView);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(EMAIL, text(login, R.id.login_account));
        assertEquals("", text(login, R.id.login_password));
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(login::isFinishing));
        nextActivity(MainActivity.class);
    }

    @Test
    public void autoLoginAtStartOpensTheDeviceList() {
        logInWithAutoLogin();
        // restart() clears memory, so the device list and RevogiData's account can only come from
        // the saved auto-login.
        restart();
        nextActivity(MainActivity.class);
        assertEquals(EMAIL, RevogiData.getInstance().getAccount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void backWhileTheAutoLoginIsUnderWayOpensNothing() {
        logInWithAutoLogin();
        // The same resets as restart(), but without waiting for the welcome screen to finish.
        Config.SERVER_URL = Cloud.URL;
        RevogiData.getInstance().setUserInfo(null);
        Activity welcome = Host.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));    // the lookup goes out
        // Back is pressed while the lookup is under way. More than one call 102 is then recorded,
        // yet after 3 s more no activity has started.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(3000);
        assertTrue(calls(102) > 1);
        assertNull(Host.next());
    }

    @Test
    public void autoLoginRefusedOpensTheHomeScreen() {
        logInWithAutoLogin();
        Cloud.accounts.get(EMAIL).md5 = Cloud.md5(NEW_PASSWORD);   // changed elsewhere
        // On restart the saved password no longer matches Cloud's stored hash, so auto-login is
        // refused and the start ends on the home screen.
        restart();
        nextActivity(HomeActivity.class);
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheMailedCode() {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        LoginActivity login = openLogin(home());
        click(login, R.id.login_forget_password);
        ForgetUserPwdActivity forget = nextActivity(ForgetUserPwdActivity.class);
        type(forget, R.id.email_btn, EMAIL);
        click(forget, R.id.getCodePwd_btn);
        assertTrue(Host.waitFor(() -> shows(R.string.send_success)));
        // The code Cloud mailed is read back from the account's record and sent with NEW_PASSWORD.
        fillForget(forget, Cloud.accounts.get(EMAIL).mailedCode);
        assertTrue(Host.waitFor(forget::isFinishing));
        assertToast(forget, R.string.amend_succeed);
        // Back on the login screen the old password is now refused, and NEW_PASSWORD logs in.
        type(login, R.id.login_account, EMAIL);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(() -> shows(R.string.account_password_error)));
        type(login, R.id.login_password, NEW_PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(login::isFinishing));
        nextActivity(MainActivity.class);
    }

    @Test
    public void wrongMailedCodeFailsTheAmendment() {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        click(openLogin(home()), R.id.login_forget_password);
        ForgetUserPwdActivity forget = nextActivity(ForgetUserPwdActivity.class);
        type(forget, R.id.email_btn, EMAIL);
        // No code was asked for first. The amendment fails and Cloud keeps the hash of PASSWORD.
        fillForget(forget, "000000");
        assertTrue(Host.waitFor(() -> shows(R.string.amend_failed)));
        assertEquals(Cloud.md5(PASSWORD), Cloud.accounts.get(EMAIL).md5);
    }

    @Test
    public void changedPasswordLogsOutAndTheNewOneLogsIn() {
        MainActivity main = loggedIn();
        ChangePwdActivity change = openChangePwd(main);
        // With PASSWORD as the current one the change succeeds. It finishes both the change screen
        // and the device list, and the home screen follows, where only NEW_PASSWORD is then tried.
        fillChangePwd(change, PASSWORD);
        assertTrue(Host.waitFor(change::isFinishing));
        assertTrue(main.isFinishing());
        LoginActivity login = openLogin(nextActivity(HomeActivity.class));
        type(login, R.id.login_account, EMAIL);
        type(login, R.id.login_password, NEW_PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(login::isFinishing));
        nextActivity(MainActivity.class);
    }

    @Test
    public void wrongOldPasswordFailsTheChange() {
        ChangePwdActivity change = openChangePwd(loggedIn());
        // NEW_PASSWORD given as the current password is wrong. The change fails, the screen stays
        // open and Cloud's hash is untouched.
        fillChangePwd(change, NEW_PASSWORD);
        assertTrue(Host.waitFor(() -> shows(R.string.amend_failed)));
        assertFalse(change.isFinishing());
        assertEquals(Cloud.md5(PASSWORD), Cloud.accounts.get(EMAIL).md5);
    }

    @Test
    public void expiredSessionIsRenewedSilently() {
        MainActivity main = loggedIn();
        Cloud.expireSessions();
        // After Cloud expires the sessions, the refused refresh carried no account, which
        // refreshAndRenew reports as 401. After renewal, call 500 carries the account again.
        assertEquals(401, refreshAndRenew(main));
        assertEquals(EMAIL, Cloud.lastCall(500).account.email);
    }

    @Test
    public void redirectMovesTheAppToTheNamedServer() {
        MainActivity main = loggedIn();
        Cloud.accounts.get(EMAIL).server = OTHER_SERVER;
        // With the account's server moved, the refused refresh still carried the account, which is
        // reported as 201. After renewal, call 500 goes to the other host, and Config.SERVER_URL
        // holds OTHER_SERVER.
        assertEquals(201, refreshAndRenew(main));
        assertEquals("eu.home.example", Cloud.lastCall(500).host);
        assertEquals(EMAIL, Cloud.lastCall(500).account.email);
        assertEquals(OTHER_SERVER, Config.SERVER_URL);
    }

    @Test
    public void loginAfterTheAccountMovedFindsItsNewServer() {
        loggedIn();
        LoginActivity login = openLogin(home());
        // The server moves after the login screen has opened, and the login, call 103, still ends
        // up on the other host.
        Cloud.accounts.get(EMAIL).server = OTHER_SERVER;
        type(login, R.id.login_account, EMAIL);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(login::isFinishing));
        assertEquals("eu.home.example", Cloud.lastCall(103).host);
    }

    /**
     * Pulls the device list down; the refused request starts SessionTokenService, which runs here as
     * the system would run it, then the list is pulled again. Returns the code of the refused request.
     */
    private int refreshAndRenew(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the first call 500, so the counts below start from a loaded list.
        assertTrue(Host.waitFor(() -> Cloud.lastCall(500) != null));
        // Earlier started services are dropped, so the next one peeked is the one this refresh
        // starts.
        shadowOf(app).clearStartedServices();
        int logins = calls(103);
        main.onRefresh();
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        // Taken from the last call 500, the refused one: 401 when it carried no account, 201 when
        // it did.
        int refused = Cloud.lastCall(500).account == null ? 401 : 201;
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SessionTokenService.class.getName(), intent.getComponent().getClassName());
        // The service's handleIntent runs on the test thread, and it must lead to a new login,
        // call 103.
        Robolectric.buildIntentService(SessionTokenService.class, intent).create().handleIntent();
        assertTrue(Host.waitFor(() -> calls(103) > logins));
        Host.idle(300);
        // A second pull of the list must send a new call 500, now after the renewal.
        int calls = calls(500);
        main.onRefresh();
        assertTrue(Host.waitFor(() -> calls(500) > calls));
        return refused;
    }

    /**
     * Logs in with the auto-login box checked, so the account is saved for restart().
     */
    private void logInWithAutoLogin() {
        Cloud.addAccount(EMAIL, PASSWORD, "Ann");
        LoginActivity login = openLogin(home());
        type(login, R.id.login_account, EMAIL);
        type(login, R.id.login_password, PASSWORD);
        ((CheckBox) login.findViewById(R.id.automaticLogin_cb)).setChecked(true);
        click(login, R.id.login_login);
        assertTrue(Host.waitFor(login::isFinishing));
        nextActivity(MainActivity.class);
    }

    /** A new start of the app: memory is gone, the database and settings stay. */
    private static void restart() {
        // A test that moved the server gets Cloud.URL back, and RevogiData loses the user info
        // that only memory held.
        Config.SERVER_URL = Cloud.URL;
        RevogiData.getInstance().setUserInfo(null);
        Activity welcome = Host.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // 2.1 s moves the welcome screen past its first wait; the caller then checks which screen
        // came next.
        Host.idle(2100);
        assertTrue(Host.waitFor(welcome::isFinishing));
    }

    private ChangePwdActivity openChangePwd(MainActivity main) {
        // The device list's avatar opens the user center, and its change-password row opens
        // ChangePwdActivity.
        click(main, R.id.head_portrait_iv);
        click(nextActivity(UserCenterActivity.class), R.id.user_center_change_pwd_rl);
        return nextActivity(ChangePwdActivity.class);
    }

    /**
     * Fills all three fields and submits, so a refused form shows its message in the same screen's
     * error hint.
     */
    private static void fillRegister(RegisterActivity register, String email, String password, String confirm) {
        type(register, R.id.signUp_email, email);
        type(register, R.id.signUp_password, password);
        type(register, R.id.signUp_confirm_password, confirm);
        click(register, R.id.signUp_signUp);
    }

    /**
     * NEW_PASSWORD goes into both password fields, so only the code decides whether the reset can
     * succeed.
     */
    private static void fillForget(ForgetUserPwdActivity forget, String code) {
        type(forget, R.id.code_et, code);
        type(forget, R.id.password_et, NEW_PASSWORD);
        type(forget, R.id.confirm_password_btn, NEW_PASSWORD);
        click(forget, R.id.sendPwd_btn);
    }

    /**
     * Only the current password varies; the new password and its confirmation are always
     * NEW_PASSWORD.
     */
    private static void fillChangePwd(ChangePwdActivity change, String old) {
        type(change, R.id.change_password_current_password, old);
        type(change, R.id.change_password_new_password, NEW_PASSWORD);
        type(change, R.id.change_password_confirm_new_password, NEW_PASSWORD);
        click(change, R.id.change_password_ok);
    }

}
