/*
 * Shows the home screen: a row of six bundled sample illustrations, plus a banner pager and
 * category rows built from home data that HomePresenter loads. onCreateView binds the views,
 * reuses or creates the presenter and registers itself as its listener, then draws content at once
 * from whatever home data the PageActivity already holds. attachPage, pull-to-refresh and the
 * error button start a load. The presenter answers through onHomeLoaded, which stores the data on
 * the activity and rebuilds everything, or through onHomeError. Category rows are kept by area
 * title in categoryAdapters, so later calls can push the activity's products into the matching
 * row's pager. Click callbacks only record flags, and maybeRefreshCategories reads them.
 */
package com.brivoro.android.colors.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.ui.CategorySection;
import com.brivoro.android.colors.adapter.WorksPagerAdapter;
import com.brivoro.android.colors.loader.HomePresenter;
import com.brivoro.android.colors.banner.BannerController;
import com.brivoro.android.colors.base.BaseFragment;
import com.brivoro.android.colors.entity.Banner;
import com.brivoro.android.colors.entity.Feature;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.views.CustomBannerViewPager;
import com.brivoro.android.colors.views.WrappableViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ホームのバナー・おすすめ・カテゴリ一覧を表示する画面
 */
public class HomeTopFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        CategorySection.CategoryListener,
        HomePresenter.HomeListener {

    /**
     * Child 0 is shown while a retry loads, child 1 holds the content, and child 2 is the error
     * view.
     */
    @BindView(R.id.api_view_animator)
    ViewAnimator apiViewAnimator;
    @BindView(R.id.banner_pager) CustomBannerViewPager bannerPager;
    @BindView(R.id.viewPagerRecommends) WrappableViewPager viewPagerRecommends;
    @BindView(R.id.view_pager_recommended_movies) WrappableViewPager viewPagerRecommendedMovies;
    @BindView(R.id.error_btn) Button errorBtn;
    @BindView(R.id.category_item_layout) LinearLayout categoryItemLayout;
    @BindView(R.id.category_layout) LinearLayout categoryLayout;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Released at the end of onDestroyView, which sets every bound field back to null.
     */
    private Unbinder unbinder;
    // あらかじめバンドルされているイラストを読み込んで利用するためのIDの配列
    private int[] sampleDrawableIds = {
            R.drawable.local_sample_1_color,
            R.drawable.local_sample_2_color,
            R.drawable.local_sample_3_color,
            R.drawable.local_sample_4_color,
            R.drawable.local_sample_5_color,
            R.drawable.local_sample_6_color,
    };

    /**
     * Replaced on each setupBanner, and the old controller is released first.
     */
    private BannerController bannerController = null;
    /**
     * Created lazily in onCreateView or attachPage and set to null in onDestroyView, so a
     * recreated view gets a new presenter.
     */
    private HomePresenter dataManager = null;
    private View rootView = null;
    private PageActivity pageActivity = null;

    /**
     * Starts as the sample row's adapter, but updateCategoryAdapter reassigns it to a category
     * row's pager adapter.
     */
    private WorksPagerAdapter recommendedAdapter = null;
    private ArrayList<Product> recommendedProducts = null;
    /**
     * When two rows share a title, the later row replaces the earlier map entry.
     */
    private HashMap<String, CategorySection> categoryAdapters = new HashMap<>();
    /**
     * Cuts the list in place to its first six products and returns the same list. For example, 9
     * products lose indexes 6, 7 and 8. A null list comes back as null.
     */
    private ArrayList<Product> trimProducts(ArrayList<Product> products) {
        if (products == null) return null;
        ArrayList<Product> deleteList;

        // A list of exactly six passes this check, but the loop below collects nothing.
        if (products.size() < 6) return products;

        // Items are collected first and removed afterwards, because removing inside the index loop
        // would shift later items and change size().
        deleteList = new ArrayList<>();
        for (int i = 6; i < products.size(); i++) {
            deleteList.add(products.get(i));
        }
        for (Product p: deleteList) {
            products.remove(p);
        }
        deleteList.clear();

        return products;
    }

    /**
     * The first product's area title picks one category section, and that section's pager adapter
     * gets the activity's products. Non-null product lists must be non-empty,
     * because get(0) is read.
     */
    private void updateCategoryAdapter(PageActivity pageActivity) {
        for (int i = 0 ; i < dataManager.getAreaTitles().length; i++)
        {
            String areaTitle = dataManager.getAreaTitles()[i];
            // These null checks run inside the loop, so a null activity or product list ends the
            // search on the first title. An empty title array does nothing.
            if (pageActivity == null
                    || pageActivity.getProducts() == null
                    || pageActivity.getProducts().get(0).getAreaTitle() == null) break;

            if (pageActivity.getProducts().get(0).getAreaTitle().equals(areaTitle)) {
                CategorySection adapter = categoryAdapters.get(areaTitle);
                // The matched row's pager adapter gets the new products and also becomes
                // recommendedAdapter.
                recommendedAdapter = (WorksPagerAdapter)adapter.getViewPager().getAdapter();
                recommendedAdapter.setProducts(pageActivity.getProducts());
                recommendedAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Read and cleared by onHomeError.
     */
    private boolean awaitingPageReturn = false;
    /**
     * Set by onMoreClicked and consumed by maybeRefreshCategories.
     */
    private boolean refreshRequested = false;
    private boolean pendingRefresh = false;
    /**
     * Set by onProductClicked. maybeRefreshCategories reads it when no "more" request is pending.
     */
    private Product selectedProduct = null;

    public static HomeTopFragment newInstance() {
        return new HomeTopFragment();
    }

    /**
     * The sample row is always rebuilt. The banner and category rows are built, and shown, only
     * when the activity holds home data.
     */
    private void showContent() {
        setupRecommended();
        categoryLayout.setVisibility(pageActivity.getHomeData() == null ? View.GONE : View.VISIBLE);
        bannerPager.setVisibility(pageActivity.getHomeData() == null ? View.GONE : View.VISIBLE);
        if (pageActivity.getHomeData() != null) {
            setupBanner();
        }
    }

    /**
     * Stops any refresh spinner and builds six products whose content id is a drawable resource
     * id.
     */
    private void setupRecommended() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        recommendedProducts = new ArrayList<>();
        for (int i = 0; i < sampleDrawableIds.length; i++) {
            Product p = new Product();
            p.setContentId(sampleDrawableIds[i]);
            recommendedProducts.add(p);
        }
        recommendedAdapter = new WorksPagerAdapter(getActivity(), recommendedProducts, false);
        // Integer division of screen width by a resource integer: a 1080 px screen and a value of
        // 10 give a 108 px margin.
        int pageMargin = getResources().getDisplayMetrics().widthPixels / getResources().getInteger(R.integer.home_pager_space);

        viewPagerRecommendedMovies.setPageMargin(pageMargin);
        viewPagerRecommendedMovies.setAdapter(recommendedAdapter);

        // Keeps three pages on each side of the current page alive.
        viewPagerRecommendedMovies.setOffscreenPageLimit(3);
    }

    private void setupBanner() {
        View bannerLayout = null;

        // Must run first, because the product, feature and title getters below read the home data
        // it builds.
        dataManager.buildHome(pageActivity.getHomeData());

        bannerLayout = ButterKnife.findById(rootView, R.id.scroll_banner_view);

        // The banner shows the products of the attention feature's order.
        ArrayList<Product> productsByOrder = dataManager.getProductsByOrder(HomePresenter.FeatureType.TYPE_ATTENTION.getId());

        if (bannerController != null) {
            bannerController.release();
        }
        bannerController = new BannerController(
                getActivity(),
                productsByOrder,
                dataManager.getFeatureItems(),
                (CustomBannerViewPager) bannerLayout.findViewById(R.id.banner_pager)
        );

        bannerController.setupBanner();

        // Old rows are removed and the map cleared so a reload does not stack a second set of
        // rows.
        if (categoryAdapters.size() > 0) {
            categoryItemLayout.removeAllViews();
            categoryAdapters.clear();
        }
        setupCategoryRows();
    }

    /**
     * Row i uses the area of order i + 2 and the title at index i.
     */
    private void setupCategoryRows() {
        String categoryTitle = "";
        ArrayList<Product> products;

        for (int i = 0 ; i < dataManager.getAreaTitles().length; i++) {
            // Title index 0 reads order 2, index 1 reads order 3, and so on.
            Long order = (long)(i + 2);
            products = dataManager.getProductsByOrder(order);
            products = trimProducts(products);
            // A null list skips the row, so that title gets no entry in categoryAdapters.
            if (products == null) continue;
            categoryTitle = dataManager.getAreaTitles()[i];
            String featureName = dataManager.getFeatureName(order);
            // Code and url stay empty strings when the feature or its banner is missing.
            String code = "";
            String url = "";
            Feature feature = dataManager.findFeature(featureName);
            if (feature != null) {
                Banner banner = feature.getBanner();
                if (banner != null) {
                    code = banner.getBanner1Url();
                    url = banner.getBanner1Image().getUrl();
                }
            }
            CategorySection adapter = new CategorySection(
                    getActivity(),
                    categoryItemLayout,
                    featureName,
                    code,
                    url
            );
            adapter.showCategory(categoryTitle, products);
            adapter.setListener(this);
            categoryAdapters.put(categoryTitle, adapter);
        }
    }

    /**
     * Only sets a flag; maybeRefreshCategories acts on it.
     */
    @Override
    public void onMoreClicked() {
        refreshRequested = true;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message code 42 pops this fragment's back stack; other codes are ignored.
        if (msg.what == 42) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onProductClicked(Product product) {
        selectedProduct = product;
    }

    /**
     * The activity is used only for its application context when no presenter exists yet. Each
     * call starts a load.
     */
    public void attachPage(PageActivity activity) {
        if (dataManager == null) {
            dataManager = new HomePresenter(activity.getApplicationContext());
        }
        dataManager.load();
    }

    @Override
    public void onHomeLoaded() {
        // A null animator means the views are unbound, so the result is dropped.
        if (apiViewAnimator != null) {
            apiViewAnimator.setDisplayedChild(1);
            // The home data is stored before showContent, because showContent reads it back from
            // the activity.
            pageActivity.setHomeData(dataManager.getHome());
            showContent();
        }
    }

    /**
     * With a pending "more" request, the flag is cleared and the row is updated unless
     * pendingRefresh was set. Otherwise it returns unless a product was selected and the
     * activity's first product has content id 0; then a popularity product skips the update and
     * any other product updates it. The activity's product list must be non-null and non-empty.
     */
    public void maybeRefreshCategories(PageActivity activity) {
        boolean refreshCategories = false;
        if (refreshRequested) {
            refreshRequested = false;
            if (pendingRefresh) {
                refreshCategories = true;
                pendingRefresh = false;
            }
        } else {
            if (selectedProduct == null
                    || activity.getProducts().get(0).getContentId() != 0) return;
            refreshCategories = selectedProduct.isPopularity();
        }

        if (!refreshCategories) {
            updateCategoryAdapter(activity);
        }
    }

    @Override
    public void onHomeError() {
        // While waiting for a page return, the flag is only cleared and the view is left as it is.
        if (awaitingPageReturn) {
            awaitingPageReturn = false;
            PageActivity activity = (PageActivity) getActivity();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            apiViewAnimator.setDisplayedChild(2);
            Toast.makeText(getContext(), R.string.message_offline_mode, Toast.LENGTH_LONG).show();
        }
    }

    public void retryLoad() {
        // Shows child 0 before reloading. onHomeLoaded or onHomeError later replaces it.
        apiViewAnimator.setDisplayedChild(0);
        dataManager.load();
    }

    @OnClick({R.id.error_btn})
    public void onClick(View view) {
        // Ignores taps while the presenter is busy, so a second load is not started over a running
        // one.
        if (dataManager.isBusy()) {
            return;
        }
        switch (view.getId()) {
            case R.id.error_btn:
                retryLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layoutContainer,
                             Bundle savedInstanceState) {
        // Root is kept so setupBanner can look up the banner container.
        rootView = inflater.inflate(R.layout.layout_content_portal, layoutContainer, false);
        unbinder = ButterKnife.bind(this, rootView);
        pageActivity = (PageActivity) getActivity();
        if (dataManager == null) {
            dataManager = new HomePresenter(pageActivity.getApplicationContext());
        }
        dataManager.setListener(this);
        // Pull-to-refresh stays disabled; setupRecommended sets the listener but does not enable
        // it.
        swipeRefreshLayout.setEnabled(false);

        // Content is drawn right away from any home data the activity already has; a later
        // onHomeLoaded redraws it.
        if (apiViewAnimator != null) {
            apiViewAnimator.setDisplayedChild(1);
            showContent();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Glide.get(getContext()).clearMemory();

        // Detaches the row listeners before clearing, so rows cannot call back into a destroyed
        // view.
        if (dataManager.getAreaTitles() != null) {
            for (int i = 0 ; i < dataManager.getAreaTitles().length; i++) {
                String areaTitle = dataManager.getAreaTitles()[i];
                CategorySection adapter = categoryAdapters.get(areaTitle);
                if (adapter != null) {
                    adapter.setListener(null);
                    adapter.clear();
                }
            }
        }
        if (categoryItemLayout != null) categoryItemLayout.removeAllViews();
        categoryAdapters.clear();
        categoryAdapters = new HashMap<>();

        // Relies on setupRecommended having run in onCreateView.
        recommendedProducts.clear();
        recommendedProducts = null;
        // Removing the listener stops late load results from reaching this fragment.
        dataManager.setListener(null);
        dataManager = null;

        rootView = null;
        viewPagerRecommends.setAdapter(null);
        errorBtn.setOnClickListener(null);
        swipeRefreshLayout.setOnRefreshListener(null);
        swipeRefreshLayout = null;
        recommendedAdapter = null;
        unbinder.unbind();

        if (bannerController != null) {
            bannerController.release();
            bannerController = null;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads; onHomeLoaded then rebuilds the banner and rows.
        dataManager.load();
    }
}
