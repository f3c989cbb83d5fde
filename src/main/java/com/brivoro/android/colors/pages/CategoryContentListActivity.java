/*
 * Loads a grid of products for one category screen and shows it with an optional banner header,
 * pull-to-refresh and endless scrolling. The intent's title decides which fetch call is used.
 * loadPage creates a new ProductListPresenter, starts the fetch and routes its results to
 * showProducts. Later pages are added by a scroll listener that swaps the presenter's listener so
 * new pages are appended. The shown list travels between screens as the "ContentData" extra, both
 * when leaving through the toolbar and when a result comes back.
 */
package com.brivoro.android.colors.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.ProductRecyclerAdapter;
import com.brivoro.android.colors.loader.ProductListPresenter;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.EndlessScrollListener;
import com.brivoro.android.colors.views.GridSpacingDecoration;
import com.brivoro.android.colors.views.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;

public class CategoryContentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.image_banner)
    ImageView mImageBanner;
    @BindView(R.id.header_area)
    RecyclerViewHeader mHeaderArea;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set from the intent's "Title". Besides the toolbar, loadPage uses it to pick the content
     * type, and fillAreaTitles uses it to fill missing area titles.
     */
    String title = "";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * The list currently bound to the adapter. It is null until the first successful load, and it
     * is the list returned as "ContentData" when leaving.
     */
    ArrayList<Product> products = null;
    @BindView(R.id.category_btn)
    ImageButton categoryBtn;
    @BindView(R.id.category_animater)
    ViewAnimator categoryAnimater;
    @BindView(R.id.error_btn)
    Button errorBtn;
    /**
     * Private and never reassigned in this class, so the first load, retries and pull-to-refresh
     * all request page "0".
     */
    private int page = 0;
    private String linkUrl = "";
    private String bannerUrl = "";
    private String woCode = "";
    /**
     * The login state when the list was loaded. onActivityResult compares it with the stored token
     * to choose between a reload and an in-place update.
     */
    private boolean loggedIn = false;

    public enum ContentListType {
        TYPE_POPULARITY,
        TYPE_FAVORITE,
        TYPE_OTHER
    }

    /**
     * Written by loadPage and read by selectProducts, so the two must agree on which presenter
     * getter holds the results.
     */
    private ContentListType contentType;

    /**
     * Replaced by a new presenter on every loadPage call, so a listener set on an earlier instance
     * receives nothing from later loads.
     */
    ProductListPresenter productFetcher = null;
    private ProductRecyclerAdapter adapter = null;

    /**
     * A title equal to favorite_title gives TYPE_POPULARITY and loadProducts. A title equal to
     * favorite_category_title gives TYPE_FAVORITE and loadProductsByType with the "Cat" extra. Any
     * other title gives TYPE_OTHER and loadContents, on a presenter built from the "FeatureCode"
     * extra.
     */
    private void loadPage(String pageIndex) {
        if (title.equals(getResources().getString(R.string.favorite_title))) {
            contentType = ContentListType.TYPE_POPULARITY;
            productFetcher = new ProductListPresenter(this);
            productFetcher.loadProducts(pageIndex, woCode);
        } else if (title.equals(getResources().getString(R.string.favorite_category_title))) {
            contentType = ContentListType.TYPE_FAVORITE;
            final String categoryId = getIntent().getStringExtra("Cat");
            productFetcher = new ProductListPresenter(this);
            productFetcher.loadProductsByType(categoryId, pageIndex, woCode);
        } else {
            contentType = ContentListType.TYPE_OTHER;
            final String featureCode = getIntent().getStringExtra("FeatureCode");
            productFetcher = new ProductListPresenter(this, featureCode);
            productFetcher.loadContents(pageIndex, woCode);
        }
        // The listener is attached after the load call is issued. On error it stops the refresh
        // spinner and shows a long toast in place of the list.
        productFetcher.setListener(new ProductListPresenter.ProductListListener() {
            @Override
            public void onDataChanged() {
                showProducts();
            }

            @Override
            public void onError() {
                swipeRefreshLayout.setRefreshing(false);
                categoryAnimater.setDisplayedChild(2);
                Toast.makeText(getApplicationContext(), R.string.communication_error, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * Only null area titles are overwritten with the screen title, so titles already set stay. An
     * empty list does nothing.
     */
    private void fillAreaTitles(ArrayList<Product> products) {
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product.getAreaTitle() == null) {
                product.setAreaTitle(title);
            }
        }
    }

    /**
     * Each content type reads a different presenter getter: TYPE_POPULARITY uses the paged
     * products, TYPE_FAVORITE uses getContents, and TYPE_OTHER uses getProducts. Returns null
     * while no presenter exists.
     */
    private ArrayList<Product> selectProducts() {
        if (productFetcher != null) {
            if (contentType == ContentListType.TYPE_POPULARITY) {
                return productFetcher.getPagedProducts();
            } else if (contentType == ContentListType.TYPE_FAVORITE) {
                return productFetcher.getContents();
            } else {
                return productFetcher.getProducts();
            }
        }
        return null;
    }

    /**
     * Rebuilds the adapter and layout manager on every load. Pull-to-refresh is enabled only here,
     * after a successful load. Animator child 1 is the list, and child 2 is the error view.
     */
    private void showProducts() {
        products = selectProducts();
        // A null list leaves the screen as it was, including a refresh spinner that is still
        // running.
        if (products == null) {
            return;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        categoryAnimater.setDisplayedChild(1);
        fillAreaTitles(products);
        adapter = new ProductRecyclerAdapter(this, products, PageType.PUBLIC_GALLERY, -1);
        // The adapter field is replaced before this check, so with a cleared recycler view the new
        // adapter is kept but never shown.
        if (recyclerView == null) {
            return;
        }
        // The column count comes from grid_num_count. The cast to GridLayoutManager in the scroll
        // listener below depends on this manager.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.grid_num_count)));
        recyclerView.setAdapter(adapter);

        if (TextUtils.isEmpty(bannerUrl)) {
            mHeaderArea.setVisibility(View.GONE);
        } else {
            // バナーをセット
            Glide.with(this).load(bannerUrl).into(mImageBanner);
            if (!mHeaderArea.isAttached()) {
                mHeaderArea.attachTo(recyclerView);
            }
        }

        // バナーをクリックしたときの動作処理
        if (!TextUtils.isEmpty(linkUrl)) {
            mImageBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String featureCode = getIntent().getStringExtra("FeatureCode");
                    if (!TextUtils.isEmpty(featureCode)) {
                        AnalyticsTracker.trackClickFeatureBanner(featureCode);
                    }
                    if (linkUrl.startsWith("http")) {
                        final Uri uri = Uri.parse(linkUrl);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (linkUrl.startsWith("market://")) {
                        Uri uri = Uri.parse(linkUrl);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(marketIntent);
                    }
                }
            });
        }

        recyclerView.addOnScrollListener(new EndlessScrollListener((GridLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // Loads only when the presenter's page value is above the requested page. For
                // example, with getPage() at 3, page 2 loads and page 3 returns at once.
                if (productFetcher.getPage() <= page) {
                    return;
                }
                // loadPage installs a new presenter with the rebuild listener. The listener set
                // right after replaces it on that new presenter, so the page is appended to
                // products and the grid is not rebuilt.
                productFetcher.setListener(null);
                loadPage(String.valueOf(page));
                productFetcher.setListener(new ProductListPresenter.ProductListListener() {
                    @Override
                    public void onDataChanged() {
                        // Null or empty pages are dropped. A non-empty page clears Glide's memory
                        // cache and is appended, and area titles are filled again over the whole
                        // list.
                        List<Product> pagedProducts = selectProducts();
                        if (pagedProducts != null && pagedProducts.size() > 0) {

                            Glide.get(getApplicationContext()).clearMemory();
                            products.addAll(pagedProducts);
                            fillAreaTitles(products);
                            adapter.setProducts(products);
                            // Through adapter, since onDestroy may have cleared recyclerView.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError() {
                        // Unlike the error path of the first load, this does not stop the refresh
                        // spinner.
                        categoryAnimater.setDisplayedChild(2);
                        Toast.makeText(getApplicationContext(), R.string.communication_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onCleanup() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a usable result, on API levels below 21 the list reloads from page 0 only when
        // there is no banner. On 21 and above it always reloads.
        if (resultCode != RESULT_OK || data == null) {
            if (Build.VERSION.SDK_INT < 21) {
                if (TextUtils.isEmpty(bannerUrl)) {
                    loadPage("0");
                }
            } else {
                loadPage("0");
            }
        } else {
            // Logged in means a non-empty stored token. If the state changed, the new state is
            // stored and the list reloads from page 0.
            boolean current = !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getApplicationContext()));
            if (loggedIn == current) {
                // 戻り値のコンテンツリストで表示中のリストを更新する（再読み込みはしない）
                if (adapter != null && recyclerView != null) {
                    // Requires an existing adapter, so a result that arrives before the first load
                    // is ignored.
                    this.products = (ArrayList<Product>) data.getSerializableExtra("ContentData");
                    adapter.setProducts(this.products);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    fillAreaTitles(this.products);
                }
            } else {
                loggedIn = current;
                loadPage("0");
            }
        }
    }

    @OnClick({R.id.error_btn, R.id.category_btn})
    public void onClick(View view) {
        // Only the error button acts. The category button is bound here too but falls to the
        // default branch.
        switch (view.getId()) {
            case R.id.error_btn:
                // Child 0 is shown while the retry runs, and the retry then switches to child 1 or
                // 2.
                categoryAnimater.setDisplayedChild(0);
                loadPage(String.valueOf(page));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after super.onCreate, so the layout is set first.
        super.setContentView(R.layout.category_content_list_layout);
        super.onCreate(savedInstanceState);
        // Pull-to-refresh starts disabled. showProducts enables it and attaches the listener.
        swipeRefreshLayout.setEnabled(false);

        title = getIntent().getStringExtra("Title");
        toolbar.setTitle(title);
        woCode = getIntent().getStringExtra("woCode");
        linkUrl = getIntent().getStringExtra("sendUrl");
        bannerUrl = getIntent().getStringExtra("bannerUrl");
        // A missing "LoginState" counts as logged in.
        loggedIn = getIntent().getBooleanExtra("LoginState", true);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.item_offset),
                getResources().getInteger(R.integer.grid_num_count)));

        loadPage(String.valueOf(page));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with the current list, which is still null if no load has
                // succeeded.
                final Intent returnIntent = new Intent();
                returnIntent.putExtra("ContentData", products);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The header is detached before the recycler view loses its adapter and its field is
        // nulled.
        Glide.get(getApplicationContext()).clearMemory();

        if (mHeaderArea != null) {
            mHeaderArea.detach();
            mHeaderArea = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        ShareDialogHelper.releaseViewImages(categoryBtn);
        ShareDialogHelper.releaseViewImages(mImageBanner);
        ShareDialogHelper.releaseViewImages(errorBtn);
    }

    @Override
    public void onRefresh() {
        // Reloads page "0" with a new presenter and the rebuild listener, so the whole grid is
        // replaced.
        loadPage(String.valueOf(page));
    }
}
