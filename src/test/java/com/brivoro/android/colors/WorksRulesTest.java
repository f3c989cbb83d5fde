/*
 * Robolectric tests of the rules behind publishing works. They cover which file names
 * PublishLauncher puts in the PublishService intent for each kind of work, and how the service
 * ends on a rejected upload, a network or storage error, failing status checks or a wait past an
 * hour. They also cover when RateAppHelper asks for a rating. Each test starts logged in with a
 * fresh PublishLauncher on a bare activity, makes works with WorksJobsTest's helpers and runs the
 * service until it stops. It then checks the result toast, the service's log lines and the
 * server's counts for categories 21 (line art) and 22 (colouring).
 */
package com.brivoro.android.colors;

import android.app.Activity;
import android.content.Intent;

import com.brivoro.android.colors.api.UploadTask;
import com.brivoro.android.colors.banner.PublishLauncher;
import com.brivoro.android.colors.entity.FileUploadInfo;
import com.brivoro.android.colors.entity.FormData;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.PublishService;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.RateAppHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import server.AppServer;

import static com.brivoro.android.colors.WorksJobsTest.awaitStopped;
import static com.brivoro.android.colors.WorksJobsTest.makeWork;
import static com.brivoro.android.colors.WorksJobsTest.resultToast;
import static com.brivoro.android.colors.WorksJobsTest.startPublishService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules my works and publishing rest on: what each kind of work sends, the upload status handling and its limits, the rate-app conditions. */
@RunWith(RobolectricTestRunner.class)
public class WorksRulesTest extends TestServer {

    /**
     * Built anew in setUp for each test, on a created Activity with no layout of its own.
     */
    private PublishLauncher launcher;

    @Before
    public void setUp() throws Exception {
        login(app, "hana");
        launcher = new PublishLauncher(Robolectric.buildActivity(Activity.class).create().get());
    }

    /**
     * Counts the logged-in user's products in one category ("21" line art, "22" colouring) on the
     * first page of up to 48.
     */
    private int hanasWorks(String category) throws Exception {
        return count("pub-api/v1/products/?f=us&cat=" + category + "&page=0&per_page=48");
    }

    /**
     * How many times PublishService logged exactly this message; the tests use it to count
     * repeated steps.
     */
    private long logged(String message) {
        return ShadowLog.getLogsForTag("PublishService").stream().filter(l -> l.msg.equals(message)).count();
    }

    /**
     * The generic failure text, which failing publishes show alone or at the start of a longer
     * toast.
     */
    private String failed() {
        return app.getString(R.string.message_publish_error);
    }

    @Test
    public void launcherSendsEachKindOfWorkWithWhatItNeeds() throws Exception {
        // An unpublished line art is sent under lineArtFileName with an empty colorFileName; only
        // its intent is checked, and the service is run for the colouring below.
        String lineArt = makeWork(app, 80, 60, false);
        launcher.publishContent(lineArt);
        Intent line = startedService(app, PublishService.class);
        assertFalse(line.getStringExtra("lineArtFileName").isEmpty());
        assertEquals("", line.getStringExtra("colorFileName"));

        // a colouring of a published line art sends the colouring only, under that line art
        String colouring = makeWork(app, 80, 60, true);
        // A content id stored under the colouring's name plus "_contentId" marks its line art as
        // already published as 101. The intent then sends an empty line art, and the upload
        // carries origin_id 101.
        PreferenceHelper.getInstance().putString(app, colouring + "_contentId", "101");
        launcher.publishContent(colouring);
        ServiceController<PublishService> service = startPublishService(app);
        assertEquals("", service.getIntent().getStringExtra("lineArtFileName"));
        awaitStopped(service);
        assertEquals(app.getString(R.string.message_success_publish), resultToast());
        JsonObject newest = contents("pub-api/v1/coloring_colorarts/?page=0&per_page=48").get(0).getAsJsonObject();
        assertEquals("101", newest.get("origin_id").getAsString());
        assertEquals(3, hanasWorks("21"));
    }

    @Test
    public void rejectedUploadEndsWithTheRejectionToastAndNoColouring() throws Exception {
        // From here the server refuses uploads, so the publish fails. The toast joins the failure
        // text and the parent-artwork message with a space.
        AppServer.setRejectUploads(true);
        launcher.publishContent(makeWork(app, 80, 60, true));
        awaitStopped(startPublishService(app));
        assertEquals(failed() + " " + app.getString(R.string.message_fail_publish_parent_artwork_delete), resultToast());
        // The colouring count stays at 1, and the exported PNGs are removed even though the
        // publish failed.
        assertEquals(1, hanasWorks("22"));
        assertEquals(0, app.getFilesDir().list((d, n) -> n.endsWith(".png")).length);
    }

    @Test
    public void networkErrorEndsWithTheErrorToast() throws Exception {
        String lineArt = makeWork(app, 80, 60, false);
        // With the server stopped before the launch, every request fails, and the service ends
        // with the plain failure toast.
        AppServer.stop();
        launcher.publishContent(lineArt);
        awaitStopped(startPublishService(app));
        assertEquals(failed(), resultToast());
    }

