/*
 * Hosts four bottom tabs, swapping one fragment per tab into the pager container and re-syncing
 * the visible page when the activity resumes or a child activity returns. onTabSelected is the
 * place that builds a fresh fragment and sets currentTab and currentFragment together;
 * refreshCurrentTab, selectTab and switchToMyPageIfNeeded cast currentFragment assuming those two
 * agree. The paused, loggedIn, refreshHour, products and hasNewContent fields carry state from
 * onActivityResult into the onResume that follows it, which decides whether the home or release
 * page reloads.
 */
package com.brivoro.android.colors.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cache.core.ContextCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.bus.BusProvider;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.fragments.DrawableChoiceMenuFragment;
import com.brivoro.android.colors.fragments.HomeTopFragment;
import com.brivoro.android.colors.fragments.ReleaseContentsListFragments;
import com.brivoro.android.colors.fragments.UserContentsListFragments;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.SyncMyIdService;
import com.brivoro.android.colors.service.VersionCheckService;
import com.brivoro.android.colors.util.ActivityLauncher;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PageActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Parallel to tabTitles: index i belongs to tab position i, so both arrays must keep the same
     * length and the order of the positions 0 to 3 used in the switch statements.
     */
    final int[] tabIcons = {
            R.drawable.tab_home_selecter,
            R.drawable.tab_create_selecter,
            R.drawable.tab_garally_selecter,
            R.drawable.tab_mypage_selecter
    };

    final int[] tabTitles = {
            R.string.home_top_page,
            R.string.draw_page,
            R.string.draw_base_page,
            R.string.public_gallery_page
    };

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    FrameLayout pager;

    private InterstitialAd interstitialAd;
    private InterstitialAd contentListInterstitialAd;

    /**
     * Reset to false on every resume and tab change; only the public setter turns it on.
     */
    private boolean reloadSuppressed = false;
    private boolean mFileMenu = false;
    /**
     * Set by onPause and by request 1120; while true, refreshCurrentTab leaves the home and
     * release pages alone. Only a login-state change or a 1168 result with data clears it.
     */
    private boolean paused = false;
    private boolean loggedIn = false;
    /**
     * Hour of day (0 to 23) of the last home refresh, or -1 when none has happened yet.
     */
    private int refreshHour = -1;
    private int currentTab = 0;
    private Fragment currentFragment = null;
    private HomeResponseBody homeData = null;
    /**
     * Handed back by request 1168; hasNewContent marks that they still have to be pushed into the
     * My Page fragment.
     */
    private ArrayList<Product> products = null;

    private boolean hasNewContent = false;
    /**
     * Baseline of FileUtils.countMdpFiles that switchToMyPageIfNeeded compares a fresh count
     * against.
     */
    private int beforeMdpCount = 0;

    @Override
    public void onCleanup() {
    }

    /**
     * Position 2 does not change tabs: it needs the current page to be a UserContentsListFragments
     * and moves that page to its first inner tab. Other positions move the indicator and then call
     * onTabSelected by hand, because setScrollPosition does not notify the listener; position must
     * be 0 to 3 so getTabAt finds a tab.
     */
    public void selectTab(int position) {
        if (2 == position) {
            UserContentsListFragments userContentsListFragments = (UserContentsListFragments) currentFragment;
            if (userContentsListFragments != null) {
                userContentsListFragments.selectTab(getApplicationContext(), 0);
            }

        } else {
            tabs.setScrollPosition(position, 0f, true);
            currentTab = position;
            onTabSelected(tabs.getTabAt(currentTab));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.page_layout);
        super.onCreate(savedInstanceState);

        homeData = (HomeResponseBody) getIntent().getSerializableExtra("HomeData");
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getApplicationContext()))) {
            loggedIn = true;
        }

        // Only a first launch adds the home fragment; after recreation currentFragment stays null,
        // so refreshCurrentTab does nothing until a tab is selected. A Success extra of true
        // counts as a refresh in this hour, while -1 lets isRefreshDue report a refresh once the
        // network is up.
        if (savedInstanceState == null) {
            refreshHour = getIntent().getBooleanExtra("Success", false)
                    ? currentHour()
                    : -1;
            currentFragment = HomeTopFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pager, currentFragment, "HomeTopFragment")
                    .commit();
        }

        beforeMdpCount = FileUtils.countMdpFiles(getApplicationContext());

        mFileMenu = false;

        setupUriListener();
        setupTabs();

        if (PreferenceHelper.getInstance().getInt(getApplicationContext(), "version_code") != 9) {
            PreferenceHelper.getInstance().putInt(getApplicationContext(), "version_code", 9);
        }

        startService(new Intent(this, SyncMyIdService.class));
        startService(new Intent(this, VersionCheckService.class));

        setupAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentFragment = null;
        homeData = null;
        if (products != null) {
            products.clear();
            products = null;
        }
    }

    @Override
    public void onGlobalLayout() {

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Runs after onActivityResult, so flags a returning child activity set there are already in
     * place when refreshCurrentTab decides what to reload. The menu is cleared because only the My
     * Page branch inflates it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadSuppressed = false;
        toolbar.getMenu().clear();
        ContextCache.getInstance(this).clear();

        refreshCurrentTab();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // register bus
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregister bus
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tabs.setScrollPosition(tab.getPosition(), 0f, true);
        onTabSelected(tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code first checks whether a child activity changed the file count; a jump
        // to My Page skips the handling below. resultCode is never consulted.
        super.onActivityResult(requestCode, resultCode, data);

        if (switchToMyPageIfNeeded()) {
            return;
        }

        // Keeping paused set stops the coming onResume from reloading the page.
        if (requestCode == 1120) {
            paused = true;

        } else if (requestCode == 1152) {
            // 1152 is started from the My Page toolbar menu, so the current page is expected to be
            // the My Page list.
            UserContentsListFragments fragment = (UserContentsListFragments) currentFragment;
            if (fragment != null) {
                fragment.refreshCurrentPage();
            }

        } else if (requestCode == 1168) {
            if (data != null) {
                paused = false;

                // A missing RequestCode extra defaults to 0, so products are taken then too;
                // hasNewContent is set either way and the next tab-3 refresh hands products over.
                if (data.getIntExtra("RequestCode", 0) == 0) {
                    products = (ArrayList<Product>) data.getSerializableExtra("ContentData");
                }

                hasNewContent = true;

                // At most one interstitial shows: the 1088 forward code wins over the public
                // gallery page type, and an ad shows only if it has finished loading.
                if (data.getIntExtra("FORWARD_REQUEST_CODE", 0) == 1088) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                } else if (data.getIntExtra("PAGE_TYPE", 0) == PageType.PUBLIC_GALLERY) {
                    if (contentListInterstitialAd != null && contentListInterstitialAd.isLoaded()) {
                        contentListInterstitialAd.show();
                    }
                }
            }

            // Checked even when data is null; the static flag is cleared first so the dialog
            // appears once per request.
            if (PaintActivity.nIsRateApp()) {
                PaintActivity.nSetRateApp(false);
                showRateAppDialog();
            }
        }
    }

    private void setupUriListener() {
        setCallback(new BaseActivity.UriCallback() {
            @Override
            public void onUriSelected(Uri uri) {
                // A null or empty URI ends the selection, so the base class's progress dialog is
                // dismissed as no import will follow.
                if (uri == null
                        || TextUtils.isEmpty(uri.toString())) {
                    getProgressDialog().dismiss();
                    return;
                }
                PaintSessionManager.getInstance().importImage(PageActivity.this, uri);
            }
        });
    }

    private void setupTabs() {
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_white));
        for (int i = 0; i < tabTitles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.under_tab_item, null, false);
            ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(tabIcons[i]);
            ((TextView) view.findViewById(R.id.tab_title)).setText(getString(tabTitles[i]));
            tabs.addTab(tabs.newTab().setCustomView(view));
        }
        // Registered after the loop: adding the first tab selects it while no listener is set, so
        // setup does not replace the home fragment from onCreate.
        tabs.setOnTabSelectedListener(this);
    }

    /**
     * Each ad loads a first request now and a new one in onAdClosed, so a later show in
     * onActivityResult can find a loaded ad.
     */
    private void setupAds() {
        String unitId = getString(R.string.admob_unit_id_interstitial);
        MobileAds.initialize(this, unitId);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        String contentListUnitId = getString(R.string.admob_unit_id_interstitial_content_list);
        contentListInterstitialAd = new InterstitialAd(this);
        contentListInterstitialAd.setAdUnitId(contentListUnitId);
        contentListInterstitialAd.loadAd(new AdRequest.Builder().build());
        contentListInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                contentListInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * A change in login state since the last check clears paused so the page reloads even after
     * onPause. Tab 1 has no case, and nothing happens while currentFragment is null.
     */
    private void refreshCurrentTab() {
        String token = PreferenceHelper.getInstance().getToken(getApplicationContext());
        boolean loggedInNow = !TextUtils.isEmpty(token);
        boolean loginStatusChanged = (loggedIn != loggedInNow);
        if (loginStatusChanged) {
            paused = false;
            loggedIn = loggedInNow;
        }

        if (currentFragment != null) {
            switch (currentTab) {
                case 0:
                    if (paused) {
                        return;
                    } else {
                        refreshHome(loginStatusChanged);
                    }
                    break;

                case 2:
                    showReleaseList(loginStatusChanged);
                    break;

                // The menu and its listener are set again because onResume cleared them. Pending
                // products from a 1168 result are pushed into the existing list once, then
                // hasNewContent is reset.
                case 3:
                    toolbar.inflateMenu(R.menu.my_page_menu);
                    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent intent = new Intent(getApplicationContext(), OtherPageActivity.class);
                            startActivityForResult(intent, 1152);

                            return false;
                        }
                    });
                    UserContentsListFragments userContentsListFragments = (UserContentsListFragments) currentFragment;
                    if (userContentsListFragments != null) {
                        if (hasNewContent) {
                            userContentsListFragments.setProducts(products);
                            hasNewContent = false;
                        }

                        return;
                    }

                    toolbar.inflateMenu(R.menu.my_page_menu);
                    currentFragment = UserContentsListFragments.newInstance();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.pager, currentFragment, "UserContentsListFragments")
                            .commitAllowingStateLoss();
                    break;
            }
        }
    }

    /**
     * Picks one level of reload: a due hourly refresh calls attachPage, a login change calls
     * onRefresh, otherwise only maybeRefreshCategories runs. The first two stamp the current hour
     * so isRefreshDue stays false until the hour changes.
     */
    private void refreshHome(boolean loginStatusChanged) {
        HomeTopFragment fragment = (HomeTopFragment) currentFragment;
        if (fragment == null) {
            return;
        }

        if (isRefreshDue()) {
            refreshHour = currentHour();
            fragment.attachPage(this);
        } else if (loginStatusChanged) {
            refreshHour = currentHour();
            fragment.onRefresh();
        } else {
            fragment.maybeRefreshCategories(this);
        }
    }

    /**
     * A login change swaps in a new release fragment; otherwise the existing one is re-attached,
     * which assumes tab 2 still holds a ReleaseContentsListFragments.
     */
    private void showReleaseList(boolean loginStatusChanged) {
        if (paused) {
            return;
        }

        if (loginStatusChanged) {
            currentFragment = ReleaseContentsListFragments.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pager, currentFragment, "ReleaseContentsListFragments")
                    .commitAllowingStateLoss();
        } else {
            ((ReleaseContentsListFragments) currentFragment).attachPage(this);
        }
    }

    /**
     * Every call, including reselects and the manual calls from selectTab and
     * switchToMyPageIfNeeded, drops the old fragment and commits a new one.
     * commitAllowingStateLoss is used because calls can arrive from onActivityResult before
     * onResume, when a plain commit may throw once state has been saved.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        PreferenceHelper.getInstance().remove(getApplicationContext(), "TargetTab");
        ContextCache.getInstance(this).clear();

        reloadSuppressed = false;
        currentTab = tab.getPosition();
        toolbar.setTitle(getString(tabTitles[tab.getPosition()]));
        toolbar.getMenu().clear();

        currentFragment = null;

        AnalyticsTracker.trackSelectTab(currentTab);

        switch (currentTab) {
            case 0:
                currentFragment = HomeTopFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pager, currentFragment, "HomeTopFragment")
                        .commitAllowingStateLoss();

                // attachPage runs right after the commit is scheduled, before the transaction has
                // executed.
                if (isRefreshDue()) {
                    HomeTopFragment fragment = (HomeTopFragment) currentFragment;
                    refreshHour = currentHour();
                    if (fragment != null) {
                        fragment.attachPage(this);
                    }
                }
                break;

            case 1:
                currentFragment = DrawableChoiceMenuFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pager, currentFragment, "DrawableChoiceMenuFragment")
                        .commitAllowingStateLoss();
                break;

            case 2:
                currentFragment = ReleaseContentsListFragments.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pager, currentFragment, "ReleaseContentsListFragments")
                        .commitAllowingStateLoss();
                break;

            // Only My Page has a toolbar menu; its item opens OtherPageActivity with request 1152,
            // whose result refreshes this list.
            case 3:
                toolbar.inflateMenu(R.menu.my_page_menu);
                currentFragment = UserContentsListFragments.newInstance();
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(getApplicationContext(), OtherPageActivity.class);
                        startActivityForResult(intent, 1152);

                        return false;
                    }
                });
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pager, currentFragment, "UserContentsListFragments")
                        .commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * OK and No both store pref_rate_app as true, and OK also opens the rating screen; Cancel only
     * dismisses, leaving the preference unset.
     */
    private void showRateAppDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_rate_app, null);
        TextView okView = (TextView) view.findViewById(R.id.text_ok);
        TextView noView = (TextView) view.findViewById(R.id.text_no);
        TextView cancelView = (TextView) view.findViewById(R.id.text_cancel);
        final AlertDialog dialog = new AlertDialog.Builder(PageActivity.this)
                .setTitle(R.string.evaluation)
                .setMessage(R.string.message_rate_app)
                .setView(view)
                .create();
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceHelper.getInstance().putBoolean(getApplicationContext(), "pref_rate_app", true);
                ActivityLauncher.launchRateApp(PageActivity.this);
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceHelper.getInstance().putBoolean(getApplicationContext(), "pref_rate_app", true);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Jumps to My Page when the count differs from beforeMdpCount in either direction, unless My
     * Page is showing, in which case the baseline is not updated. For example, a baseline of 4 and
     * a count of 5 switches to tab 3 and stores 5. The drawing-menu check is taken before
     * onTabSelected replaces currentFragment; in that case the list opens on its second inner tab.
     */
    private boolean switchToMyPageIfNeeded() {
        boolean isDrawableChoiceMenu = false;
        if (!(currentFragment instanceof UserContentsListFragments)
                && beforeMdpCount != FileUtils.countMdpFiles(getApplicationContext())) {
            if (currentFragment instanceof DrawableChoiceMenuFragment) {
                isDrawableChoiceMenu = true;
            }
            tabs.setScrollPosition(3, 0f, true);
            currentTab = 3;
            onTabSelected(tabs.getTabAt(currentTab));
            beforeMdpCount = FileUtils.countMdpFiles(getApplicationContext());

            if (isDrawableChoiceMenu) {
                UserContentsListFragments fragment = (UserContentsListFragments) currentFragment;
                if (fragment != null) {
                    fragment.selectTab(getApplicationContext(), 1);
                }
            }

            return true;
        }

        return false;
    }

    public void setHomeData(HomeResponseBody data) {
        homeData = data;
    }

    public HomeResponseBody getHomeData() {
        return homeData;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setReloadSuppressed(boolean reloadSuppressed) {
        this.reloadSuppressed = reloadSuppressed;
    }

    public boolean isReloadSuppressed() {
        return reloadSuppressed;
    }

    /**
     * Net effect: due whenever refreshHour differs from the current hour, except that -1 is due
     * only while connected. With refreshHour 14 it gives false at 14:30, true at 15:00 via the
     * last test, and true at 00:10 via the day-rollover test since 14 > 0.
     */
    public boolean isRefreshDue() {
        boolean result = false;

        if (refreshHour == -1) {
            if (!NetworkUtils.isConnected(this)) {
                return false;
            }

            result = true;
        }

        if ((refreshHour) > currentHour()) {
            result = true;
        }

        if (refreshHour - currentHour() <= -1) {
            result = true;
        }

        return result;
    }

    /**
     * Hour of day 0 to 23 in the device's default time zone.
     */
    public int currentHour() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
