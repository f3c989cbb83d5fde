/*
 * Shows a login page in a WebView and finishes once the site's cookie yields an API key. onCreate
 * starts the page at ColoringApp.getBaseUrl() plus the "url" extra, sending X-Brivoro headers,
 * after clearing all cookies except those stored for that URL. shouldOverrideUrlLoading routes
 * custom-scheme links in one of two ways. Twitter, Facebook and Yahoo links open a provider page.
 * Google links start the native chain chooseAccount, onActivityResult, fetchToken and submitToken,
 * which posts the token to the Google callback page. Completion is checked through
 * ApiRequests.extractApiKey on page start and on the close link, and onDestroy reports success or
 * leaving by ApiRequests.isLoggedIn.
 */
package com.brivoro.android.colors.pages;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ApiRequests;
import com.brivoro.android.colors.util.FileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NewLoginActivity extends BaseActivity {
    private static final String logTag = NewLoginActivity.class.getSimpleName();

    /**
     * Links starting with this URL are consumed. The activity closes only if the base URL's cookie
     * already yields an API key; otherwise nothing visible happens.
     */
    private final String closeUrl = "exampleapps://close";
    /**
     * Matched with contains, so any URL holding this path counts as the completion page.
     * onPageStarted skips its finish check there, and onPageFinished only shows the toast.
     */
    private final String completeUrl = "auth/user/entrycomplete";
    /**
     * Each provider has a login prefix and a callback prefix, and shouldOverrideUrlLoading treats
     * both alike. Because matching is by startsWith, anything after the prefix, such as a query,
     * is ignored.
     */
    private final String twitterLoginUrl = "exampleapps://login/login/twitter";
    private final String facebookLoginUrl = "exampleapps://login/login/facebook";
    private final String googleLoginUrl = "exampleapps://login/login/google";
    private final String yahooLoginUrl = "exampleapps://login/login/yahoojapan";
    private final String twitterCallbackUrl = "exampleapps://login/twitter";
    private final String facebookCallbackUrl = "exampleapps://login/facebook";
    private final String googleCallbackUrl = "exampleapps://login/google";
    private final String yahooCallbackUrl = "exampleapps://login/yahoojapan";
    /**
     * Account type given to AccountPicker and used to build the Account from the picked name.
     */
    private final String googleAccountType = "com.google";
    /**
     * Scope string passed to GoogleAuthUtil.getToken for the picked account.
     */
    private final String authScope = "oauth2:profile email";

    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private String accountName;
    /**
     * Set in onActivityResult from the picker result. fetchToken reads this field, so a retry
     * after request 1061 reuses the last picked account.
     */
    private Account account;
    /**
     * Written by fetchToken's result and read by submitToken; it is null when no token could be
     * fetched.
     */
    private String token;

    /**
     * The url extra is a path. onCreate puts the value of ColoringApp.getBaseUrl() in front of it
     * before loading.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Runs GoogleAuthUtil.getToken on a background thread, then on the main thread stores the
     * result and calls submitToken. Every outcome, including null, reaches submitToken.
     */
    private void fetchToken(String accountName) {
        AsyncTask task = new AsyncTask() {
            protected String fetchTokenInBackground(String... params) {
                try {
                    return GoogleAuthUtil.getToken(getApplicationContext(), account, authScope);
                }
                catch(IOException e) {
                    // 取得できなかった場合はnullを返す
                }
                catch (UserRecoverableAuthException e) {
                    // Starts the Google recovery screen with request 1061; when it returns
                    // RESULT_OK, onActivityResult calls fetchToken again. This attempt itself
                    // still returns null below.
                    startActivityForResult(e.getIntent(), 1061);
                }
                catch (GoogleAuthException e) {
                    // 取得できなかった場合はnullを返す
                }
                return null;
            }

            protected void handleToken(String token) {
                super.onPostExecute(token);
                NewLoginActivity.this.token = token;
                submitToken();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The raw AsyncTask passes an Object array; the cast holds because execute is
                // given a String array.
                return fetchTokenInBackground((String[])params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleToken((String)result);
            }
        };
        task.execute(new String[]{accountName});
    }

    /**
     * The three provider loaders differ only in the path resource. Each loads it with the
     * X-Brivoro headers from createHeaders.
     */
    private void loadTwitterWebview(Map<String, String> headers) {
        String url = ColoringApp.getBaseUrl() + getString(R.string.twitter_login_url);
        Log.d(logTag, "loadTwitterWebview:" + url);
        webView.loadUrl(url, headers);
    }

    private void loadFacebookWebview(Map<String, String> headers) {
        String url = ColoringApp.getBaseUrl() + getString(R.string.facebook_login_url);
        Log.d(logTag, "loadFacebookWebview:" + url);
        webView.loadUrl(url, headers);
    }

    private void loadYahooWebview(Map<String, String> headers) {
        String url = ColoringApp.getBaseUrl() + getString(R.string.yahoojapan_login_url);
        Log.d(logTag, "loadYahooWebview:" + url);
        webView.loadUrl(url, headers);
    }

    /**
     * ヘッダ情報を作成（X-Brivoro-* ）
     * @return ヘッダ情報
     */
    private Map<String, String> createHeaders() {
        // The locale string, for example en_US, goes into X-Brivoro-Locale. submitToken writes the
        // same three values as cookies.
        Locale locale = Locale.getDefault();

        Map<String, String> headers = new HashMap<>();
        // API通信時のヘッダに必要なパラメータを設定
        headers.put("X-Brivoro-Visitor-Key", ApiRequests.getVisitorKey(getApplicationContext()));
        headers.put("X-Brivoro-App-Key", "YOUR_APP_KEY");
        headers.put("X-Brivoro-Locale", locale.toString());
        return headers;
    }

    /**
     * Without a saved token the user must confirm leaving, and the negative button only closes the
     * dialog. With a token the activity finishes at once. Reached from the back key and the
     * toolbar icon.
     */
    private void confirmExit() {
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getApplicationContext()))) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.message_confirm_login_cancel))
                    .setPositiveButton(
                            getString(R.string.finish),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            finish();
        }
    }

    /**
     * From Android M on, GET_ACCOUNTS must be granted at run time. When it is missing, request 288
     * is raised and the flow resumes in onRequestPermissionsResult, which routes a grant through
     * onActivityResult back to here. Below M the picker opens directly.
     */
    private void chooseAccount() {
        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (!FileUtils.hasAccountsPermission(getApplicationContext())) {
                requestPermissions(
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        288);
                return;
            }
        }

        // The picker is limited to the Google account type, and its result comes back as request
        // 1056.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{googleAccountType}, false, null, null, null, null);
        startActivityForResult(intent, 1056);
    }

    /**
     * Posts the fetched token as a form body to the Google callback page, after setting the
     * X-Brivoro values as cookies for that page.
     */
    private void submitToken() {
        String googleCallback = ColoringApp.getBaseUrl() + getString(R.string.google_callback_url);
        Locale locale = Locale.getDefault();

        CookieManager cookieManager = CookieManager.getInstance();
        // The callback URL's current cookies are written back one by one, then the X-Brivoro
        // values are added. This gives the callback request the same values that createHeaders
        // sends as headers.
        String current = CookieManager.getInstance().getCookie(googleCallback);
        // getCookie gives null when nothing is stored for the URL, and the empty array then skips
        // the loop. Example: "a=1; b=2" splits into "a=1" and " b=2".
        String cookies[] = current == null ? new String[0] : current.split(";");

        // クッキー情報をセットする
        for (String cookie : cookies) {
            if (cookie != null) cookieManager.setCookie( googleCallback,cookie);
        }
        cookieManager.setCookie(googleCallback , "X-Brivoro-App-Key=YOUR_APP_KEY;");
        cookieManager.setCookie(googleCallback , "X-Brivoro-Locale=" + locale.toString() + ";");
        cookieManager.setCookie(googleCallback , "X-Brivoro-Visitor-Key=" + ApiRequests.getVisitorKey(getApplicationContext()) + ";");
        // flush writes the cookies to storage before the post starts; it exists only from Lollipop
        // on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }

        // The token is appended without encoding, so the body is exactly "token=" followed by the
        // token text.
        String postParams = "token=" + token;
        webView.postUrl(googleCallback, postParams.getBytes());
    }

    @Override
    public void onCleanup() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 288 is the permission (routed from onRequestPermissionsResult with null
        // data), 1056 the account picker, and 1061 the Google recovery screen. A granted
        // permission reopens the picker.
        if ((requestCode == 288) && (resultCode == Activity.RESULT_OK)) {
            chooseAccount();
            return;
        }

        // Trace: a picker OK stores the account and falls through to fetchToken. A recovery OK
        // falls through with the account picked earlier. Any cancel or other code returns here.
        if ((requestCode == 1056) && (resultCode == Activity.RESULT_OK)) {
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            account = new Account(accountName, googleAccountType);
        } else if ((requestCode != 1061) || (resultCode != Activity.RESULT_OK)) {
            return;
        }
        fetchToken(accountName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the grant comes here, not to onActivityResult: hand it on as a result
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // An empty grantResults counts as denied, so onActivityResult returns without doing
        // anything.
        onActivityResult(requestCode, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.layout_webview_login);
        super.onCreate(savedInstanceState);

        // ツールバーのアイコンをタップしたときのイベント
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title extra is optional; a missing or empty one keeps the layout's toolbar title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }

        webView = (WebView)findViewById(R.id.webView);
        progressBar = (ProgressBar)findViewById(R.id.progress_page_loading);

        // Webviewの詳細を設定する
        final WebSettings settings = webView.getSettings();
        // 画面幅にwebviewを収める
        settings.setUseWideViewPort(true);
        // 広い方が正しく描画できる場合はそうする
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // The app's agent string is placed before the WebView default, separated by a space.
        settings.setUserAgentString(ApiRequests.getUserAgent() + " " + settings.getUserAgentString());

        Map<String, String> headers = createHeaders();

        String url = ColoringApp.getBaseUrl() + getIntent().getStringExtra("url");
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies visible for the start URL are read before everything is cleared and are written
        // back below, so only they survive. Cookies for other URLs are dropped.
        String currentCookies = CookieManager.getInstance().getCookie(url);
        // The removal methods that take a callback exist from Lollipop on; older versions use the
        // earlier names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }

        // setCookie takes one cookie at a time, so the joined string is written back cookie by cookie.
        if (currentCookies != null) {
            for (String cookie : currentCookies.split(";")) cookieManager.setCookie( url, cookie);
        }

        // WebChromeClientを設定する
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Moves the bar through the 0 to 100 progress that WebChromeClient reports.
                progressBar.setProgress(newProgress);
            }
        });

        // WebViewClientを設定する
        webView.setWebViewClient(new WebViewClient() {
            // ページの読み込み完了時のイベント
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished load of the close URL is logged as an error, because
                // shouldOverrideUrlLoading consumes that URL before it loads.
                if (url.startsWith(closeUrl)) {
                    Log.e(logTag, "BUG!!! onPageFinished:" + url);
                } else if (url.contains(completeUrl)) {
                    // On the completion page the activity stays open. It only clears the cache and
                    // shows the toast when the cookie yields an API key.
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(ApiRequests.extractApiKey(getApplicationContext(), cookie))) {
                        // ログイン完了判定
                        webView.clearCache(false);
                        Toast.makeText(getApplicationContext(), R.string.message_complete_login, Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPageFinished(view, url);
                // The bar is hidden after every finished page and shown again in onPageStarted.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String cookie = CookieManager.getInstance().getCookie(url);

                // ログイン完了判定
                if (!TextUtils.isEmpty(cookie) && !url.contains(completeUrl) && !TextUtils.isEmpty(ApiRequests.extractApiKey(getApplicationContext(), cookie))) {
                    // Starting any page other than the completion page while the cookie yields an
                    // API key ends the login. Loading stops, the cache is cleared, the toast shows
                    // and the activity finishes.
                    webView.stopLoading();
                    webView.clearCache(false);
                    Toast.makeText(getApplicationContext(), R.string.message_complete_login, Toast.LENGTH_SHORT).show();
                    finish();
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            // webviewが呼び出すリンクをフックする
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Headers are rebuilt for each link, so the locale value follows the current
                // default locale.
                Map headers = createHeaders();
                if (url.startsWith(closeUrl)) {
                    // Reads the cookies of the base URL, not of the custom-scheme link.
                    String cookie = CookieManager.getInstance().getCookie(ColoringApp.getBaseUrl());

                    // ログイン完了判定
                    if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(ApiRequests.extractApiKey(getApplicationContext(), cookie))) {
                        webView.stopLoading();
                        webView.clearCache(false);
                        Toast.makeText(getApplicationContext(), R.string.message_complete_login, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // The close link is consumed whether or not the activity finished.
                    return true;
                }else if(url.startsWith(twitterCallbackUrl)||url.startsWith(twitterLoginUrl)){
                    // Twitter
                    loadTwitterWebview(headers);
                    return true;
                }else if(url.startsWith(facebookCallbackUrl)||url.startsWith(facebookLoginUrl)){
                    // Facebook
                    loadFacebookWebview(headers);
                    return true;
                }else if(url.startsWith(googleCallbackUrl)||url.startsWith(googleLoginUrl)){
                    // Google
                    chooseAccount();
                    return true;
                }else if(url.startsWith(yahooCallbackUrl)||url.startsWith(yahooLoginUrl)){
                    // Yahooアカウントでログイン
                    loadYahooWebview(headers);
                    return true;
                }
                String requestedUrl = url;
                String segment = "";
                int fragmentStart;
                if(url.contains("#")) {
                    fragmentStart = url.indexOf("#");
                    segment = url.substring(fragmentStart);
                    url = url.substring(0, fragmentStart);
                }
                if (Uri.parse(url).getQuery() == null) {
                    url += "?accessTime=";
                } else {
                    url += "&accessTime=";
                }
                url += System.currentTimeMillis() + segment;
                view.loadUrl(url, headers);

                view.loadUrl(requestedUrl, headers);
                // falseを返すとwebviewが呼び出す
                return false;
            }
        });

        // ヘッダ付きで最初のページを読み込む
        webView.loadUrl(url, headers);
    }

    @Override
    protected void onDestroy() {
        // Success is judged by ApiRequests.isLoggedIn when the screen is destroyed, whichever way
        // it was left.
        if (!ApiRequests.isLoggedIn(getApplicationContext())) {
            AnalyticsTracker.trackLeaveWebview();
        } else {
            AnalyticsTracker.trackSuccessLogin();
        }

        super.onDestroy();
        // Loading is stopped and the view is detached from its parent before destroy, which
        // WebView.destroy requires.
        webView.stopLoading();
        ViewGroup parent = (ViewGroup)webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }
}
