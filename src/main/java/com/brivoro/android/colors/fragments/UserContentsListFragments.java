/*
 * Hosts a pager of three UserContentsPagerFragment pages under a TabLayout and forwards calls to
 * whichever page is shown. setupTabs builds the adapter, links tabs and pager, and registers this
 * fragment as the page-change and global-layout listener. onGlobalLayout then applies a tab index
 * that selectTab left in preferences while no view existed. onPageSelected and instantiateItem
 * keep selectedTab and currentFragment in step, and setProducts and refreshCurrentPage reach the
 * page through currentFragment. onDestroyView drops the adapter, listeners and bound views; after
 * that, selectTab stores the tab instead of switching.
 */
package com.brivoro.android.colors.fragments;

import android.content.Context;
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
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.ArrayList;

public class UserContentsListFragments extends BaseFragment implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private Unbinder binding;
    @BindView(R.id.tabs) TabLayout tabs;

    @BindView(R.id.user_contents_pager) ViewPager userContentsPager;

    /**
     * Index of the page now shown. It is updated by onPageSelected and selectTab, and
     * instantiateItem compares against it.
     */
    int selectedTab = 0;
    /**
     * The first onGlobalLayout clears this, so the stored "TargetTab" is applied once per instance
     * and not on every later layout pass. selectTab sets it again when it stores a tab.
     */
    private boolean initialTabPending = true;
    private FragmentPagerAdapter pagerAdapter = null;
    /**
     * Null before any page exists and after onDestroyView, so every caller checks it before use.
     */
    private UserContentsPagerFragment currentFragment = null;
    private View rootView = null;

    public static UserContentsListFragments newInstance() {
      return new UserContentsListFragments();
    }

    private void setupTabs() {

        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.accent));

        // Each of the three positions gets its own pager fragment, created with that position as
        // its argument.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // Only position 0 is recorded here. Other pages become currentFragment through
                // onPageSelected or instantiateItem. getItem runs only when the adapter holds no
                // fragment yet for that position.
                if( position == 0 ) {
                    currentFragment = UserContentsPagerFragment.newInstance(position);
                    return currentFragment;
                } else {
                    return UserContentsPagerFragment.newInstance(position);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment already attached for this position, or creates one
                // through getItem.
                Object page = super.instantiateItem(container, position);
                // A recreated view gets its pages back without getItem, so the shown page is
                // recorded here too.
                if (position == selectedTab) {
                    currentFragment = (UserContentsPagerFragment) page;
                }
                return page;
            }
        };

        userContentsPager.setAdapter(pagerAdapter);

        userContentsPager.addOnPageChangeListener(this);
        // setupWithViewPager creates one tab per adapter page. The getTabAt calls below find tabs
        // only after this line, so the labels are set here and not earlier.
        tabs.setupWithViewPager(userContentsPager);

        // Stays registered until onDestroyView, but onGlobalLayout does nothing once
        // initialTabPending is false.
        tabs.getViewTreeObserver().addOnGlobalLayoutListener(this);

        tabs.getTabAt(0).setText(R.string.content_color);
        tabs.getTabAt(1).setText(R.string.content_line);
        tabs.getTabAt(2).setText(R.string.my_gallery_tab_public_drawable);
    }

    /**
     * With a bound pager, this switches at once with no animation and moves the tab indicator.
     * After unbind has set userContentsPager to null, or before onCreateView, it stores the index
     * under "TargetTab" for onGlobalLayout to apply after the next layout. The context is used
     * only for that preference write.
     */
    public void selectTab(Context context, int tabIndex) {
        if( userContentsPager != null ) {
            userContentsPager.setCurrentItem(tabIndex, false);
            tabs.setScrollPosition(tabIndex, 0, true);
            selectedTab = tabIndex;
        } else {
            PreferenceHelper.getInstance().putInt(context, "TargetTab", tabIndex);
            initialTabPending = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        //Handle FragmentActivity message in local handler here.

        if (msg.what == 42) {
            // Message code 42 closes this screen by popping the back stack.
            getFragmentManager().popBackStack();
        }
    }

    public void setProducts(ArrayList<Product> productsList) {
        if (currentFragment != null) {
            currentFragment.setProducts( productsList );
        }
    }

    public void refreshCurrentPage() {
        // Only the page at position 2 reacts to login state; on the other tabs this does nothing.
        if (selectedTab == 2) {
            if (currentFragment != null) {
                currentFragment.refreshLoginState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_contents_list, container, false);
        binding = ButterKnife.bind(this, rootView);

        setupTabs();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Glide.get(getContext()).clearMemory();

        tabs.setOnTabSelectedListener(null);
        tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        userContentsPager.setAdapter(null);

        pagerAdapter = null;
        rootView = null;
        currentFragment = null;

        // Runs last, because the lines above still use tabs and userContentsPager, and unbind sets
        // both to null.
        binding.unbind();
    }

    @Override
    public void onGlobalLayout() {
        if (initialTabPending) {
            initialTabPending = false;
            // Values 3 and -1 fall back to tab 0; 3 lies past the last of the three pages. For
            // example, a stored 1 moves the pager and the tab strip to page 1, and the key is then
            // removed so it is not applied again.
            int index = PreferenceHelper.getInstance().getInt(getContext(), "TargetTab");
            if (index == 3 || index == -1) {
                index = 0;
            }
            userContentsPager.setCurrentItem(index, false);
            tabs.setScrollPosition(index, 0, true);
            PreferenceHelper.getInstance().remove(getContext(), "TargetTab");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedTab = position;
        // instantiateItem returns the fragment the adapter already holds for this position, so no
        // new page is made. Pages 0 and 1 get setProducts(null); their adapter is null or the list
        // is null, so they reread their files through showContents. For example, swiping to page 1
        // sets selectedTab to 1, points currentFragment at page 1, and reloads its file list.
        currentFragment = (UserContentsPagerFragment)userContentsPager.getAdapter().instantiateItem(userContentsPager, selectedTab);
        if (selectedTab < 2) {
            currentFragment.setProducts(null);
        }

        Glide.get(getContext()).clearMemory();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
