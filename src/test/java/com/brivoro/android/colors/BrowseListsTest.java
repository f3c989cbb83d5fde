package com.brivoro.android.colors;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.fragments.FollowListPagerFragment;
import com.brivoro.android.colors.fragments.ReleaseContentsListFragments;
import com.brivoro.android.colors.loader.FollowPresenter;
import com.brivoro.android.colors.pages.CategoryContentListActivity;
import com.brivoro.android.colors.pages.CreatorContentListActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Category list and its next page, follow list, public gallery tabs and sorts. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest extends TestServer {

    // ---- shared with BrowseJobsTest

    /** Scrolls a grid to its end until it holds the expected number of items. */
    static void scrollUntil(RecyclerView grid, int expected) throws Exception {
        TestServer.await(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == expected;
        });
    }

    static RecyclerView grid(View root) throws Exception {
        RecyclerView grid = root.findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /** The works that a tap on the grid's cell at the position hands to the detail screen. */
    static List<?> worksHandedOn(Activity screen, RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contents_image).performClick();
        return (List<?>) shadowOf(screen).getNextStartedActivity().getSerializableExtra("contentsData");
    }

    /** A list screen closed while its next page is on its way takes that page without a crash. */
    static void nextPageArrivesAfterClosing(Class<? extends Activity> type, Intent intent, int all) throws Exception {
        ActivityController<? extends Activity> closed = Robolectric.buildActivity(type, intent).setup();
        RecyclerView grid = grid(closed.get().getWindow().getDecorView());
        RecyclerView.Adapter shown = grid.getAdapter();
        idle();
        grid.scrollBy(0, 100000);
        closed.pause().stop().destroy();
        TestServer.await(() -> shown.getItemCount() == all);
    }

    /** Opens the sort popup (taps wait while a load runs) and picks a sort. */
    private static void sort(View list, int id) throws Exception {
        View popup = list.findViewById(R.id.category_window);
        TestServer.await(() -> {
            if (!popup.isShown()) list.findViewById(R.id.category_btn).performClick();
            return popup.isShown();
        });
        idle();  // Butter Knife takes one click a frame
        list.findViewById(id).performClick();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeRowMoreOpensCategoryAndItsNextPage() throws Exception {
        AppServer.addWorks(49, "21");
        PageActivity page = TestServer.launch(app);
        ViewGroup rows = page.findViewById(R.id.category_item_layout);
        TestServer.await(() -> rows.getChildCount() == 4);
        shadowOf(app).clearNextStartedActivities();
        rows.getChildAt(2).findViewById(R.id.button_more_category).performClick();
        Activity list = open(app, CategoryContentListActivity.class);
        RecyclerView grid = grid(list.getWindow().getDecorView());
        assertEquals(48, grid.getAdapter().getItemCount());
        int all = count("pub-api/v1/products/?cat=21");
        scrollUntil(grid, all);
        // the next page's works carry the row's title as their area title, as the first page's do
        for (Object work : worksHandedOn(list, grid, all - 1)) {
            assertNotNull(((Product) work).getAreaTitle());
        }
        nextPageArrivesAfterClosing(CategoryContentListActivity.class, list.getIntent(), all);

        // a pull at the top loads the first page again
        grid.scrollToPosition(0);
        idle();
        ViewGroup swipe = list.findViewById(R.id.swipeRefreshLayout);
        int[][] pull = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
        for (int[] e : pull) swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        // Robolectric ends the spinner's (child 1) animation without View.onAnimationEnd, which starts the refresh
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        TestServer.await(() -> grid.getAdapter().getItemCount() == 48);
    }

    @Test
    public void galleryTabsAndSorts() throws Exception {
        TestServer.login(app, "kenta");
        PageActivity page = TestServer.launch(app);
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        TabLayout inner = page.findViewById(R.id.pager).findViewById(R.id.tabs);
        assertEquals(page.getString(R.string.content_color) + "|" + page.getString(R.string.content_line) + "|" + page.getString(R.string.follow_list),
                inner.getTabAt(0).getText() + "|" + inner.getTabAt(1).getText() + "|" + inner.getTabAt(2).getText());

        ViewPager pages = page.findViewById(R.id.pager).findViewById(R.id.release_pager);
        View colour = pages.getChildAt(0);
        RecyclerView grid = grid(colour);
        assertEquals(count("pub-api/v1/coloring_colorarts/?page=0&per_page=48"), grid.getAdapter().getItemCount());

        sort(colour, R.id.category_btn_ranking);
        assertEquals(count("pub-api/v1/coloring_colorarts/?f=pp&ut=11"), grid(colour).getAdapter().getItemCount());
        sort(colour, R.id.category_btn_favorite);
        assertEquals(count("pub-api/v1/coloring_colorarts/?f=fv&wo=1"), grid(colour).getAdapter().getItemCount());

        // with no server a sort ends on the error view
        AppServer.stop();
        sort(colour, R.id.category_btn_ranking);
        assertEquals(2, ((ViewAnimator) colour.findViewById(R.id.release_contents_animater)).getDisplayedChild());
    }

    /** The Gallery tab's follow list, as the user opens it. */
    private static ListView followList(PageActivity page) {
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        ((ViewPager) page.findViewById(R.id.release_pager)).setCurrentItem(2, false);
        return page.findViewById(R.id.list_follow);
    }

    /** The user's unfollow of a creator, as the creator page sends it. */
    private void unfollow(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "pub-api/v1/follows/" + id + "/").openConnection();
        c.setRequestMethod("DELETE");
        c.setRequestProperty("X-Brivoro-Api-Key", PreferenceHelper.getInstance().getToken(app));
        assertEquals(200, c.getResponseCode());
    }

    /** The colour page's view, as the tab's pager holds it now. */
    private static View colourPage(PageActivity page) {
        ViewPager pages = page.findViewById(R.id.release_pager);
        Fragment list = page.getSupportFragmentManager().findFragmentByTag("ReleaseContentsListFragments");
        return list.getChildFragmentManager().findFragmentByTag("android:switcher:" + pages.getId() + ":0").getView();
    }

    @Test
    public void galleryPagesMadeAnewShowTheirWorks() throws Exception {
        AppServer.addWorks(49, "22");
        TestServer.login(app, "kenta");
        PageActivity page = TestServer.launch(app);
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        grid(colourPage(page));

        // the colour ranking made anew after the follow tab took its view (a ranking has no featured works)
        sort(colourPage(page), R.id.category_btn_ranking);
        ViewPager pages = page.findViewById(R.id.release_pager);
        pages.setCurrentItem(2, false);
        idle();
        pages.setCurrentItem(0, false);
        TestServer.await(() -> colourPage(page) != null
                && ((ViewAnimator) colourPage(page).findViewById(R.id.release_contents_animater)).getDisplayedChild() == 1);
        assertEquals(contents("pub-api/v1/coloring_colorarts/?f=pp&ut=11&page=0&per_page=48").size(), grid(colourPage(page)).getAdapter().getItemCount());

        // the tab's own view made anew still refreshes its shown page
        ReleaseContentsListFragments list = (ReleaseContentsListFragments) page.getCurrentFragment();
        remakeView(page, list);
        list.attachPage(page);
    }

    @Test
    public void followListOpensCreator() throws Exception {
        TestServer.login(app, "kenta");
        AppServer.addFollows(2, 50);
        PageActivity page = TestServer.launch(app);
        ListView follows = followList(page);
        // 52 follows in pages of 48, newest first: f49 to f0, Mio (3), then Hana (1)
        TestServer.await(() -> {
            follows.setSelection(follows.getCount() - 1);
            return follows.getCount() == 52 && follows.getLastVisiblePosition() == 51;
        });
        shadowOf(app).clearNextStartedActivities();
        follows.performItemClick(follows.getChildAt(follows.getChildCount() - 1), 51, 51);
        Activity creator = open(app, CreatorContentListActivity.class);
        assertEquals("1", creator.getIntent().getStringExtra("UserId"));
        TextView count = creator.findViewById(R.id.content_count);
        TestServer.await(() -> count.getText().toString().equals(String.valueOf(count("pub-api/v1/products/?f=us&id=1&cat=21%2022"))));

        // unfollowed there, the creator is gone from the list on the way back
        TestServer.await(() -> creator.findViewById(R.id.remove_follow_btn).getVisibility() == View.VISIBLE);
        creator.findViewById(R.id.remove_follow_btn).performClick();
        TestServer.await(() -> get("pub-api/v1/users/1/").getAsJsonObject("body").get("is_follow").getAsString().equals("0"));
        shadowOf(page).receiveResult(creator.getIntent(), Activity.RESULT_OK, null);
        TestServer.await(() -> {
            follows.setSelection(follows.getCount() - 1);
            return follows.getCount() == 51 && follows.getLastVisiblePosition() == 50;
        });
    }

    /** A next page that comes back empty (its one follow dropped meanwhile) leaves the rows shown. */
    @Test
    public void followListKeepsItsRowsOnAnEmptyNextPage() throws Exception {
        TestServer.login(app, "kenta");
        AppServer.addFollows(2, 47);
        ListView follows = followList(TestServer.launch(app));
        TestServer.await(() -> follows.getCount() == 48);
        unfollow("1");
        AdapterView.OnItemClickListener first = follows.getOnItemClickListener();
        // each load sets a new tap listener
        TestServer.await(() -> {
            follows.setSelection(follows.getCount() - 1);
            return follows.getOnItemClickListener() != first;
        });
        assertEquals(48, follows.getCount());
        assertEquals(1, ((ViewAnimator) follows.getParent().getParent()).getDisplayedChild());
    }

    /** A follow list load that fails once the user has paged away from the list ends quietly. */
    @Test
    public void followListLoadFailingAfterItsPageIsLeft() throws Exception {
        TestServer.login(app, "kenta");
        PageActivity page = TestServer.launch(app);
        AppServer.stop();
        followList(page);
        Fragment tabs = page.getSupportFragmentManager().findFragmentByTag("ReleaseContentsListFragments");
        Fragment list = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (f instanceof FollowListPagerFragment) list = f;
        Field loader = FollowListPagerFragment.class.getDeclaredField("followLoader");
        loader.setAccessible(true);
        FollowPresenter presenter = (FollowPresenter) loader.get(list);
        ((ViewPager) page.findViewById(R.id.release_pager)).setCurrentItem(0, false);
        TestServer.await(() -> !presenter.isBusy());
    }
}
