/*
 * Hosts the stamp palette as tabs over a ViewPager, with one tab and one page per category icon.
 * onCreateView binds the views, configures them, builds the tabs and the StampsPagerAdapter from
 * the same ID list, and only then links tab and page selection in both directions. stampSession is
 * created in setupViews and released in onDestroyView.
 */
package com.brivoro.android.colors.views.stampPalette;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.preferences.PreferencesHolder;

import java.util.ArrayList;

public class StampsPagerFragment extends Fragment {

    @BindView(R.id.viewAnimatorStampsPager)
    ViewAnimator viewAnimatorStampsPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPagerStamps)
    ViewPager viewPagerStamps;

    private Unbinder unbinder;

    private PreferencesHolder stampSession;

    private void setupViews() {
        // Shows the ViewAnimator's second child, index 1.
        viewAnimatorStampsPager.setDisplayedChild(1);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Created here so that onDestroyView, which runs only after onCreateView, finds it
        // non-null.
        stampSession = new PreferencesHolder();
    }

    private void setupListeners() {

        viewPagerStamps.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The tab count matches the page count because both come from categoryIds, so
                // getTabAt does not return null here.
                tabLayout.getTabAt(position).select();
            }
        });
        // Selecting a tab moves the pager, which selects the same tab again; the cycle ends
        // because re-selecting the current tab goes to onTabReselected, which does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerStamps.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //カテゴリーごとのアイコン画像
    private int[] categoryIconIds = {R.drawable.stamp_face_m_001, R.drawable.stamp_icon_001};


    /**
     * Both loops run over categoryIconIds, giving two tabs whose icons are the first face stamp
     * and the first icon stamp.
     */
    private void loadCategories() {
        ArrayList<Integer> categoryIds = new ArrayList<>();
        for (int i = 0; i < categoryIconIds.length; i++) {
            int id = categoryIconIds[i];
            categoryIds.add(id);
        }

        for (int categoryId : categoryIds) {
            // Inflated with no parent, and only the ImageView is kept; it becomes the tab's custom
            // view.
            ImageView stampCategory = (ImageView) LayoutInflater.from(getActivity()).
                    inflate(R.layout.layout_stamp_category, null).
                    findViewById(R.id.stampCategory);

            // 画像読みこみ
            Glide.with(getActivity())
                    .load(Integer.valueOf(categoryId))
                    .into(stampCategory);

            tabLayout.addTab(tabLayout.newTab().setCustomView(stampCategory));
        }

        // Only the list's size reaches the pages, so position 0 is the face category and position
        // 1 the icon category.
        StampsPagerAdapter pagerAdapter = new StampsPagerAdapter(getChildFragmentManager(), categoryIds);

        viewPagerStamps.setAdapter(pagerAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stamps_pager, container, false);

        //ButterKnife
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        loadCategories();

        // Added after the tabs, so the automatic selection of the first added tab does not call
        // setCurrentItem.
        setupListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stampSession.setTarget(null);

        //ButterKnife
        unbinder.unbind();
    }

}
