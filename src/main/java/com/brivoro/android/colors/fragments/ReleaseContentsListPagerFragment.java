/*
 * Shows one pager tab of a product grid under a header of three featured works, loaded through
 * HomeLoader in one of three sort modes: new, favorites or ranking. onCreateView calls
 * loadContents, which builds a fresh loader whose ready callback runs showContents to build the
 * grid, adapter and header. showContents then installs an endless-scroll listener that swaps the
 * loader's listener, so later pages are appended through onProductsLoaded instead. The sort flags,
 * the product lists and the progress dialog are shared by these paths, and onDestroyView tears
 * them down before unbinding the views. The ViewAnimator shows child 0 while loading, 1 with
 * content and 2 on failure.
 */
package com.brivoro.android.colors.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.ProductRecyclerAdapter;
import com.brivoro.android.colors.banner.TutorialFader;
import com.brivoro.android.colors.loader.HomeLoader;
import com.brivoro.android.colors.base.BaseFragment;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.pages.CategoryContentListActivity;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.views.EndlessScrollListener;
import com.brivoro.android.colors.views.GridSpacingDecoration;
import com.brivoro.android.colors.views.RecyclerViewHeader;

import java.util.ArrayList;

/**
 * Listens for swipe-to-refresh; showContents registers this listener again after each successful
 * load.
 */
