/*
 * Shows three tabbed pages: a coloring list, a line-art list and the follow list, held in a
 * ViewPager linked to a TabLayout. It tracks the selected tab and the list page on screen, so
 * attachPage can pass the activity's products to that page. On the first global layout it opens
 * the tab saved under the "TargetTab" preference and then removes the preference.
 */
package com.brivoro.android.colors.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.base.BaseFragment;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;

/**
 * カラー・線画・フォローの一覧をタブで切り替える画面
 */
public class ReleaseContentsListFragments extends BaseFragment
        implements ViewPager.OnPageChangeListener,
                    ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.release_pager) ViewPager releasePager;
    /**
     * Changed only by onPageSelected. Index 2 is the follow tab.
     */
    private int selectedTab = 0;
    /**
     * Set only at construction, so the tab is restored once per fragment instance, not on each
     * recreated view.
     */
    private boolean pendingTabRestore = true;
    private FragmentPagerAdapter pagerAdapter = null;
    /**
     * Stays on the last list page while the follow tab is shown.
     */
    private ReleaseContentsListPagerFragment currentPage = null;
    private Unbinder unbinder;

    public static ReleaseContentsListFragments newInstance() {
        return new ReleaseContentsListFragments();
    }

    private void setupTabs() {
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.accent));
        // The child fragment manager keeps created pages, so getItem runs only for pages it does
        // not hold yet.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int pos) {
                if (pos == 0) {
                    // The coloring page is the default page, so it becomes currentPage when
                    // created.
                    currentPage = ReleaseContentsListPagerFragment.newInstance(true, Category.COLORING.getString(), pos);
                    return currentPage;
                }
                if (pos == 1)
                    return ReleaseContentsListPagerFragment.newInstance(false, Category.LINE_ART.getString(), pos);
                else
                    return FollowListPagerFragment.newInstance();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                Object page = super.instantiateItem(container, pos);
                // A recreated view gets its pages back without getItem, so the shown list page is
                // recorded here too.
                if (pos == selectedTab && pos != 2)
                    currentPage = (ReleaseContentsListPagerFragment) page;
                return page;
            }
        };
        releasePager.setAdapter(pagerAdapter);
        releasePager.addOnPageChangeListener(this);
        // Tabs are created from the adapter here, so the tab texts can be set only after this
        // call.
        tabs.setupWithViewPager(releasePager);
        // Tab restore waits for the first layout, once the pager can switch pages.
        tabs.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tabs.getTabAt(0).setText(R.string.content_color);
        tabs.getTabAt(1).setText(R.string.content_line);
        tabs.getTabAt(2).setText(R.string.follow_list);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message code 42 pops the back stack; other codes are ignored.
        if (msg.what == 42) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The follow tab is never refreshed. currentPage must already be set by getItem(0),
     * instantiateItem or onPageSelected.
     */
    public void attachPage(PageActivity activity) {
        if (selectedTab != 2) currentPage.refreshProducts(activity);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.release_contents_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are removed before the pager loses its adapter and the views are unbound.
        tabs.setOnTabSelectedListener(null);
        tabs.setupWithViewPager(null);
        tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        releasePager.setAdapter(null);
        releasePager.removeOnPageChangeListener(this);
        pagerAdapter = null;
        currentPage = null;
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int pos, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        selectedTab = pos;
        if (pos != 2)
            currentPage = (ReleaseContentsListPagerFragment)releasePager.getAdapter().instantiateItem(releasePager, pos);
        // Clears Glide's memory cache on each tab change.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onGlobalLayout() {
        if (pendingTabRestore) {
            pendingTabRestore = false;
            int value = PreferenceHelper.getInstance().getInt(getContext(), "TargetTab");
            // A stored 3 or -1 falls back to the coloring tab; for example, a stored 1 opens the
            // line-art tab.
            if (value == 3 || value == -1)
                value = 0;
            // Switches without animation, and the tab indicator is moved to match.
            releasePager.setCurrentItem(value, false);
            tabs.setScrollPosition(value, 0, true);
            // Removed so a later screen does not reuse the same target.
            PreferenceHelper.getInstance().remove(getContext(), "TargetTab");
        }
    }
}
