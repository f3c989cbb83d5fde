/*
 * Checks the app's start through PageActivity against the local test server: the visitor key
 * stored at launch, the four tabs, the two services started, the home tab's banner, sample pager
 * and category rows, the error view and its retry, and the Draw tab's walkthrough that is shown
 * once. Every test builds on TestServer's app field and helpers (launch, await, idle, open,
 * remakeView). rowTitles turns the category rows into one string, so that several tests can
 * compare them with a single assertion.
 */
package com.brivoro.android.colors;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.WalkthroughActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.SyncMyIdService;
import com.brivoro.android.colors.service.VersionCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home tab and walkthrough: from SplashActivity on the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends TestServer {

    /**
     * Appends each row's category_title text followed by '|'. Four rows give "Popular|Shapes|New
     * line art|New colourings|" and no rows give "", which is the empty string the retry test
     * waits to see filled.
     */
    private static String rowTitles(PageActivity page) {
        ViewGroup rows = page.findViewById(R.id.category_item_layout);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            s.append(((TextView) rows.getChildAt(i).findViewById(R.id.category_title)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void startKeepsVisitorIdAndOpensFourTabs() throws Exception {
        PageActivity page = launch(app);
        String visitor = PreferenceHelper.getInstance().getStoredKey(app);
        // The key is also the failure message, so a wrong value shows up in the report; a stored
        // visitor key must begin with "v".
        assertTrue(visitor, visitor.startsWith("v"));
        assertEquals(4, ((TabLayout) page.findViewById(R.id.tabs)).getTabCount());
        // Started services come off the shadow's queue in start order, so SyncMyIdService has to
        // start before VersionCheckService or these two checks fail.
        assertEquals(SyncMyIdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(VersionCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the next start keeps the id
        launch(app);
        assertEquals(visitor, PreferenceHelper.getInstance().getStoredKey(app));
    }

    @Test
    public void homeTabShowsBannerSamplesAndRows() throws Exception {
        PageActivity page = launch(app);
        ViewAnimator home = page.findViewById(R.id.api_view_animator);
        // Child 1 of the home animator is the loaded content here, while the no-server test waits
        // for child 2 instead.
        TestServer.await(() -> home.getDisplayedChild() == 1);
        assertEquals(4, ((ViewPager) page.findViewById(R.id.banner_pager)).getAdapter().getCount());
        // pages of three: six samples, six of Popular's 12 works in the first row
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager_recommended_movies)).getAdapter().getCount());
        // The row order is the order of the server's category data, and the trailing '|' comes
        // from rowTitles.
        assertEquals("Popular|Shapes|New line art|New colourings|", rowTitles(page));
        // findViewById returns the first match under the rows layout, so this is the pager of the
        // first row, Popular.
        ViewPager row = page.findViewById(R.id.category_item_layout).findViewById(R.id.view_pager_category);
        assertEquals(2, row.getAdapter().getCount());
        TestServer.await(() -> row.getHeight() > 0); // the row's works show
        // its More opens the popularity list
        page.findViewById(R.id.category_item_layout).findViewById(R.id.button_more_category).performClick();
        // The started list is recognised only by its "Title" extra, which must equal the
        // favorite_title string.
        assertEquals(page.getString(R.string.favorite_title), shadowOf(app).getNextStartedActivity().getStringExtra("Title"));

        // the tab's view made anew (its fragment detached and attached again) shows the banner and rows again
        remakeView(page, page.getSupportFragmentManager().findFragmentByTag("HomeTopFragment"));
        // The banner and rows are checked again on the view that was made anew, not on the one
        // built at launch.
        assertEquals(4, ((ViewPager) page.findViewById(R.id.banner_pager)).getAdapter().getCount());
        assertEquals("Popular|Shapes|New line art|New colourings|", rowTitles(page));
    }

    @Test
    public void withNoServerHomeShowsRetryThatLoads() throws Exception {
        // With the server stopped before launch, every request fails: the home animator must end
        // on child 2 and no visitor key is stored.
        AppServer.stop();
        PageActivity page = launch(app);
        ViewAnimator home = page.findViewById(R.id.api_view_animator);
        TestServer.await(() -> home.getDisplayedChild() == 2);
        // An empty key shows that the launch stored no visitor id while its requests failed.
        assertEquals("", PreferenceHelper.getInstance().getStoredKey(app));

        // The server has to be running again before error_btn is tapped. The wait checks both the
        // displayed child and the rows, since the animator can switch before the rows fill.
        TestServer.start(app);
        page.findViewById(R.id.error_btn).performClick();
        TestServer.await(() -> home.getDisplayedChild() == 1 && !rowTitles(page).isEmpty());
        assertEquals("Popular|Shapes|New line art|New colourings|", rowTitles(page));
    }

    @Test
    public void drawTabShowsWalkthroughOnce() throws Exception {
        PageActivity page = launch(app);
        // Clearing the activities started at launch makes the tab selection's start the next one
        // in the queue.
        shadowOf(app).clearNextStartedActivities();
        TabLayout tabs = page.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        WalkthroughActivity walk = open(app, WalkthroughActivity.class);
        ViewPager pager = walk.findViewById(R.id.viewPager);
        Button next = walk.findViewById(R.id.button_next);
        // Seven pages: six Next taps move from page 0 to page 6, where the button reads Close, and
        // the seventh tap finishes the walkthrough.
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) next.performClick();
        TestServer.await(() -> pager.getCurrentItem() == 6);
        assertEquals(walk.getString(R.string.close), next.getText().toString());
        next.performClick();
        assertTrue(walk.isFinishing());

        // a second visit shows no walkthrough
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        idle();
        // Passes when nothing was started, or when what was started is not the walkthrough; peek
        // leaves the queue untouched.
        assertFalse(shadowOf(app).peekNextStartedActivity() != null
                && WalkthroughActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
    }
}
