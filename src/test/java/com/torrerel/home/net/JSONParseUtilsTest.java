/*
 * Passes hand-built replies to JSONParseUtils.isSuccessRequest and checks each code's side
 * effects. Code 200 succeeds without starting anything. Code 201 moves Config.SERVER_URL to the
 * reply's url, stores that url under the user's account name, and starts SessionTokenService. Code
 * 401 only starts that service. Code 400 fails and shows request_failed unless the caller passes
 * false. A last test checks that RequestParams appends URL-encoded parameters. setUp writes the
 * static SERVER_URL back before each test, because code 201 changes it for the whole process.
 */
package com.torrerel.home.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torrerel.home.R;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.service.SessionTokenService;
import com.torrerel.home.tool.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reply-code rules every request rests on, and the request URL. */
@RunWith(RobolectricTestRunner.class)
public class JSONParseUtilsTest {

    private Application app;
    /**
     * This is the server URL as it stood when this instance was built, and it is the value that
     * setUp writes back.
     */
    private final String defaultUrl = Config.SERVER_URL;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserAccount("ann@example.com");
        // The account name set here becomes the preference key under which a 201 reply stores the
        // new server URL.
        RevogiData.getInstance().setUserInfo(user);
        Config.SERVER_URL = defaultUrl;
    }

    @Test
    public void code200IsSuccessAndStartsNothing() throws Exception {
        assertTrue(JSONParseUtils.isSuccessRequest(app, new JSONObject("{\"code\":200}")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void code201MovesToTheNamedServerAndLogsInAgain() throws Exception {
        String url = "http://eu.api.home.example:80/services/ajax.html";
        assertFalse(JSONParseUtils.isSuccessRequest(app,
                new JSONObject().put("code", 201).put("data", new JSONObject().put("url", url))));
        assertEquals(url, Config.SERVER_URL);
        // The new URL is saved under the account name, so the moved server is kept as that user's
        // server.
        assertEquals(url, Preferences.getParam(app, "ann@example.com", ""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SessionTokenService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void code401LogsInAgainOnTheSameServer() throws Exception {
        assertFalse(JSONParseUtils.isSuccessRequest(app, new JSONObject("{\"code\":401}")));
        // A 401 reply leaves the server URL unchanged; only the session service starts.
        assertEquals(defaultUrl, Config.SERVER_URL);
        assertEquals(SessionTokenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void code400ShowsRequestFailedOnlyWhenAsked() throws Exception {
        // Passing false suppresses the failure toast; the form without that flag shows it.
        assertFalse(JSONParseUtils.isSuccessRequest(app, false, new JSONObject("{\"code\":400}")));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(JSONParseUtils.isSuccessRequest(app, new JSONObject("{\"code\":400}")));
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestUrlCarriesTheCommandAndTheEncodedJson() {
        RequestParams params = new RequestParams();
        params.url = Config.SERVER_URL + "?cmd=500";
        params.addParam("json", "{\"dev\":\"all\",\"protocol\":3}");
        // Each reserved character is percent-encoded: { becomes %7B, " becomes %22, : becomes %3A,
        // the comma becomes %2C and } becomes %7D, while letters, digits and the command part stay
        // as they are.
        assertEquals(Config.SERVER_URL + "?cmd=500&json=%7B%22dev%22%3A%22all%22%2C%22protocol%22%3A3%7D",
                params.toString());
    }
}