    @Test
    public void storageErrorIsNoUpload() {
        // a form the storage no longer takes (here: a key it did not hand out), which it answers with 403
        FormData form = new FormData();
        form.setAwsAccessKeyId("stand-in");
        form.setKey("uploads/none.png");
        form.setPolicy("stand-in");
        form.setSuccessActionStatus("201");
        form.setSignature("stand-in");
        FileUploadInfo info = new FileUploadInfo();
        // The form posts to the test server's storage path, with the bytes in the field named
        // "file".
        info.setUrl(URI.create(base + "storage/"));
        info.setFilePropertyName("file");
        info.setFormData(form);
        // uploadToS3 returns null when the storage refuses the form, here with 403; the task is
        // only used for this call.
        assertNull(new UploadTask(null).uploadToS3(info, new byte[]{1, 2, 3}, "a.png"));
    }

    @Test
    public void statusCheckErrorsEndThePublishAtTheTenth() throws Exception {
        // The line art count before publishing; a rise shows the upload has finished.
        int before = hanasWorks("21");
        launcher.publishContent(makeWork(app, 80, 60, false));
        ServiceController<PublishService> service = startPublishService(app);
        // once the line art is up (and before its status is asked), the token stops working
        long end = System.currentTimeMillis() + 10000;
        while (hanasWorks("21") == before) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Logging out through the auth API with the app's own token makes that token stop working,
        // so the status requests that follow fail.
        HttpURLConnection logout = (HttpURLConnection) new URL(base + "auth-api/v1/logout/").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("X-Brivoro-Api-Key", PreferenceHelper.getInstance().getToken(app));
        assertEquals(200, logout.getResponseCode());

        awaitStopped(service);
        // Exactly ten failed checks are logged before the service gives up with the failure toast.
        assertEquals(10, logged("通信エラー"));
        assertEquals(failed(), resultToast());
    }

    @Test
    public void waitingPastAnHourEndsAsErrorWithoutTheColouring() throws Exception {
        launcher.publishContent(makeWork(app, 80, 60, true));
        ServiceController<PublishService> service = startPublishService(app);
        // as if the publish had started an hour ago
        Field start = PublishService.class.getDeclaredField("startTimeMillis");
        start.setAccessible(true);
        start.set(service.get(), System.currentTimeMillis() - 60 * 60 * 1000L - 1000L);

        awaitStopped(service);
        // One status check runs before the publish ends; the colouring is never uploaded, so
        // category 22 stays at 1.
        assertEquals(1, logged("ステータスチェック"));
        assertEquals(failed(), resultToast());
        assertEquals(1, hanasWorks("22"));
    }

    @Test
    public void colouringWithoutParentStopsTheServiceWithTheErrorToast() throws Exception {
        String colouring = makeWork(app, 80, 60, true);
        // The colouring is exported as a PNG and passed to createIntent with both other arguments
        // empty, so the service has no parent to publish it under.
        String png = FileUtils.exportMdpAsPng(app.getFilesDir() + "/", app.getFilesDir() + "/", colouring, true);
        app.startService(PublishService.createIntent(app, "", png, ""));
        ServiceController<PublishService> service = startPublishService(app);
        // The service stops itself as soon as it handles that intent, and shows the failure toast.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(failed(), resultToast());
    }

    @Test
    public void rateAppAsksOnlyWhenItsConditionsHold() throws Exception {
        // The default locale is saved and restored in finally, since the test changes it for the
        // whole JVM.
        Locale locale = Locale.getDefault();
        try {
            for (int i = 0; i < 3; i++) makeWork(app, 40, 40, true);
            assertFalse("fewer than 4 works", RateAppHelper.shouldShowRateDialog(app));
            makeWork(app, 40, 40, true);
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // zh_CN is refused while zh_TW passes. The first true also records when the prompt was
            // shown, so asking again at once gives false.
            assertFalse("zh_CN", RateAppHelper.shouldShowRateDialog(app));
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertTrue("never asked", RateAppHelper.shouldShowRateDialog(app));
            assertFalse("just asked", RateAppHelper.shouldShowRateDialog(app));

            long day = 24 * 60 * 60 * 1000L;
            // Fifteen days ago plus one minute counts as only 14 whole days, which is too soon;
            // exactly 15 days ago is enough.
            PreferenceHelper.getInstance().putLong(app, "pref_rate_last_show_rate", System.currentTimeMillis() - 15 * day + 60000);
            assertFalse("14 whole days", RateAppHelper.shouldShowRateDialog(app));
            PreferenceHelper.getInstance().putLong(app, "pref_rate_last_show_rate", System.currentTimeMillis() - 15 * day);
            assertTrue("15 days", RateAppHelper.shouldShowRateDialog(app));

            PreferenceHelper.getInstance().putLong(app, "pref_rate_last_show_rate", System.currentTimeMillis() - 30 * day);
            // Once pref_rate_app is true the prompt is refused, even 30 days after it last showed.
            PreferenceHelper.getInstance().putBoolean(app, "pref_rate_app", true);
            assertFalse("answered", RateAppHelper.shouldShowRateDialog(app));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
