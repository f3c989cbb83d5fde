/*
 * Builds one category block on the home screen and handles taps inside it. The constructor only
 * stores the host activity, the container and the feature code and URLs. showCategory inflates the
 * layout, fills the title and a pager of products, and appends it to the container. Product taps
 * from the pager adapter and the more button both reach the CategoryListener. The more button also
 * opens CategoryContentListActivity with this section's data. getViewPager returns null until
 * showCategory runs and again after clear.
 */
package com.brivoro.android.colors.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.WorksPagerAdapter;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.pages.CategoryContentListActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.views.WrappableViewPager;

import java.util.ArrayList;

public class CategorySection implements View.OnClickListener, WorksPagerAdapter.OnProductClickListener {

    private Activity activity = null;
    private LinearLayout container = null;
    private View view = null;

    private String title = "";
    private WrappableViewPager viewPager = null;

    private CategoryListener listener = null;
    private String featureCode = "";
    private String sendUrl = "";
    private String bannerUrl = "";


    /**
     * Nothing is inflated here. The view and pager exist only after showCategory.
     */
    public CategorySection(Activity activity, LinearLayout container, String code, String url, String banner) {
        this.activity = activity;
        this.container = container;

        this.featureCode = code;
        this.sendUrl = url;
        this.bannerUrl = banner;
    }

    public WrappableViewPager getViewPager() {
        return viewPager;
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the WorksPagerAdapter, because showCategory registers this section as its
     * listener.
     */
    @Override
    public void onProductSelected(final Product product) {
        if (listener != null) {
            listener.onProductClicked(product);
        }
    }


    /**
     * Each call inflates a fresh view and appends it. Calling it twice adds two blocks, and
     * viewPager then points only at the second one.
     */
    public void showCategory(String title, ArrayList<Product> products) {
        view = View.inflate(activity, R.layout.home_category_view, null);
        this.title = title;

        Button more_button = ButterKnife.findById(view, R.id.button_more_category);
        more_button.setOnClickListener(this);

        TextView tv = ButterKnife.findById(view, R.id.category_title);
        tv.setText(title);

        WorksPagerAdapter adapter;
        adapter = new WorksPagerAdapter(activity, products, false);
        adapter.setListener(this);

        viewPager = ButterKnife.findById(view, R.id.view_pager_category);
        viewPager.setAdapter(adapter);
        // The page margin is the screen width divided by an integer resource. For example, 1080 px
        // and a resource value of 10 give 108 px between pages.
        viewPager.setPageMargin(activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getInteger(R.integer.home_pager_space));
        // Keeps up to three pages on each side of the current one alive, so swiping nearby does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        container.addView(view);
    }

    /**
     * Unhooks the adapter's listener and the pager's adapter so they no longer reference this
     * section. The inflated view stays in the container, and a second call does nothing because
     * viewPager is then null.
     */
    public void clear() {
        if (viewPager != null) {
            WorksPagerAdapter adapter = (WorksPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                adapter.setListener(null);
            }
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CategoryContentListActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("FeatureCode", featureCode);
        intent.putExtra("sendUrl", sendUrl);
        intent.putExtra("bannerUrl", bannerUrl);
        // LoginState is true only when a non-empty token is stored.
        intent.putExtra("LoginState", !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(activity.getApplication())));
        // The result returns to the host activity's onActivityResult under request code 256. The
        // listener is notified after the launch.
        activity.startActivityForResult(intent, 256);
        if (listener != null) {
            listener.onMoreClicked();
        }
    }


    // ----なにか通知が必要な事象が発生した際用のリスナーインターフェイス定義
    public interface CategoryListener {
        void onProductClicked(Product product);

        void onMoreClicked();
    }
}
