/*
 * Drives OtherPageActivity through OtherPage, which reads the menu from the GridView's adapter,
 * taps rows and reports what each tap started. openOtherPage waits until the ViewAnimator shows
 * its second child, so the labels are read only once a menu has come from the server, the saved
 * copy or the bundled asset. Pages from open() are closed after each test, while pages from
 * openOtherPage, which AccountLoginTest also uses, are closed by their callers. The tests cover
 * the menu's sources, what each item starts, which WebView loads carry the API key, and the hidden
 * server switch reached by tapping the version text.
 */
package com.brivoro.android.colors;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ViewAnimator;

import com.brivoro.android.colors.dialog.SecretDialogFragment;
import com.brivoro.android.colors.entity.Menu;
import com.brivoro.android.colors.pages.NewLoginActivity;
import com.brivoro.android.colors.pages.OtherPageActivity;
import com.brivoro.android.colors.pages.SplashActivity;
import com.brivoro.android.colors.pages.WebViewActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Other page's menu and items, the in-app web page, the hidden server switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountOtherPageTest extends TestServer {

    /** The Other page as the user sees it once its menu is in. */
    static final class OtherPage {
        final ActivityController<OtherPageActivity> controller;
        final OtherPageActivity activity;
        final GridView grid;

        OtherPage(ActivityController<OtherPageActivity> controller) {
            this.controller = controller;
            activity = controller.get();
            grid = activity.findViewById(R.id.gridView);
        }

        /**
         * The adapter's items are the menu entries in the order they are shown.
         */
        Menu item(int i) {
            return (Menu) grid.getAdapter().getItem(i);
        }

        List<String> labels() {
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) labels.add(item(i).getLabel());
            return labels;
        }

        void tap(int i) {
            // performItemClick needs a row view, so the adapter builds a fresh one; idle then runs
            // posted work so the started activity is recorded before the test looks.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            idle();
        }

        /** What the tap started, and for which request code (-1: none). */
        ShadowActivity.IntentForResult started() {
            // Each call takes the next recorded start off the shadow's list and gives null when
            // none is left; tests use that null to show a tap started nothing.
            return shadowOf(activity).getNextStartedActivityForResult();
        }

        void close() {
            // The rest of the lifecycle is run so the activity does not stay alive into later
            // tests.
            controller.pause().stop().destroy();
        }
    }

    static OtherPage openOtherPage() throws Exception {
        OtherPage page = new OtherPage(Robolectric.buildActivity(OtherPageActivity.class).setup());
        ViewAnimator animator = page.activity.findViewById(R.id.viewAnimator);
        // Polls through TestServer.await until the animator shows child 1.
        TestServer.await(() -> animator.getDisplayedChild() == 1);
        return page;
    }

    private final List<OtherPage> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Only pages made by open() are in the list.
        for (OtherPage page : opened) page.close();
    }

    private OtherPage open() throws Exception {
        OtherPage page = openOtherPage();
        opened.add(page);
        return page;
    }

    private AlertDialog openMore(OtherPage page) {
        // The "More" row is found by its label; if no row has it, indexOf gives -1 and the tap
        // fails.
        page.tap(page.labels().indexOf("More"));
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(more.isShowing());
        return more;
    }

    /** The menu from the server, logged out (an empty token, as read back after a restart); each item does what its type says. */
    @Test
    public void serverMenuAndItsItems() throws Exception {
        // new String makes an empty token that is a different object from the literal "", so the
        // logged-out menu appears only if the code compares by content.
        PreferenceHelper.getInstance().setToken(app, new String(""));
        OtherPage page = open();
        assertEquals(Arrays.asList("Log in", "Sign up", "Information", "Feedback", "More"), page.labels());
        // The fetched menu is saved under "OtherPageData"; menuFallsBackToSavedCopyThenAsset
        // depends on that copy.
        assertTrue(PreferenceHelper.getInstance().getString(app, "OtherPageData").contains(base + "information/"));

        page.tap(0);
        ShadowActivity.IntentForResult login = page.started();
        assertEquals(WelcomeActivity.class.getName(), login.intent.getComponent().getClassName());
        // Log in and Sign up start different activities with different request codes, so their
        // results are told apart.
        assertEquals(256, login.requestCode);

        page.tap(1);
        ShadowActivity.IntentForResult signUp = page.started();
        assertEquals(NewLoginActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals("/auth/user/entry/", signUp.intent.getStringExtra("url"));
        assertEquals(560, signUp.requestCode);

        page.tap(2);
        Intent information = page.started().intent;
        assertEquals(Intent.ACTION_VIEW, information.getAction());
        assertEquals(base + "information/", information.getDataString());
        page.tap(3);
        assertEquals(base + "feedback/", page.started().intent.getDataString());

        AlertDialog more = openMore(page);
        // The More dialog lists three rows; the first two open web pages inside the app, passed in
        // the "url" extra.
        assertEquals(3, more.getListView().getAdapter().getCount());
        shadowOf(more).clickOnItem(0);
        assertEquals(base + "terms/", page.started().intent.getStringExtra("url"));
        shadowOf(openMore(page)).clickOnItem(1);
        assertEquals(base + "help/", page.started().intent.getStringExtra("url"));
    }

    /** The menu's fallbacks: with the server down the saved copy is used, and without one the bundled asset. */
    @Test
    public void menuFallsBackToSavedCopyThenAsset() throws Exception {
        // The first open fetches and saves the menu; once the server is stopped the second open
        // can only show that saved copy.
        openOtherPage().close();
        AppServer.stop();
        OtherPage saved = openOtherPage();
        assertEquals(base + "information/", saved.item(2).getUrl());
        saved.close();

        // With the saved copy removed only the bundled asset is left; its URLs use a host other
        // than base, which tells the two sources apart.
        PreferenceHelper.getInstance().remove(app, "OtherPageData");
        OtherPage bundled = open();
        assertEquals(Arrays.asList("Log in", "Sign up", "Information", "Feedback", "More"), bundled.labels());
        assertEquals("https://api.example/information/", bundled.item(2).getUrl());
    }

    /** Logged in, the profile item's page loads with the app's headers, so the server knows the user; other hosts get none. */
    @Test
    public void webViewSendsTheAppHeadersToTheServerOnly() throws Exception {
        String token = TestServer.login(app, "hana");
        OtherPage page = open();
        // Logged in, the first two items become Log out and Profile.
        assertEquals(Arrays.asList("Log out", "Profile", "Information", "Feedback", "More"), page.labels());
        page.tap(1);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page.started().intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // The headers of the first load the activity asked its WebView for.
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals(token, headers.get("X-Brivoro-Api-Key"));
        assertEquals("YOUR_APP_KEY", headers.get("X-Brivoro-App-Key"));
        AccountLoginTest.Browser browser = new AccountLoginTest.Browser(view);
        browser.openLoaded();
        assertTrue(browser.page, browser.page.contains("Hana (@hana)"));

        // Two hosts other than the server's, one under artwork.example and one elsewhere.
        for (String url : new String[]{"http://artwork.example/a/", "https://example.org/a/"}) {
            WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.createIntent(app, url)).setup().get();
            Map<String, String> sent = shadowOf((WebView) other.findViewById(R.id.webView)).getLastAdditionalHttpHeaders();
            assertNotNull(sent.get("X-Brivoro-Locale"));
            // Each host gets the locale header, but only the artwork host gets the token; the URL
            // is the failure message.
            assertEquals(url, url.startsWith("http://artwork") ? token : null, sent.get("X-Brivoro-Api-Key"));
        }
    }

    /** Five taps on the version, then a sub-menu row: the server switch sets base_url, clears the token, restarts. */
    @Test
    public void secretSwitch() throws Exception {
        PreferenceHelper.getInstance().setToken(app, "t");
        OtherPage page = open();
        // Five taps on the version text arm the switch for the next More row.
        for (int i = 0; i < 5; i++) page.activity.findViewById(R.id.textViewVersion).performClick();
        shadowOf(openMore(page)).clickOnItem(0);
        idle();
        // The armed row opens a dialog fragment instead of an activity, so no start is recorded.
        assertNull(page.started());
        SecretDialogFragment secret = null;
        for (Fragment f : page.activity.getFragmentManager().getFragments()) {
            if (f instanceof SecretDialogFragment) secret = (SecretDialogFragment) f;
        }
        assertNotNull(secret);
        // Picks the server option this radio button stands for before confirming.
        secret.getView().findViewById(R.id.radioButton).performClick();
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into an exception, so the app's
        // restart does not end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            secret.getView().findViewById(R.id.ok_btn).performClick();
            fail("the app did not restart");
        } catch (SecurityException expected) {
            // System.exit, after scheduling the restart
        } finally {
            // Put back in finally so the tests that follow run under the previous manager.
            System.setSecurityManager(before);
            idle(); // lets ButterKnife take clicks again
        }
        assertEquals("https://stage1.api.example", PreferenceHelper.getInstance().getBaseUrl(app));
        assertEquals("", PreferenceHelper.getInstance().getToken(app));
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // The restart is an alarm whose pending intent opens SplashActivity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** Four taps unlock nothing, and the unlock serves one row only. */
    @Test
    public void versionTapsUnlockOnce() throws Exception {
        OtherPage page = open();
        // Four taps arm nothing, so the first row still opens the web page.
        for (int i = 0; i < 4; i++) page.activity.findViewById(R.id.textViewVersion).performClick();
        shadowOf(openMore(page)).clickOnItem(0);
        assertEquals(WebViewActivity.class.getName(), page.started().intent.getComponent().getClassName());
        // A fifth tap, counted on from the four before, arms the switch; the first row then starts
        // nothing, and the next tap on it opens the web page again, so one unlock serves one row
        // only.
        page.activity.findViewById(R.id.textViewVersion).performClick();
        shadowOf(openMore(page)).clickOnItem(0);
        assertNull(page.started());
        shadowOf(openMore(page)).clickOnItem(0);
        assertEquals(WebViewActivity.class.getName(), page.started().intent.getComponent().getClassName());
    }
}
