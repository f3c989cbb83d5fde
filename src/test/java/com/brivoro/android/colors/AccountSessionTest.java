package com.brivoro.android.colors;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;

import com.brivoro.android.colors.pages.NewLoginActivity;
import com.brivoro.android.colors.pages.OtherPageActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.SyncMyIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the Other page, and the session check in the background. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest extends TestServer {

    /** Runs a service the app started (Robolectric only records the start) and returns it. */
    static <T extends Service> T runStarted(Application app, Class<T> type) {
        return Robolectric.buildService(type, startedService(app, type)).create().startCommand(0, 1).get();
    }


    /** After a web login, "Log out" on the Other page ends the session in the app, on the server and in the login screen. */
    @Test
    public void logoutFromOtherPage() throws Exception {
        String token = TestServer.login(app, "hana");
        CookieManager.getInstance().setCookie(base, "X-Brivoro-Api-Key=" + token + "; Path=/"); // as the login page left it
        AccountOtherPageTest.OtherPage page = AccountOtherPageTest.openOtherPage();
        page.tap(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> PreferenceHelper.getInstance().getToken(app).isEmpty());
        assertEquals(app.getString(R.string.message_logout_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountLoginTest.profile(base, token).contains("E010003"));
        assertEquals(OtherPageActivity.class.getName(), page.started().intent.getComponent().getClassName());
        page.close();
        AccountOtherPageTest.OtherPage again = AccountOtherPageTest.openOtherPage();
        assertEquals(app.getString(R.string.login), again.labels().get(0));
        again.close();

        // logging in again shows the login page rather than taking the old key
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
                NewLoginActivity.createIntent(app, app.getString(R.string.web_login_url), "Log in")).setup().get();
        new AccountLoginTest.Browser(login.findViewById(R.id.webView)).openLoaded();
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceHelper.getInstance().getToken(app));
    }

    /** Leaving the Other page while the logout request runs still logs out. */
    @Test
    public void logoutEndsAfterThePageIsLeft() throws Exception {
        String token = TestServer.login(app, "hana");
        AccountOtherPageTest.OtherPage page = AccountOtherPageTest.openOtherPage();
        page.tap(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).runOneTask();  // the "yes" sends the request; the page is left before its answer
        page.close();
        TestServer.await(() -> PreferenceHelper.getInstance().getToken(app).isEmpty());
        assertTrue(AccountLoginTest.profile(base, token).contains("E010003"));
    }

    /** The check PageActivity starts clears a token the server no longer knows. */
    @Test
    public void sessionCheckClearsAnUnknownToken() throws Exception {
        PreferenceHelper.getInstance().setToken(app, "expired");
        PreferenceHelper.getInstance().putBoolean(app, "publish_terms_agree", true);
        TestServer.launch(app);
        SyncMyIdService service = runStarted(app, SyncMyIdService.class);
        TestServer.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("", PreferenceHelper.getInstance().getToken(app));
        assertFalse(PreferenceHelper.getInstance().getBoolean(app, "publish_terms_agree"));
    }

    /** A valid token stays, and so does any token when the server cannot be reached. */
    @Test
    public void sessionCheckKeepsTheTokenOtherwise() throws Exception {
        String token = TestServer.login(app, "kenta");
        for (boolean up : new boolean[]{true, false}) {
            if (!up) AppServer.stop();
            PreferenceHelper.getInstance().setToken(app, token);
            app.startService(new Intent(app, SyncMyIdService.class));
            SyncMyIdService service = runStarted(app, SyncMyIdService.class);
            TestServer.await(() -> shadowOf(service).isStoppedBySelf());
            assertEquals(token, PreferenceHelper.getInstance().getToken(app));
        }
    }
}
