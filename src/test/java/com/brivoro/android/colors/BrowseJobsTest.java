/*
 * Tests of the detail screen reached from the home tab, and of what it leads to (favourites, the
 * creator page, colouring), run against the local test server. Most tests open home, tap a tile,
 * and build the detail screen from the intent that the tap recorded. They then check the result on
 * the server through work, get and count, which read its current state on each call. The colouring
 * tests check the file and preference that a tap leaves behind, and one does this with the server
 * stopped and no network.
 */
package com.brivoro.android.colors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.CreatorContentListActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static com.brivoro.android.colors.BrowseListsTest.grid;
import static com.brivoro.android.colors.BrowseListsTest.nextPageArrivesAfterClosing;
import static com.brivoro.android.colors.BrowseListsTest.scrollUntil;
import static com.brivoro.android.colors.BrowseListsTest.worksHandedOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Detail and history, favourite, creator page and colouring, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends TestServer {


    /** Taps the first tile of a home pager (the samples, or a row) and opens the detail screen it asks for. */
    private ActivityController<ContentsDetailActivity> openTile(ViewPager pager) throws Exception {
        // The tile comes from the pager's first child page; the wait lets the grid fill before its
        // first cell is clicked.
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridView);
        TestServer.await(() -> grid.getChildCount() > 0);
        // Clears starts recorded during the launch so that nextStarted returns the intent of this
        // tap.
        shadowOf(app).clearNextStartedActivities();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Robolectric only records the start, so the detail activity is built from that intent and
        // taken through setup here.
        return Robolectric.buildActivity(ContentsDetailActivity.class, nextStarted(app, ContentsDetailActivity.class)).setup();
    }

    /** The first work of the home tab's second row ("Shapes": work 103 by Mio, user 3). */
    private ActivityController<ContentsDetailActivity> openFirstRowWork() throws Exception {
        PageActivity page = TestServer.launch(app);
        ViewGroup rows = page.findViewById(R.id.category_item_layout);
        // At least two rows must exist before child 1 is read.
        TestServer.await(() -> rows.getChildCount() > 1);
        return openTile(rows.getChildAt(1).findViewById(R.id.view_pager_category));
    }

    /**
     * Searches only the first page of 48 line arts and fails with the id if the work is not on it;
     * the lookup is made again on each call, so counts and flags are current.
     */
    private JsonObject work(String id) throws Exception {
        for (JsonElement w : contents("pub-api/v1/coloring_linearts/?page=0&per_page=48")) {
            if (w.getAsJsonObject().get("id").getAsString().equals(id)) return w.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailRecordsViewedWorkOnServer() throws Exception {
        // The count is read before opening, so after the close the server must hold exactly one
        // more, for example 7 then 8.
        long views = work("103").getAsJsonObject("statistics").get("view_count").getAsLong();
        ActivityController<ContentsDetailActivity> detail = openFirstRowWork();
        assertEquals("Mio", ((TextView) detail.get().findViewById(R.id.user_name)).getText().toString());
        // Moves the main looper's clock on by a second while the detail is showing, before it is
        // closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.pause().stop().destroy();
        TestServer.await(() -> work("103").getAsJsonObject("statistics").get("view_count").getAsLong() == views + 1);
    }

    @Test
    public void favouriteHeart() throws Exception {
        ContentsDetailActivity detail = openFirstRowWork().get();
        View heart = detail.findViewById(R.id.content_favorite_btn);
        heart.performClick();
        // No token is stored yet, so the heart leads to WelcomeActivity instead of sending a
        // request.
        nextStarted(app, WelcomeActivity.class);

        // an answer other than 2xx leaves the heart as it was
        PreferenceHelper.getInstance().setToken(app, "unknown-token");
        heart.performClick();
        // The dialog shown for the request closing means the answer has been handled.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(detail, R.id.content_favorite_btn));
        assertFalse(shown(detail, R.id.content_favorite_on_btn));

        // With a valid login the heart turns on, and the server's is_favorite follows both ways.
        TestServer.login(app, "kenta");
        heart.performClick();
        TestServer.await(() -> shown(detail, R.id.content_favorite_on_btn));
        assertTrue(work("103").get("is_favorite").getAsBoolean());
        detail.findViewById(R.id.content_favorite_on_btn).performClick();
        TestServer.await(() -> shown(detail, R.id.content_favorite_btn));
        assertFalse(work("103").get("is_favorite").getAsBoolean());
    }

    @Test
    public void creatorPageFollowAndUnfollow() throws Exception {
        TestServer.login(app, "kenta");
        ContentsDetailActivity detail = openFirstRowWork().get();
        detail.findViewById(R.id.user_name).performClick();
        Activity creator = open(app, CreatorContentListActivity.class);
        // The remove button showing means this user already follows Mio when the page opens.
        TestServer.await(() -> shown(creator, R.id.remove_follow_btn));
        assertEquals("Mio", ((TextView) creator.findViewById(R.id.user_name)).getText().toString());
        TextView count = creator.findViewById(R.id.content_count);
        TestServer.await(() -> count.getText().length() > 0);
        // The shown count must equal the server's count for user 3 in categories 21 and 22
        // together.
        assertEquals(String.valueOf(count("pub-api/v1/products/?f=us&id=3&cat=21%2022")), count.getText().toString());

        creator.findViewById(R.id.remove_follow_btn).performClick();
        // The server reports is_follow as the string "0" or "1", so the check waits for that
        // string to change.
        TestServer.await(() -> get("pub-api/v1/users/3/").getAsJsonObject("body").get("is_follow").getAsString().equals("0"));
        assertTrue(shown(creator, R.id.add_follow_btn));
        creator.findViewById(R.id.add_follow_btn).performClick();
        TestServer.await(() -> get("pub-api/v1/users/3/").getAsJsonObject("body").get("is_follow").getAsString().equals("1"));
    }

    @Test
    public void creatorPageNextPageNamesItsWorksAndMayArriveAfterClosing() throws Exception {
        // Pages hold 48 works, so 53 gives a first page of 48 and a second page of 5.
        AppServer.addWorks(49, "21"); // Hana (user 1) then has 53 works
        Intent intent = new Intent(app, CreatorContentListActivity.class)
                .putExtra("UserId", "1").putExtra("UserName", "Hana").putExtra("woCode", "1");
        Activity creator = Robolectric.buildActivity(CreatorContentListActivity.class, intent).setup().get();
        RecyclerView grid = grid(creator.getWindow().getDecorView());
        scrollUntil(grid, 53);
        // the works of the next page carry the creator's name as their area title, as those of the first do
        for (Object work : worksHandedOn(creator, grid, 52)) {
            assertEquals("Hana", ((Product) work).getAreaTitle());
        }
        nextPageArrivesAfterClosing(CreatorContentListActivity.class, intent, 53);
    }

    @Test
    public void colourPublicWorkOpensPaintOnNewFile() throws Exception {
        ContentsDetailActivity detail = openFirstRowWork().get();
        detail.findViewById(R.id.criate_draw_btn).performClick();
        Intent paint = nextStarted(app, PictureMakingActivity.class);
        // PageType 1 is what a public work's colour button passes to the paint screen.
        assertEquals(1, paint.getIntExtra("PageType", -1));
        String file = PaintSessionManager.getInstance().getPaintInfo().getFileName();
        assertTrue(file, new File(app.getFilesDir(), file).isFile());
        // The new file's name with the suffix _contentId is the preference key that ties it to
        // work 103.
        assertEquals("103", PreferenceHelper.getInstance().getString(app, file + "_contentId"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void colourBundledSampleOffline() throws Exception {
        // Both the server and the network are gone, so the sample must come from the app itself.
        AppServer.stop();
        // the device is offline: no network, no server
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PageActivity page = TestServer.launch(app);
        // Here the tile comes from the recommended pager rather than a category row.
        ContentsDetailActivity detail = openTile(page.findViewById(R.id.view_pager_recommended_movies)).get();
        detail.findViewById(R.id.criate_draw_btn).performClick();
        Intent paint = nextStarted(app, PictureMakingActivity.class);
        String file = PaintSessionManager.getInstance().getPaintInfo().getFileName();
        assertTrue(file, new File(app.getFilesDir(), file).isFile());
        assertTrue(PreferenceHelper.getInstance().getString(app, file + "_contentId").length() > 0);
        // the paint screen shows the sample's white paper, not black
        Robolectric.buildActivity(PictureMakingActivity.class, paint).setup();
        TestServer.await(() -> PaintSessionManager.getInstance().getPaintInfo().isFileLoad());
        assertEquals(Color.WHITE, PaintCanvasTest.picture().getPixel(0, 0));
    }
}
