/*
 * Shows a paged walkthrough of images and messages. onCreate reads the "type" extra, builds the
 * matching item list and hands it to a FragmentPagerAdapter, which makes one
 * WalkthroughPageFragment per item and passes the drawable and text through the fragment's
 * arguments. The circle indicator follows the pager and relabels the button to "close" on the last
 * page. The button moves forward one page at a time and finishes the screen on the last page. The
 * back key is swallowed, so inside the screen that button is the way out.
 */
package com.brivoro.android.colors.pages;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.model.WalkthroughItem;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * ウォークスルー画面
 */
public class WalkthroughActivity extends BaseActivity {

    /**
     * Type constant that getWalkthroughItems recognises, also used as the default when the intent
     * carries no "type" extra.
     */
    private static final int TYPE_MAKE = 0;
    private ViewPager viewPager;
    private Button nextButton;
    /**
     * Page count, cached once in onCreate before either listener can fire. Both listeners compare
     * against itemCount - 1 to detect the last page; with the seven "make" items that is index 6.
     */
    private int itemCount;

    /**
     * The "type" extra key written here must match the key onCreate reads.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, WalkthroughActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Overriding without calling super means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // 戻るボタン無効
    }

    /**
     * 画面の作成
     *
     * @param savedInstanceState データ受け渡し用バンドル
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShareDialogHelper.setFullScreen(this);

        // With no extra the default is TYPE_MAKE, so a plain intent shows the seven-page "make"
        // walkthrough.
        int type = getIntent().getIntExtra("type", TYPE_MAKE);
        List<WalkthroughItem> items = getWalkthroughItems(type);

        setContentView(R.layout.activity_walkthrough);

        itemCount = items.size();
        nextButton = (Button) findViewById(R.id.button_next);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        WalkthroughPagerAdapter pagerAdapter = new WalkthroughPagerAdapter(
                getFragmentManager(),
                items
        );
        viewPager.setAdapter(pagerAdapter);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
        circlePageIndicator.setViewPager(viewPager);
        // The indicator installs itself as the pager's page-change listener and forwards events,
        // so the extra listener is registered on the indicator rather than directly on the pager,
        // where it would replace the indicator.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // Example with 7 pages: positions 0 to 5 show "next", and position 6 shows
                // "close".
                if (position == itemCount - 1) {
                    nextButton.setText(R.string.close);
                } else {
                    nextButton.setText(R.string.next);
                }
            }
        });
        findViewById(R.id.button_next).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving forward with setCurrentItem fires onPageSelected above, which keeps the
                // button label in step with the page.
                if (viewPager.getCurrentItem() == itemCount - 1) {
                    finish();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    @Override
    public void onCleanup() {

    }

    /**
     * Only TYPE_MAKE fills the list. Any other type returns the empty list, so the pager has no
     * pages.
     */
    private ArrayList<WalkthroughItem> getWalkthroughItems(int type) {
        ArrayList<WalkthroughItem> result = new ArrayList<>();

        if (type == TYPE_MAKE) {
            result = createWalkthroughItems();
        }

        return result;
    }

    /**
     * Seven items in fixed order, each drawable paired with the message of the same number. The
     * strings are resolved here, so they follow the locale in effect when the screen is created.
     */
    private ArrayList<WalkthroughItem> createWalkthroughItems() {
        ArrayList<WalkthroughItem> result = new ArrayList<>();

        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_01,
                getString(R.string.message_walk_through_make_1))
        );
        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_02,
                getString(R.string.message_walk_through_make_2))
        );
        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_03,
                getString(R.string.message_walk_through_make_3))
        );
        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_04,
                getString(R.string.message_walk_through_make_4))
        );
        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_05,
                getString(R.string.message_walk_through_make_5))
        );
        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_06,
                getString(R.string.message_walk_through_make_6))
        );
        result.add(new WalkthroughItem(
                R.drawable.walk_through_navigation_07,
                getString(R.string.message_walk_through_make_7))
        );

        return result;
    }

    /**
     * Static nested class, so it keeps no reference to the activity and works only from the list
     * it was given.
     */
    private static class WalkthroughPagerAdapter extends FragmentPagerAdapter {
        private List<WalkthroughItem> items;

        public WalkthroughPagerAdapter(FragmentManager fragmentManager, List<WalkthroughItem> items) {
            super(fragmentManager);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment stored
         * for the position yet. A fresh fragment is built from the item at that index.
         */
        @Override
        public Fragment getItem(int position) {
            WalkthroughItem item = items.get(position);
            return WalkthroughPageFragment.newInstance(item.getId(), item.getMessage());
        }
    }

    /**
     * Public static with a no-argument constructor, so the framework can recreate it. Its data
     * travels in the arguments bundle, which survives that recreation.
     */
    public static class WalkthroughPageFragment extends Fragment {

        public static Fragment newInstance(int resourceId, String message) {
            Fragment fragment = new WalkthroughPageFragment();
            Bundle args = new Bundle();
            // These keys must match the ones read back in onCreateView.
            args.putInt("resource_id", resourceId);
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_walkthrough);
            // The item id is used as a drawable resource id, the one set in
            // createWalkthroughItems.
            imageView.setImageResource(getArguments().getInt("resource_id"));
            TextView textView = (TextView) view.findViewById(R.id.textView_walkthrough);
            textView.setText(getArguments().getString("message"));
            return view;
        }
    }
}
