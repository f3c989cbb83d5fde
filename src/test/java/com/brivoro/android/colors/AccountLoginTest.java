/*
 * Drives the login screen end to end under Robolectric against the test server that TestServer
 * provides, with its `base` URL and `app` context. Browser does the network part of a WebView: it
 * fetches what the activity asked to load, follows 3xx redirects itself, reports onPageStarted and
 * onPageFinished to the app's WebViewClient, and passes cookies both ways through the shared
 * CookieManager. PostingWebView records the one POST the Google flow makes, so the test can replay
 * it through Browser. Each full login ends by checking the stored token with the server's profile
 * call and the Other page's first label.
 */
package com.brivoro.android.colors;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivoro.android.colors.pages.NewLoginActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.ApiRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the welcome screen, on the server's web pages or with a Google account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountLoginTest.PostingWebView.class)
public class AccountLoginTest extends TestServer {

    /** Robolectric's WebView keeps no post; this one keeps the last, for the test's browser. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until the app calls postUrl; googleLogin polls postedUrl to know the post
         * has happened.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Under this shadow the post only records its arguments and loads nothing, so the test has
         * to send it itself through Browser.navigate.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /** The browser's part: fetches the pages for the WebView, keeps cookies in its CookieManager, calls its client. */
    static final class Browser {
        final WebView view;
        /**
         * The URL and body of the last page that finished loading; after a redirect they hold the
         * final target, and a navigation stopped by a finishing activity leaves them unchanged.
         */
        String url;
        String page;

        Browser(WebView view) {
            this.view = view;
        }

        /**
         * Read again on each call rather than kept, so a client the activity sets after the
         * Browser is built is still the one called.
         */
        WebViewClient client() {
            return shadowOf(view).getWebViewClient();
        }

        /** Loads what the app last asked the WebView to load, with its headers. */
        void openLoaded() throws IOException {
            // The app's additional headers go on this first request and, since navigate passes
            // them on, on each redirect it follows.
            navigate("GET", shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastAdditionalHttpHeaders(), null);
        }

        void navigate(String method, String to, Map<String, String> headers, byte[] body) throws IOException {
            // onPageStarted runs before anything is fetched because the app's client may finish
            // the activity there; the finishing check then stops the load so no page is read for a
            // closed screen.
            client().onPageStarted(view, to, null);
            if (((Activity) view.getContext()).isFinishing()) return;
            HttpURLConnection c = fetch(method, to, headers, body);
            // Integer division groups the status: 302 / 100 is 3. A redirect is followed as a GET
            // with the body dropped, recursively and with no hop limit.
            if (c.getResponseCode() / 100 == 3) {
                navigate("GET", c.getHeaderField("Location"), headers, null);
                return;
            }
            url = to;
            page = read(c);
            client().onPageFinished(view, to);
        }

        /** Sends the page's form. */
        void submit(String form) throws IOException {
            // The form goes back to the URL of the current page with no extra headers; for example
            // "name=hana" on the login page.
            navigate("POST", url, null, form.getBytes(StandardCharsets.UTF_8));
        }

        /** A tap on a link of the page: the client may take it over, else it loads. */
        void click(String link) throws IOException {
            // The link must appear in the page as an exact href, so a test cannot tap something
            // the server did not render; the page text is the failure message.
            assertTrue(link, page.contains("href=\"" + link + "\""));
            if (!client().shouldOverrideUrlLoading(view, link)) navigate("GET", link, null, null);
        }
    }