public class ReleaseContentsListPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.header)
    RecyclerViewHeader header;
    @BindView(R.id.popularity_title)
    TextView popularityTitle;
    @BindView(R.id.framelayout_base)
    FrameLayout framelayoutBase;
    @BindView(R.id.release_contents_animater)
    ViewAnimator releaseContentsAnimater;
    @BindView(R.id.error_btn)
    Button errorBtn;
    @BindView(R.id.next_popularity_btn)
    Button nextPopularityBtn;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new instance on each loadContents, so callbacks and load-more requests go
     * through the latest loader; onDestroyView clears its listener, which relies on onCreateView
     * having started a load.
     */
    HomeLoader productLoader = null;
    private Unbinder unbinder;
    /**
     * Set to the loader's list by showContents; later pages are appended to it by
     * onProductsLoaded, and matching items are swapped in by refreshProducts.
     */
    private ArrayList<Product> products = null;
    /**
     * Items shown in the three header slots, passed whole to the detail screen when one of them is
     * tapped.
     */
    private ArrayList<Product> featuredProducts = null;
    @BindView(R.id.featured_work1)
    ImageView featuredWork1;
    @BindView(R.id.featured_work2)
    ImageView featuredWork2;
    @BindView(R.id.featured_work3)
    ImageView featuredWork3;
    @BindView(R.id.category_btn)
    FloatingActionButton categoryBtn;
    @BindView(R.id.category_btn_favorite)
    Button categoryBtnFavorite;
    @BindView(R.id.category_btn_new)
    Button categoryBtnNew;
    @BindView(R.id.category_btn_ranking)
    Button categoryBtnRanking;
    @BindView(R.id.category_window)
    RelativeLayout categoryWindow;
    @BindView(R.id.popup_background)
    View mPopupBackground;
    private ProductRecyclerAdapter adapter = null;
    private PageActivity pageActivity = null;
    /**
     * Parallel arrays: index i names the image view and the heart layout of featured slot i,
     * matching positions 0 to 2 sent from onClick, so both must keep the same length and order.
     */
    private int[] featuredViewIds = {R.id.featured_work1, R.id.featured_work2, R.id.featured_work3};
    private int[] favoriteLayoutIds = {R.id.favorites_layout1, R.id.favorites_layout2, R.id.favorites_layout3};
    private View rootView = null;
    /**
     * Tab position from the "Position" argument, -1 when the argument is absent, handed to each
     * new adapter.
     */
    private int position = 0;
    /**
     * At most one of sortFavorite and sortRanking is true, and both false means the new order;
     * together they pick the loader call in loadContents and in load-more.
     */
    private boolean sortFavorite = false;
    private boolean sortRanking = false;
    /**
     * Last non-empty feature code reported by the loader, sent to the popularity list screen.
     */
    private String featureCode;
    /**
     * Set when a featured slot opens the detail screen; refreshProducts reads and clears it to
     * redraw only the header.
     */
    private boolean awaitingDetailReturn = false;
    private TutorialFader categoryWindowController = null;
    /**
     * Created only when a sort is chosen; every dismissal checks that it exists and is showing,
     * except the login branch of loadFavorites.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Name: newInstance
     * Description: インスタンスを得る
     *
     * @param isColor     カラーかどうか
     * @param contentsKey ワードキー
     * @param position    tabポジション
     * @return ReleaseContentsListPagerFragment
     */
    public static ReleaseContentsListPagerFragment newInstance(boolean isColor, String contentsKey, int position) {
        // Keys read back later: "isColor" picks the colour or line-art request codes,
        // "ContentsKey" seeds the loader's feature code and "Position" becomes the tab position.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isColor", isColor);
        bundle.putString("ContentsKey", contentsKey);
        bundle.putInt("Position", position);

        ReleaseContentsListPagerFragment fragment = new ReleaseContentsListPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ロードが完了した
     */
    private void onProductsLoaded(int page) {
        // Appends one endless-scroll page; a null or empty page leaves the list and adapter
        // untouched but still closes the dialog, while a non-empty one first empties Glide's
        // memory cache.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (productLoader.getProducts() != null && productLoader.getProducts().size() > 0) {
            Glide.get(getContext()).clearMemory();
            products.addAll(productLoader.getProducts());
            adapter.setProducts(products);
            recyclerView.getAdapter().notifyDataSetChanged();
            // The adapter's image cache is also dropped on every third page: pages 3, 6 and 9
            // clear it, pages 4 and 5 do not.
            if (page % 3 == 0) {
                adapter.clearImageCache();
            }
        }
    }

    /**
     * お気に入りをロードする
     */
    private void loadFavorites(String page) {
        // Proceeds only while the parent activity has a current fragment; otherwise nothing is
        // requested and no loader callback follows.
        ReleaseContentsListFragments fragment = (ReleaseContentsListFragments) pageActivity.getCurrentFragment();
        if (fragment != null) {
            // This page's own kind, as the parent's tab can still be another one while the pager
            // builds this page. Color loads use category COLORING with woCode "1", and line art
            // uses LINE_ART with an empty woCode.
            Boolean isColor = getArguments().getBoolean("isColor");
            // With no login token nothing is loaded and the login screen opens with code 1104.
            // progressDialog is non-null here because sortFavorite is only set by
            // onCategorySelected, which creates the dialog first.
            if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
                progressDialog.dismiss();
                AnalyticsTracker.trackShowLogin(3);
                Intent intent = new Intent(getContext(), WelcomeActivity.class);
                startActivityForResult(intent, 1104);
            } else {
                String categoryCode = isColor ? Category.COLORING.getString() : Category.LINE_ART.getString();
                String woCode = isColor ? "1" : "";
                productLoader.loadFavorites(categoryCode, page, woCode);
            }
        }
    }

    /**
     * Fills the header slots from the front of the list; with fewer than three items the later
     * slots keep their earlier image and heart. A null favorite flag is worked out once from
     * priv's favorite date and stored on the product.
     */
    private void showFeaturedWorks(ArrayList<Product> structsPickup) {
        featuredProducts = structsPickup;

        for (int i = 0; i < featuredViewIds.length; i++) {
            ImageView iv = (ImageView) rootView.findViewById(featuredViewIds[i]);
            if (featuredProducts.size() > i) {
                Product product = structsPickup.get(i);

                String url = product.getThumbnailImage().getUrl();
                Glide.with(getContext()).load(url).placeholder(R.drawable.ic_placeholder).into(iv);

                LinearLayout layoutHeart = (LinearLayout) rootView.findViewById(favoriteLayoutIds[i]);
                // Example: a product whose priv has a favorite date gets true and a visible heart;
                // no priv gives false and an invisible heart that still takes up its space.
                if (product.getIsFavorite() == null) {
                    product.setIsFavorite(product.getPriv() != null
                            && product.getPriv().getFavoriteDate() != null ? true : false);
                }
                layoutHeart.setVisibility(product.getIsFavorite() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * コンテンツを表示する
     */
    private void showContents() {
        // Handles the first page of each load with a new adapter and layout manager, so a refresh
        // or sort change replaces the grid rather than appending to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        products = productLoader.getProducts();
        releaseContentsAnimater.setDisplayedChild(1);

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Order 1 gives the featured set; when the loader has none, the earlier featured list is
        // kept.
        if (productLoader.getProductsByOrder(1L) != null) {
            featuredProducts = productLoader.getProductsByOrder(1L);
        }
        // In favorite sort, or with no featured list yet, the featured slots are not redrawn.
        if (!sortFavorite && featuredProducts != null) {
            showFeaturedWorks(featuredProducts);
        }

        // An empty feature from the loader keeps the previous code for the popularity button.
        if (!TextUtils.isEmpty(productLoader.getFeature())) {
            featureCode = productLoader.getFeature();
        }

        Animation animeShow = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_show);
        categoryBtn.startAnimation(animeShow);

        adapter = new ProductRecyclerAdapter(getActivity(), products, PageType.PUBLIC_GALLERY, position);
        // The column count comes from the grid_num_count resource, the same value onCreateView
        // gives the spacing decoration.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_num_count));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Must follow setLayoutManager, because the scroll listener casts the grid's manager to
        // GridLayoutManager.
        attachScrollListener();

        // RecyclerView にアタッチ
        header.attachTo(recyclerView);
    }

    /**
     * カテゴリー選択
     */
    private void onCategorySelected(int id) {
        // An id outside the three sort buttons leaves the flags and icon as they were but still
        // reloads.
        switch (id) {
            case R.id.category_btn_favorite:
                categoryBtn.setImageResource(R.drawable.ic_sort_favorite);
                sortFavorite = true;
                sortRanking = false;
                break;
            case R.id.category_btn_new:
                categoryBtn.setImageResource(R.drawable.ic_sort_new);
                sortFavorite = false;
                sortRanking = false;
                break;
            case R.id.category_btn_ranking:
                categoryBtn.setImageResource(R.drawable.ic_sort_rank_popup);
                sortFavorite = false;
                sortRanking = true;
                break;
        }

        // The dialog stays up until a loader callback, or the login branch of loadFavorites,
        // dismisses it.
        progressDialog = ShareDialogHelper.createProgressDialog(getContext());
        progressDialog.show();

        // Reloads from page "0" under the new flags with a fresh loader, then closes the popup and
        // turns swipe-to-refresh back on.
        loadContents();
        swipeRefreshLayout.setEnabled(true);
        mPopupBackground.setVisibility(View.GONE);
        categoryWindow.setVisibility(View.GONE);
    }

    /**
     * ランキングをロードする
     */
    private void loadRanking(String page) {
        // Same current-fragment gate as loadFavorites but no login check; ranking goes through
        // loadCategory with the same category and woCode choice.
        ReleaseContentsListFragments fragment = (ReleaseContentsListFragments) pageActivity.getCurrentFragment();
        if (fragment != null) {
            Boolean isColor = getArguments().getBoolean("isColor");
            String categoryCode = isColor ? Category.COLORING.getString() : Category.LINE_ART.getString();
            String woCode = isColor ? "1" : "";
            productLoader.loadCategory(categoryCode, page, woCode);
        }
    }

    private void attachScrollListener() {
        // The new grid pages from its start, so the earlier grid's listener goes. showContents
        // attaches the header again after this.
        recyclerView.clearOnScrollListeners();
        // page comes from EndlessScrollListener and serves both as the requested page and as the
        // count for the every-third-page cache clear.
        recyclerView.addOnScrollListener(new EndlessScrollListener((GridLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // Each load-more replaces the loader's listener, so from then on ready callbacks
                // append instead of rebuilding; only loadContents, with its new loader, restores
                // the rebuild path.
                productLoader.setListener(null);
                productLoader.setListener(new HomeLoader.Listener() {
                    @Override
                    public void onHomeReady() {
                        onProductsLoaded(page);
                    }

                    @Override
                    public void onFailed() {
                        // A failed page only shows a toast; the grid, the displayed child and any
                        // dialog are left as they are.
                        Toast.makeText(getContext(), R.string.communication_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPageReady() {
                        onProductsLoaded(page);
                    }
                });
                if (sortFavorite) {
                    loadFavorites(String.valueOf(page));
                } else if (sortRanking) {
                    loadRanking(String.valueOf(page));
                } else {
                    productLoader.loadContent(String.valueOf(page));
                }
            }
        });
    }

    /**
     * ロードする
     */
    public void loadContents() {
        // This local shadows the field: the argument key, not the loader's reported feature, seeds
        // the new loader. The loader gets "1" or "0" for colour, while favorite and ranking calls
        // pass "1" or an empty woCode.
        String featureCode = getArguments().getString("ContentsKey");
        Boolean isColor = getArguments().getBoolean("isColor");

        productLoader = new HomeLoader(getContext(), featureCode, isColor ? "1" : "0");
        productLoader.setListener(new HomeLoader.Listener() {
            @Override
            public void onHomeReady() {
                showContents();
            }

            @Override
            public void onFailed() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                swipeRefreshLayout.setRefreshing(false);
                // Child 2 is the error state; its error button goes back to child 0 and calls
                // loadContents again.
                releaseContentsAnimater.setDisplayedChild(2);
                Toast.makeText(getContext(), R.string.communication_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPageReady() {
                showContents();
            }
        });
        // Every load here starts at page "0": favorites, ranking, or the loader's reload for the
        // new order.
        if (sortFavorite) {
            loadFavorites("0");
        } else if (sortRanking) {
            loadRanking("0");
        } else {
            productLoader.reload();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 42 is handled, popping this fragment manager's back stack; other messages
        // are ignored.
        switch (msg.what) {
            case 42:
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Productを更新する
     *
     * @param activity 親Activity
     */
    public void refreshProducts(PageActivity activity) {
        // Merges products handed back to the activity into this tab; it does nothing before
        // showContents has built an adapter or after onDestroyView has cleared the adapter and the
        // views.
        if (activity.getProducts() == null) {
            return;
        }

        if (adapter == null || recyclerView == null) {
            return;
        }

        // After a featured tap the returned list redraws only the header slots and the grid is
        // left alone.
        if (awaitingDetailReturn) {
            awaitingDetailReturn = false;
            showFeaturedWorks(activity.getProducts());
        } else {
            // Matches by resized image URL: with products [A, B] and a returned B2 whose URL
            // equals B's, the list becomes [A, B2]. ArrayList.set is not a structural change, so
            // replacing during the inner loop does not throw ConcurrentModificationException.
            if (products != null) {
                for (Product newProduct : activity.getProducts()) {
                    for (Product product : products) {
                        if (product.getResizedImage().getUrl().equals(newProduct.getResizedImage().getUrl())) {
                            int index = products.indexOf(product);
                            products.set(index, newProduct);
                        }
                    }
                }
            }
            adapter.setProducts(products);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the flag and the icon fall back to the new order when the user returns from login
        // still without a token; the list is not reloaded here.
        if (requestCode == 1104
                && TextUtils.isEmpty(PreferenceHelper
                .getInstance().getToken(getContext()))) {
            sortFavorite = false;
            categoryBtn.setImageResource(R.drawable.ic_sort_new);
        }
    }

    @OnClick({R.id.category_btn, R.id.category_btn_new, R.id.category_btn_ranking,
            R.id.category_btn_favorite, R.id.featured_work1, R.id.featured_work2,
            R.id.featured_work3, R.id.next_popularity_btn, R.id.popup_background,
            R.id.error_btn})
    public void onClick(View v) {
        // Every click, closing the popup included, is ignored while the loader is busy.
        if (productLoader != null && productLoader.isBusy()) {
            return;
        }

        Boolean isColor = getArguments().getBoolean("isColor");
        Intent intent =  null;
        switch (v.getId()) {
            case R.id.category_btn:
                // Toggles the sort popup; while it is open swipe-to-refresh is turned off and the
                // dimmed background is shown.
                if (categoryWindow.getVisibility() == View.GONE) {
                    swipeRefreshLayout.setEnabled(false);
                    mPopupBackground.setVisibility(View.VISIBLE);
                    categoryWindow.setVisibility(View.VISIBLE);
                    categoryWindowController.start();
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    mPopupBackground.setVisibility(View.GONE);
                    categoryWindow.setVisibility(View.GONE);
                }
                return;
            case R.id.category_btn_favorite:
                onCategorySelected(v.getId());
                return;
            case R.id.category_btn_new:
                onCategorySelected(v.getId());
                return;
            case R.id.category_btn_ranking:
                onCategorySelected(v.getId());
                return;
            case R.id.error_btn:
                releaseContentsAnimater.setDisplayedChild(0);
                loadContents();
                return;
            case R.id.next_popularity_btn:
                // Opens the popularity list with the last featureCode, the same woCode choice as
                // the loads, and whether a login token exists.
                String title = getString(R.string.popularity_title);
                intent = new Intent(getActivity(), CategoryContentListActivity.class);
                intent.putExtra("Title", title);
                intent.putExtra("FeatureCode", featureCode);
                intent.putExtra("woCode", isColor ? "1" : "");
                intent.putExtra("LoginState", !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext())));
                startActivity(intent);
                return;
            case R.id.popup_background:
                // Tapping the dimmed background acts as a tap on the sort button, which closes the
                // popup because it is visible.
                onClick(categoryBtn);
                return;
            // The three featured cases break instead of returning, so they alone reach the shared
            // extras below; each id bound in @OnClick has a case, so intent is set whenever that
            // code runs.
            case R.id.featured_work1:
                intent = new Intent(getActivity(), ContentsDetailActivity.class);
                intent.putExtra("Position", 0);
                awaitingDetailReturn = true;
                break;
            case R.id.featured_work2:
                intent = new Intent(getActivity(), ContentsDetailActivity.class);
                intent.putExtra("Position", 1);
                awaitingDetailReturn = true;
                break;
            case R.id.featured_work3:
                intent = new Intent(getActivity(), ContentsDetailActivity.class);
                intent.putExtra("Position", 2);
                awaitingDetailReturn = true;
                break;
        }
        intent.putExtra("PageType", 0);
        intent.putExtra("contentsData", featuredProducts);
        // Started from the activity, so the result with code 1168 goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 1168);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.release_contents_list_pager_fragment_layout, container, false);
        // Views must be bound before anything below touches them; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        pageActivity = (PageActivity) getActivity();
        position = getArguments().getInt("Position", -1);

        // item offset をセット
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.item_offset)
                , getResources().getInteger(R.integer.grid_num_count)));

        //Loadingを表示する
        releaseContentsAnimater.setDisplayedChild(0);

        //popup windowのアニメションを初期化
        categoryWindowController = new TutorialFader(getActivity()
                , categoryBtnNew, categoryBtnRanking, categoryBtnFavorite);

        // The first load starts as soon as the view exists, with child 0 showing until a callback
        // switches it.
        loadContents();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Glide.get(getContext()).clearMemory();

        // The header, adapter cache and listeners are cleared while the bound views still exist,
        // since unbind at the end nulls them.
        header.detach();

        //Adapter
        if (adapter != null) {
            adapter.clearImageCache();
            adapter = null;
        }

        rootView = null;

        //categoryBtn
        categoryBtn.setOnClickListener(null);

        //mPopupBackground
        mPopupBackground.setOnClickListener(null);

        //SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(null);

        //Products
        if (products != null) {
            // The lists are emptied and dropped along with the adapter, so refreshProducts returns
            // early until a new view is built.
            products.clear();
            products = null;
        }

        //Featured Products
        if (featuredProducts != null) {
            featuredProducts.clear();
            featuredProducts = null;
        }

        //ProductLoader
        productLoader.setListener(null);

        // With the listener gone no callback dismisses the sort dialog, so it is dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Image resources held by the buttons and the featured image views are released through
        // the helper before the bindings go.
        ShareDialogHelper.releaseViewImages(errorBtn);
        ShareDialogHelper.releaseViewImages(nextPopularityBtn);
        ShareDialogHelper.releaseViewImages(featuredWork1);
        ShareDialogHelper.releaseViewImages(featuredWork2);
        ShareDialogHelper.releaseViewImages(featuredWork3);

        // Last step: nulls every bound view and removes the click listeners set at binding; a
        // second call throws.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Reloads from page "0" in the current sort; showContents or onFailed turn the spinner
        // off.
        loadContents();
    }
}
