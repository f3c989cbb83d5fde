/*
 * Shows the page at the "url" extra in a WebView under a toolbar whose title follows the loaded
 * page's title. Back goes through the web history before closing the screen. A locale header is
 * sent on every load. The app key and the stored token are added only when the URL lies under the
 * app's base URL or the artwork site. The settings fit pages to the screen, allow pinch zoom
 * without on-screen controls, prefer the cache and enable JavaScript.
 */
package com.brivoro.android.colors.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * WebView画面
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * With no web history left, falls through to the default back behaviour, which closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        // 戻るボタンで1つ前に戻る
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon closes the screen with RESULT_CANCELED and an intent that has no
        // extras.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode lays a page out at its declared viewport width
        // and then zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);

        //ヘッダーを作る
        Map<String, String> headerMap = new HashMap<>();
        // Sent to every host, as the default locale's string form, for example "ja_JP".
        headerMap.put("X-Brivoro-Locale", Locale.getDefault().toString());
        if (isUnderBaseUrl(url, ColoringApp.getBaseUrl()) || isUnderBaseUrl(url, "http://artwork.example")) {
            String token = PreferenceHelper.getInstance().getToken(getApplicationContext());
            headerMap.put("X-Brivoro-App-Key", "YOUR_APP_KEY");
            headerMap.put("X-Brivoro-Api-Key", token);
        }

        webView.setWebViewClient(new WebViewClient() {
            String currentUrl;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                toolbar.setTitle(webView.getTitle());
                currentUrl = webView.getUrl();
            }
        });
        // Extra headers passed to loadUrl apply to this request only, not to links the user
        // follows later. The URL is read from the intent again and equals url.
        webView.loadUrl(getIntent().getStringExtra("url"), headerMap);

    }

    /**
     * The url must not be null. A URL passes only if it starts with baseUrl and its host equals
     * the base host, ignoring case.
     */
    private static boolean isUnderBaseUrl(String url, String baseUrl) {
        if (!url.startsWith(baseUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any load and detaches the clients so page callbacks no longer reach the toolbar of
        // a destroyed screen.
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
    }
}