    /** One request as a WebView makes it: the CookieManager's cookies go out and Set-Cookie comes back into it. */
    static HttpURLConnection fetch(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects stay off so that navigate sees each 3xx, and any cookie set on a redirect
        // response is stored before the next hop is requested.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        // Cookies for this URL are sent from the same CookieManager the app reads, so both sides
        // share one session.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (body != null) {
            c.setDoOutput(true);
            // Every body sent here is a form, so the form content type is fixed.
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // Reading a header sends the request. getHeaderField returns only the last value of a
        // repeated header, so only one Set-Cookie per response is stored.
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) CookieManager.getInstance().setCookie(url, set);
        return c;
    }

    static String read(HttpURLConnection c) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Statuses of 400 and above are read from the error stream, which can be null when the
        // response has no body; the null check in the loop then gives an empty string.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The server's own view of a token: the profile call answers the user, or E010003. */
    static String profile(String base, String token) throws IOException {
        // Posts an empty JSON body with the token in the API key header on a bare connection, so
        // no cookie from CookieManager goes with it and only the token decides the answer.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "auth-api/v1/profile/").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Brivoro-Api-Key", token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"body\":{}}".getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }


    /** The login screen the welcome screen opens from the given button. */
    private NewLoginActivity openLogin(WelcomeActivity welcome, int button) {
        welcome.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the WebView has already
        // been asked to load its start URL.
        return Robolectric.buildActivity(NewLoginActivity.class, started.intent).setup().get();
    }

    /** The welcome screen gets the login screen's result, closes, and the Other page shows "Log out". */
    private void assertLoggedInAs(WelcomeActivity welcome, NewLoginActivity login, String name) throws Exception {
        assertTrue(login.isFinishing());
        // Robolectric does not pass one activity's result to another, so the login screen's result
        // code and intent are handed to the welcome screen here.
        shadowOf(welcome).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(welcome.isFinishing());
        String token = PreferenceHelper.getInstance().getToken(app);
        // The profile answer is also the failure message, so a failing check shows what the server
        // returned.
        assertTrue(profile(base, token), profile(base, token).contains("\"name\":\"" + name + "\""));
        AccountOtherPageTest.OtherPage other = AccountOtherPageTest.openOtherPage();
        assertEquals(app.getString(R.string.other_page_btn_logout), other.labels().get(0));
        other.close();
    }

    @Test
    public void webLogin() throws Exception {
        // The web login: load the start page, post the name, then tap the page's close link, which
        // the app's client takes over.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        NewLoginActivity login = openLogin(welcome, R.id.button_login);
        Browser browser = new Browser(login.findViewById(R.id.webView));
        browser.openLoaded();
        // The page finally shown after any redirects of the first load.
        assertEquals(base + "auth/user/login/", browser.url);
        browser.submit("name=hana");
        assertTrue(browser.page, browser.page.contains("Welcome, Hana"));
        browser.click("exampleapps://close");
        assertLoggedInAs(welcome, login, "Hana");
    }

    @Test
    public void googleLogin() throws Exception {
        // The shadow AccountManager gets one Google account for the picker to offer.
        shadowOf(AccountManager.get(app)).addAccount(new Account("kai@example.com", "com.google"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        NewLoginActivity login = openLogin(welcome, R.id.button_login);
        WebView view = login.findViewById(R.id.webView);
        Browser browser = new Browser(view);
        browser.openLoaded();
        browser.click("exampleapps://login/login/google");
        // first the account permission, then the picker
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        // Granting in the shadow app alone does not call the activity back, so
        // onRequestPermissionsResult is called by hand with the same request code and permissions.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google", picker.intent.getStringArrayExtra("allowableAccountTypes")[0]);
        // The picker's answer carries the chosen account's name and type under AccountManager's
        // keys.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "kai@example.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        PostingWebView shadow = Shadow.extract(view);
        // The post to the callback can come after other work by the app, so the test waits until
        // the shadow has recorded it.
        TestServer.await(() -> shadow.postedUrl != null);
        assertEquals(base + "auth/login/google/callback/", shadow.postedUrl);
        // Replaying the post through Browser sends the cookies and follows the redirects as a page
        // load would.
        browser.navigate("POST", shadow.postedUrl, null, shadow.postedData);
        browser.click("exampleapps://close");
        assertLoggedInAs(welcome, login, "kai");
    }

    /** The login screen keeps every cookie of its start URL: a session there, behind another cookie, logs in at once. */
    @Test
    public void loginKeepsTheSessionCookie() throws Exception {
        // A real server session is made, then the stored token is cleared so only the cookie can
        // bring it back.
        String token = TestServer.login(app, "hana");
        PreferenceHelper.getInstance().setToken(app, "");
        // An unrelated cookie is set first, so the key is not the first entry of the cookie string
        // the app reads.
        CookieManager.getInstance().setCookie(base, "seen=1; Path=/");
        CookieManager.getInstance().setCookie(base, "X-Brivoro-Api-Key=" + token + "; Path=/");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
                NewLoginActivity.createIntent(app, app.getString(R.string.web_login_url), "Log in")).setup().get();
        new Browser(login.findViewById(R.id.webView)).openLoaded();
        // The screen finishes from its first load with no form filled, and the key from the cookie
        // becomes the token.
        assertTrue(login.isFinishing());
        assertEquals(token, PreferenceHelper.getInstance().getToken(app));
    }

    /** The key is cut from a cookie string whatever its place; a string without one keeps the old token. */
    @Test
    public void extractApiKeyReadsTheCookie() {
        // extractApiKey returns the key and also stores it as the token.
        assertEquals("abc", ApiRequests.extractApiKey(app, "a=1; X-Brivoro-Api-Key=abc; b=2"));
        assertEquals("abc", PreferenceHelper.getInstance().getToken(app));
        assertEquals("xyz", ApiRequests.extractApiKey(app, "X-Brivoro-Api-Key=xyz"));
        // A string with no key returns an empty string and leaves the stored token as it was.
        assertEquals("", ApiRequests.extractApiKey(app, "a=1; b=2"));
        assertEquals("xyz", PreferenceHelper.getInstance().getToken(app));
    }

    /** Leaving the login screen asks first only while not logged in. */
    @Test
    public void backAsksOnlyWhileLoggedOut() {
        Intent intent = NewLoginActivity.createIntent(app, app.getString(R.string.web_login_url), "Log in");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        // With no token stored, back shows a dialog and the screen stays open; once a token is
        // set, back closes it.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        PreferenceHelper.getInstance().setToken(app, "t");
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
