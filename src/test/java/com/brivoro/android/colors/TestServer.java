package com.brivoro.android.colors;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.SplashActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server stand-in on loopback, and waiting for the app's background work.
 * A test class that extends it has the server started before each test and stopped after it.
 */
public abstract class TestServer {

    protected Application app;
    protected String base;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        base = start(app);
    }

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /** Starts the server and points base_url and download_url at it; returns its base URL ("http://127.0.0.1:PORT/"). */
    public static String start(Context context) {
        String url = AppServer.start();
        // the app joins base_url with "/path", so it is kept host-only
        PreferenceHelper.getInstance().setBaseUrl(context, url.substring(0, url.length() - 1));
        PreferenceHelper.getInstance().putString(context, "download_url", url);
        return url;
    }

    /** Logs in on the server's login page as a seed user (e.g. "kenta") and stores the token as the app would. */
    public static String login(Context context, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + "auth/user/login/").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=" + name).getBytes(StandardCharsets.UTF_8));
        }
        String token = c.getHeaderField("Set-Cookie").replaceAll("^X-Brivoro-Api-Key=([^;]*).*$", "$1");
        PreferenceHelper.getInstance().setToken(context, token);
        return token;
    }

    /** Launches SplashActivity as the user does and the PageActivity it opens. */
    public static PageActivity launch(Application app) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (!PageActivity.class.getName().equals(next.getComponent().getClassName())) throw new AssertionError(next);
        return Robolectric.buildActivity(PageActivity.class, next).setup().get();
    }

    /** Idles the main looper until done answers true (at most 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
