/*
 * Tests for the app's update check, run against the local test server whose required and latest
 * versions each test sets. Three tests change those versions on the server, run the service that
 * asks for them, and check which screen, if any, the app starts afterwards. The last test parses
 * version replies directly and compares them with the app's own 1.4.
 */
package com.brivoro.android.colors;

import android.content.Intent;
import android.widget.ViewAnimator;

import com.brivoro.android.colors.entity.AppVersionResponse;
import com.brivoro.android.colors.model.AppVersionStatus;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.UpdateApkActivity;
import com.brivoro.android.colors.service.SyncMyIdService;
import com.brivoro.android.colors.service.VersionCheckService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update check, and the update screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountVersionTest extends TestServer {

    /** A required version above the app's opens the update screen, whose button leads to the store. */
    @Test
    public void requiredUpdateOpensTheUpdateScreen() throws Exception {
        PageActivity page = TestServer.launch(app);
        ViewAnimator home = page.findViewById(R.id.api_view_animator);
        // Waits until the home screen's animator shows its second child before the server's
        // versions are changed.
        TestServer.await(() -> home.getDisplayedChild() == 1);
        AppServer.setAppVersion("1.5", "1.6");
        // Runs the VersionCheckService that the launch started, so it reads the versions that were
        // just set.
        AccountSessionTest.runStarted(app, VersionCheckService.class);
        UpdateApkActivity screen = open(app, UpdateApkActivity.class);
        screen.findViewById(R.id.buttonOpenGooglePlay).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    /** Any API reply E500005 opens the update screen too. */
    @Test
    public void e500005OpensTheUpdateScreen() throws Exception {
        TestServer.login(app, "hana");
        AppServer.setAppVersion("1.5", "1.5");
        // The start is made here so that runStarted has a recorded start to pick up; the API call
        // it makes is expected to get E500005, and nextStarted fails unless the update screen was
        // asked for.
        app.startService(new Intent(app, SyncMyIdService.class));
        AccountSessionTest.runStarted(app, SyncMyIdService.class);
        nextStarted(app, UpdateApkActivity.class);
    }

    /** A newer optional version, or the same one, opens nothing. */
    @Test
    public void nothingOpensUnlessRequired() throws Exception {
        // With the required version at 1.4, equal to the app's, both passes must start nothing:
        // latest 1.5 is an optional update and latest 1.4 is the same version.
        for (String latest : new String[]{"1.5", "1.4"}) {
            AppServer.setAppVersion("1.4", latest);
            app.startService(new Intent(app, VersionCheckService.class));
            VersionCheckService service = AccountSessionTest.runStarted(app, VersionCheckService.class);
            TestServer.await(() -> shadowOf(service).isStoppedBySelf());
            // Runs the main looper's pending tasks so that a start posted after the service
            // stopped is recorded before the null check.
            idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /**
     * The comparison with the app's version happens inside getAppVersionStatus; this only turns
     * the JSON into a response through Gson.
     */
    private static AppVersionStatus status(String json) {
        return new Gson().fromJson(json, AppVersionResponse.class).getAppVersionStatus();
    }

    /** The versions are compared with the app's 1.4; missing or unreadable ones ask for nothing. */
    @Test
    public void versionComparison() {
        // Required 1.5 is above 1.4, so the update is required whatever the latest version is.
        assertEquals(AppVersionStatus.UPDATE_REQUIRED, status("{\"required_version\":\"1.5\",\"latest_version\":\"1.5\"}"));
        // Required 1.4 equals the app's and does not force anything; latest 1.5 is above it, so it
        // is only offered.
        assertEquals(AppVersionStatus.NEW_VERSION_AVAILABLE, status("{\"required_version\":\"1.4\",\"latest_version\":\"1.5\"}"));
        assertEquals(AppVersionStatus.USING_LATEST, status("{\"required_version\":\"1.3\",\"latest_version\":\"1.4\"}"));
        // a two-digit part counts as a whole number: 1.10 is above 1.4
        assertEquals(AppVersionStatus.UPDATE_REQUIRED, status("{\"required_version\":\"1.10\",\"latest_version\":\"1.10\"}"));
        assertEquals(AppVersionStatus.NEW_VERSION_AVAILABLE, status("{\"required_version\":\"1.4\",\"latest_version\":\"1.10\"}"));
        // Latest 2.0 is above 1.4, yet the status stays USING_LATEST: without a readable required
        // version, no update is even offered.
        assertEquals(AppVersionStatus.USING_LATEST, status("{\"latest_version\":\"2.0\"}"));
        assertEquals(AppVersionStatus.USING_LATEST, status("{\"required_version\":\"next\",\"latest_version\":\"2.0\"}"));
    }
}
