package com.brivoro.android.colors;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivoro.android.colors.entity.Area;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.pages.PageActivity;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would here: the server stand-in on loopback, SplashActivity, then the
 * PageActivity it opens; prints the home tab and writes target/start-home.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Server: " + TestServer.start(app));

        PageActivity page = TestServer.launch(app);
        ViewAnimator home = page.findViewById(R.id.api_view_animator);
        TestServer.await(() -> home.getDisplayedChild() == 1);

        TabLayout tabs = page.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText());
        }
        ViewPager banner = page.findViewById(R.id.banner_pager);
        for (Area area : ((HomeResponseBody) page.getIntent().getSerializableExtra("HomeData")).getAreas()) {
            if ("11".equals(area.getAreaType())) {
                System.out.println("Banner: " + area.getTitle() + " (" + banner.getAdapter().getCount() + " pictures)");
            }
        }
        ViewGroup rows = page.findViewById(R.id.category_item_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Row: " + ((TextView) rows.getChildAt(i).findViewById(R.id.category_title)).getText());
        }

        // Waits until no Glide request on screen is running, then lets Glide's cross-fades run: Robolectric
        // draws no frames and its clock stands still, so one frame starts them and the clock moves on.
        View window = page.getWindow().getDecorView();
        TestServer.await(() -> loading(window) == 0);
        TestServer.draw(window);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shot = TestServer.draw(window);
        File png = new File("target/start-home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Image views whose Glide request is still running. */
    private static int loading(View view) {
        int n = view instanceof ImageView && view.getTag() instanceof Request && ((Request) view.getTag()).isRunning() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += loading(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
