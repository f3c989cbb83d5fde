package com.brivoro.android.colors;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoro.android.colors.fragments.UserContentsListFragments;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.PublishService;
import com.brivoro.android.colors.util.FileUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My works, copies and published works, one test a job from the screen the user starts on; helpers shared with the other Works tests. */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends TestServer {


    // ---- shared with WorksPublishTest and WorksRulesTest

    /** A local work made as the app makes one from a picture, flagged as the paint screen flags it. */
    static String makeWork(Application app, int width, int height, boolean isColor) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint pen = new Paint();
        pen.setStrokeWidth(4);
        canvas.drawLine(5, 5, width - 5, height - 5, pen);
        Thread.sleep(2); // the app names a new file by the millisecond
        String name = FileUtils.createNewMdpFromBitmap(app, picture);
        PreferenceHelper.getInstance().putBoolean(app, name + "_isColor", isColor);
        return name;
    }

    /** Creates and starts the publish service the app asked for (the system's part). */
    static ServiceController<PublishService> startPublishService(Application app) {
        return Robolectric.buildService(PublishService.class, startedService(app, PublishService.class)).create().startCommand(0, 1);
    }

    /**
     * Runs the main looper until the service stops itself. The 10-s waits between status checks
     * are cut short by interrupting the sleeping DelayTask, which DelayTask allows; all else runs
     * as in the app.
     */
    static void awaitStopped(ServiceController<PublishService> service) throws Exception {
        TestServer.await(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                StackTraceElement[] stack = t.getStackTrace();
                for (int i = 1; i < Math.min(stack.length, 4); i++) {
                    if (stack[0].getMethodName().startsWith("sleep") && stack[i].getClassName().endsWith(".DelayTask")) {
                        t.interrupt();
                        break;
                    }
                }
            }
            return shadowOf(service.get()).isStoppedBySelf();
        });
    }

    /** The text of the service's result toast (the last toast), with its description if shown. */
    static String resultToast() {
        View view = ShadowToast.getLatestToast().getView();
        TextView description = view.findViewById(R.id.text_description_toast);
        return ((TextView) view.findViewById(R.id.text_message_toast)).getText()
                + (description.getVisibility() == View.VISIBLE ? " " + description.getText() : "");
    }

    // ---- screens

    static PageActivity openMyPage() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        page.selectTab(3);
        idle();
        return page;
    }

    /** The grid of My page's inner tab (0 colour, 1 line art, 2 published), after selecting it. */
    static RecyclerView myPageGrid(PageActivity page, int tab) {
        UserContentsListFragments list = (UserContentsListFragments) page.getCurrentFragment();
        ViewPager pager = page.findViewById(R.id.user_contents_pager);
        pager.setCurrentItem(tab, false);
        idle();
        Fragment f = list.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        return f.getView().findViewById(R.id.recycler_view);
    }

    static ImageView cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contents_image);
    }

    static View detailView(ContentsDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.detail_view_pager);
        return pager.getChildAt(0);
    }

    // ---- the jobs

    @Test
    public void myPageListsColouredAndLineArtApartWithThumbnailsAndOpensDetail() throws Exception {
        String line = makeWork(app, 120, 90, false);
        String colour = makeWork(app, 90, 120, true);
        PageActivity page = openMyPage();
        ContentsDetailActivity detail = null;

        for (int tab = 0; tab < 2; tab++) {
            RecyclerView grid = myPageGrid(page, tab);
            assertEquals(1, grid.getAdapter().getItemCount());
            ImageView thumb = cell(grid, 0);
            TestServer.await(() -> thumb.getDrawable().getClass() == BitmapDrawable.class);
            Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            assertEquals(tab == 0 ? 90 : 120, shown.getWidth());
            assertEquals(tab == 0 ? 120 : 90, shown.getHeight());

            thumb.performClick();
            detail = open(app, ContentsDetailActivity.class);
            Fragment shownWork = detail.getSupportFragmentManager().getFragments().get(0);
            assertEquals(tab == 0 ? colour : line, shownWork.getArguments().getString("ColorFilePath"));
        }
        // The export button copies the work into the drawing folder and tells its new name.
        detailView(detail).findViewById(R.id.export_btn).performClick();
        idle(); // Butter Knife takes the next click, in the next test too, only after this turn of the looper
        assertTrue(new File(FileUtils.getDrawingFolder(), ShadowToast.getTextOfLatestToast().toString()).exists());
    }

    @Test
    public void longPressCopiesAWork() throws Exception {
        String colour = makeWork(app, 90, 120, true);
        PreferenceHelper.getInstance().putString(app, colour + "_contentId", "101");
        PageActivity page = openMyPage();
        RecyclerView grid = myPageGrid(page, 0);

        // a press held on the tile asks to copy and opens no detail screen
        ImageView tile = cell(grid, 0);
        shadowOf(app).clearNextStartedActivities();
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        List<String> works = FileUtils.listMdpFiles(app);
        assertEquals(2, works.size());
        String copy = works.get(0).equals(colour) ? works.get(1) : works.get(0);
        File dir = app.getFilesDir();
        assertArrayEquals(Files.readAllBytes(new File(dir, colour).toPath()), Files.readAllBytes(new File(dir, copy).toPath()));
        assertTrue(PreferenceHelper.getInstance().getBoolean(app, copy + "_isColor"));
        assertEquals("101", PreferenceHelper.getInstance().getString(app, copy + "_contentId"));
        assertEquals(2, myPageGrid(page, 0).getAdapter().getItemCount());

        // the grid shown after a copy shows the next copy too
        cell(myPageGrid(page, 0), 0).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, myPageGrid(page, 0).getAdapter().getItemCount());
    }

    @Test
    public void myPageMadeAnewStillTakesNewWorks() throws Exception {
        makeWork(app, 90, 120, true);
        PageActivity page = openMyPage();
        myPageGrid(page, 0);
        // the list's view made anew, then a new work and the refresh PageActivity asks for on return
        UserContentsListFragments list = (UserContentsListFragments) page.getCurrentFragment();
        remakeView(page, list);
        makeWork(app, 90, 120, true);
        list.setProducts(null);
        assertEquals(2, myPageGrid(page, 0).getAdapter().getItemCount());
    }

    @Test
    public void publishedWorksComeFromTheServerPaged() throws Exception {
        login(app, "hana");
        AppServer.addWorks(49, "21"); // hana then has 53 works: one page of 48 and one of 5
        PageActivity page = openMyPage();
        RecyclerView grid = myPageGrid(page, 2);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 48);
        // after a category switch the grid pages from its start, each page once
        View pagerItem = grid;
        while (pagerItem.findViewById(R.id.category_btn) == null) {
            pagerItem = (View) pagerItem.getParent(); // up to the tab's page, which holds the category menu
        }
        pagerItem.findViewById(R.id.category_btn).performClick();
        idle();
        pagerItem.findViewById(R.id.category_btn_all).performClick();
        RecyclerView.Adapter first = grid.getAdapter();
        TestServer.await(() -> grid.getAdapter() != first && grid.getAdapter().getItemCount() == 48);

        grid.scrollToPosition(47);
        TestServer.await(() -> grid.getAdapter().getItemCount() >= 53);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(53, grid.getAdapter().getItemCount());
        JsonArray all = contents("pub-api/v1/products/?f=us&cat=21%2022&wo=1&page=1&per_page=48");
        grid.scrollToPosition(52);
        idle();
        ImageView last = cell(grid, 52);
        last.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        List<?> shown = (List<?>) detail.getSerializableExtra("contentsData");
        assertEquals(53, shown.size());
        assertEquals(all.get(4).getAsJsonObject().get("id").getAsString(),
                ((com.brivoro.android.colors.entity.Product) shown.get(detail.getIntExtra("Position", -1))).getId());
    }
}
