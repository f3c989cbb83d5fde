package com.brivoro.android.colors;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.SplashActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.ApiRequests;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server stand-in on loopback (log in, GET, list replies), waiting for the app's background
 * work, building the activity or finding the service it starts next, and drawing a view.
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

    /** Logs in on the server's login page as a seed user (e.g. "kenta") and keeps the token as the login screen does (from its cookie). */
    public static String login(Context context, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + "auth/user/login/").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=" + name).getBytes(StandardCharsets.UTF_8));
        }
        return ApiRequests.extractApiKey(context, c.getHeaderField("Set-Cookie"));
    }

    /** GET of a server path with the app's token: the JSON answer. */
    protected JsonObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestProperty("X-Brivoro-Api-Key", PreferenceHelper.getInstance().getToken(app));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** How many works a list reply of the server counts. */
    protected int count(String path) throws Exception {
        return get(path).getAsJsonObject("body").get("count").getAsInt();
    }

    /** The works of a list reply of the server. */
    protected JsonArray contents(String path) throws Exception {
        return get(path).getAsJsonObject("body").getAsJsonArray("contents");
    }

    /** Launches SplashActivity as the user does and the PageActivity it opens. */
    public static PageActivity launch(Application app) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return open(app, PageActivity.class);
    }

    /** Builds the activity the app starts next (the system's part); it must be of the type. */
    public static <T extends Activity> T open(Application app, Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(app, type)).setup().get();
    }

    /** The next activity the app starts, once it has; it must be of the type. */
    public static Intent nextStarted(Application app, Class<?> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The app's next start of the service of the type, past those of other services (Robolectric only records them). */
    public static Intent startedService(Application app, Class<? extends Service> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Makes a screen's fragment view anew, as a return from the back stack does: detached, then attached again. */
    public static void remakeView(FragmentActivity screen, Fragment fragment) {
        screen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
    }

    /** Runs the main looper until the last progress dialog (of a background task) has closed. */
    public static void settle() {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    /** The view as drawn on screen. */
    public static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Idles the main looper until the answer is true, or not null for other types (at most 20 s); returns it. */
    public static <T> T await(Callable<T> answer) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                T t = answer.call();
                if (t != null && !Boolean.FALSE.equals(t)) return t;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
