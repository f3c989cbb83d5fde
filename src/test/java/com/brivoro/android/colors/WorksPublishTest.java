/*
 * Robolectric tests that drive publishing, sharing, reporting and the rate-app prompt through the
 * activities a user touches. Each test sets up a user and works with helpers shared from
 * WorksJobsTest, opens My page and clicks a grid cell to reach the content detail. It then presses
 * buttons there and checks the dialogs, started intents and toasts that follow, and what the
 * server lists afterwards through TestServer's contents. Asynchronous steps are settled before
 * each assertion: idle() after clicks, and awaitStopped once the publish service has been started.
 */
package com.brivoro.android.colors;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.pages.WebViewActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;


import static com.brivoro.android.colors.WorksJobsTest.awaitStopped;
import static com.brivoro.android.colors.WorksJobsTest.cell;
import static com.brivoro.android.colors.WorksJobsTest.detailView;
import static com.brivoro.android.colors.WorksJobsTest.makeWork;
import static com.brivoro.android.colors.WorksJobsTest.myPageGrid;
import static com.brivoro.android.colors.WorksJobsTest.openMyPage;
import static com.brivoro.android.colors.WorksJobsTest.resultToast;
import static com.brivoro.android.colors.WorksJobsTest.startPublishService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing, sharing and the rate-app prompt: one test a job, from the screen the user starts on. */
@RunWith(RobolectricTestRunner.class)
public class WorksPublishTest extends TestServer {


    @Test
    public void publishesAColouringWithItsLineArtFromTheDetail() throws Exception {
        login(app, "hana");
        // The true flag makes a colouring, so publishing it also uploads its line art, which the
        // category checks below rely on.
        makeWork(app, 120, 90, true);
        PageActivity page = openMyPage();
        // The first grid of My page holds the work just made; clicking its first cell starts the
        // detail, which open() brings up.
        cell(myPageGrid(page, 0), 0).performClick();
        ContentsDetailActivity detail = open(app, ContentsDetailActivity.class);

        // the first time: the terms dialog, which publishes once its box is ticked
        detailView(detail).findViewById(R.id.post_draw_image_btn).performClick();
        // Lets the click's queued work run so the dialog exists before it is fetched.
        idle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.checkbox_agree)).setChecked(true);
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(terms.isShowing());
        // Counted before the service runs, so exactly one result toast can be asserted.
        int toastsBefore = ShadowToast.shownToastCount();

        // The queued PublishService is run here, and awaitStopped blocks until it stops itself, so
        // all uploads are done by the next line.
        awaitStopped(startPublishService(app));

        assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.message_success_publish), resultToast());
        // the line art first, then the colouring with it as parent; the PNGs are gone
        JsonArray mine = contents("pub-api/v1/products/?f=us&cat=21%2022&page=0&per_page=48");
        // Index 0 is the colouring (category 22) and index 1 its line art (21), whose id the
        // colouring carries as origin_id.
        JsonObject colouring = mine.get(0).getAsJsonObject(), lineArt = mine.get(1).getAsJsonObject();
        assertEquals("22", colouring.get("category").getAsString());
        assertEquals("21", lineArt.get("category").getAsString());
        assertEquals(lineArt.get("id").getAsString(), colouring.get("origin_id").getAsString());
        // Each kind also comes first in its own listing, matched by id.
        assertEquals(colouring.get("id"), contents("pub-api/v1/coloring_colorarts/?page=0&per_page=48").get(0).getAsJsonObject().get("id"));
        assertEquals(lineArt.get("id"), contents("pub-api/v1/coloring_linearts/?page=0&per_page=48").get(0).getAsJsonObject().get("id"));
        assertEquals(0, app.getFilesDir().list((d, n) -> n.endsWith(".png")).length);

        // later: the confirm dialog instead of the terms
        detailView(detail).findViewById(R.id.post_draw_image_btn).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different dialog object shows the terms are not offered again once agreed; this one
        // carries the confirm text instead.
        assertNotEquals(terms, confirm);
        assertEquals(app.getString(R.string.message_comfirm_publish),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sharesAPublishedWorksUrlAndReportsIt() throws Exception {
        login(app, "hana");
        PageActivity page = openMyPage();
        // The third grid shows published works; it loads asynchronously, so the test waits until
        // its adapter has items.
        RecyclerView grid = myPageGrid(page, 2);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The first id of the published list is taken as the work behind the first cell, and the
        // share and report URLs must carry it.
        String id = contents("pub-api/v1/products/?f=us&cat=21%2022&wo=1&page=0&per_page=48")
                .get(0).getAsJsonObject().get("id").getAsString();
        cell(grid, 0).performClick();
        ContentsDetailActivity detail = open(app, ContentsDetailActivity.class);

        detailView(detail).findViewById(R.id.share_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_other_btn).performClick();
        // The share dialog's other-apps button starts a chooser wrapping a SEND intent. Its text
        // is the base URL, "/coloring/" and the id; for id 7 that is <base>/coloring/7.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PreferenceHelper.getInstance().getBaseUrl(app) + "/coloring/" + id, send.getStringExtra(Intent.EXTRA_TEXT));

        detailView(detail).findViewById(R.id.more_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The report item is handed straight to the popup's click listener. It opens
        // WebViewActivity on the report page, with the default locale and the content id as query
        // parameters.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_report));
        WebViewActivity web = open(app, WebViewActivity.class);
        assertEquals(base + "report/?lang=" + Locale.getDefault() + "&content_id=" + id,
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void rateAppPromptAfterPaintingWhenItsConditionsHold() throws Exception {
        // Four works, since with fewer the prompt is not shown, as the rules test checks.
        for (int i = 0; i < 4; i++) makeWork(app, 60, 60, true);
        PageActivity page = openMyPage();
        cell(myPageGrid(page, 0), 0).performClick();
        // The detail is built from the intent My page started for result, so the detail's result
        // can be handed back to My page with receiveResult below.
        Intent detailIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        ContentsDetailActivity detail = Robolectric.buildActivity(ContentsDetailActivity.class, detailIntent).setup().get();
        detailView(detail).findViewById(R.id.criate_draw_btn).performClick();
        // the paint screen opens (and closes), then My page gets the detail's result
        Robolectric.buildActivity(PictureMakingActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        idle();
        // Delivering the detail's result code and intent to My page is what leads to the rate-app
        // check after painting.
        shadowOf(page).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();

        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.evaluation), shadowOf(prompt).getTitle().toString());
        // Choosing No closes the prompt and still stores pref_rate_app as true, which the rules
        // test shows keeps the prompt from returning.
        prompt.findViewById(R.id.text_no).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(PreferenceHelper.getInstance().getBoolean(app, "pref_rate_app"));
    }
}
