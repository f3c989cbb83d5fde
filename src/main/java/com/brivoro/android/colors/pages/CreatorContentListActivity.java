/*
 * Shows one creator's works in a paged grid, together with their icon, name, work count and a
 * follow or unfollow button. onCreate reads the creator from Intent extras, then starts loadPage
 * for page 0 and refreshFollowButtons. ProductListLoader reports back through a listener, and
 * showContent builds a fresh adapter over the shared products list. showContent also installs a
 * scroll listener that appends later pages to that same list. categoryAnimater switches between
 * loading (0), list (1) and error (2) children, and the products list is exchanged with other
 * screens through the "ContentData" extra.
 */
package com.brivoro.android.colors.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.ProductRecyclerAdapter;
import com.brivoro.android.colors.loader.FollowPresenter;
import com.brivoro.android.colors.loader.ProductListLoader;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.EndlessScrollListener;
import com.brivoro.android.colors.views.GridSpacingDecoration;
import com.meg7.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * クリエイター作品一覧画面
 * 
 * 指定したクリエイターの作品一覧を表示する。
 */
public class CreatorContentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.category_animater)
    ViewAnimator categoryAnimater;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.error_btn)
    Button errorBtn;
    @BindView(R.id.user_icon)
    CircleImageView userIcon;
    @BindView(R.id.content_count)
    TextView mContentCount;
    @BindView(R.id.add_follow_btn)
    Button mAddFollowBtn;
    @BindView(R.id.remove_follow_btn)
    Button mRemoveFollowBtn;

    /**
     * Filled from the "UserId", "UserName" and "IconUrl" extras in onCreate; userId keys both
     * product and follow requests, and userName fills missing area titles.
     */
    String userId = "";
    String userName = "";
    String iconUrl = "";
    /**
     * The list the grid shows: replaced by showContent and onActivityResult, extended by each
     * load-more page, and handed back under "ContentData" on toolbar navigation; null until the
     * first successful load.
     */
    ArrayList<Product> products = null;

    /**
     * Only ever set to 0 in this class (onRefresh resets it), so retries and refreshes restart
     * from the first page; later pages use the scroll listener's own counter.
     */
    private int pageIndex = 0;
    private String woCode = "";
    /**
     * Starts from the "LoginState" extra (true when absent) and is compared with the current token
     * in onActivityResult to notice a login or logout made elsewhere.
     */
    private boolean loginState = false;
    private ProductRecyclerAdapter gridAdapter = null;
    ProductListLoader contentLoader = null;
    FollowPresenter followController = null;

    /**
     * 指定したページの作品を読み込む
     *
     * @param sPageIndex ページ番号
     */
    private void loadPage(String sPageIndex) {
        // Created once and reused, so getProducts, getCount and getNumPages describe the most
        // recent request.
        if (contentLoader == null) {
            contentLoader = new ProductListLoader(getApplicationContext());
        }

        // Each call replaces the loader's listener with one that rebuilds the whole grid, so a
        // plain loadPage shows its page as a fresh list.
        contentLoader.setListener(new ProductListLoader.Listener() {
            @Override
            public void onLoaded() {
                showContent();
            }

            @Override
            public void onError() {
                // The swipe gesture is not re-enabled here; only showContent turns it back on.
                swipeRefreshLayout.setRefreshing(false);
                // エラー表示に切り替える
                categoryAnimater.setDisplayedChild(2);

                Toast.makeText(getApplicationContext(),
                        R.string.communication_error,
                        Toast.LENGTH_LONG).show();

            }
        });

        contentLoader.loadProducts(Category.LINE_AND_COLORING.getString(), sPageIndex, woCode,userId);
    }

    /**
     * areaTitleが設定されていない場合に、ユーザの名前をセットする。
     *
     * @param products プロダクトリスト
     */
    private void fillAreaTitles(ArrayList<Product> products) {
        // Only null titles are replaced; an empty string is kept, and userName itself may be null
        // when the "UserName" extra was absent.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);

            if (product.getAreaTitle() == null) {
                product.setAreaTitle(userName);
            }
        }
    }

    /**
     * フォローボタンの表示を更新する
     */
    private void refreshFollowButtons() {
        if (followController == null) {
            followController = new FollowPresenter(getApplicationContext());
        }

        // 非ログインなら、フォローボタンは表示してはいけない
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getApplicationContext()))) {
            // Without a token both buttons are hidden and disabled, and no user request is made.
            mAddFollowBtn.setVisibility(View.GONE);
            mAddFollowBtn.setEnabled(false);
            mRemoveFollowBtn.setVisibility(View.GONE);
            mRemoveFollowBtn.setEnabled(false);
            return;
        }

        followController.setListener(new FollowPresenter.FollowListener() {

            @Override
            public void onFollowsLoaded() { /* noop */ }

            @Override
            public void onFollowsError() { /* noop */ }

            /**
             * ユーザー情報を受信した場合
             */
            @Override
            public void onUserLoaded() {

                if (followController.getUser() == null) {
                    return;
                }

                // Only the exact string "1" counts as following; any other value, including null,
                // shows the follow button.
                if ("1".equals(followController.getUser().getIsFollow())) {
                    mAddFollowBtn.setVisibility(View.GONE);
                    mRemoveFollowBtn.setVisibility(View.VISIBLE);
                    mRemoveFollowBtn.setEnabled(true);
                }
                else {
                    mRemoveFollowBtn.setVisibility(View.GONE);
                    mAddFollowBtn.setVisibility(View.VISIBLE);
                    mAddFollowBtn.setEnabled(true);
                }
            }

            /**
             * エラーが発生した場合
             */
            @Override
            public void onError() { /* noop */ }
        });

        followController.loadUser(userId);
    }

    /**
     * 作品リストの取得
     */
    private ArrayList<Product> fetchProducts() {
        // Null before the first loadPage, which makes showContent and the load-more listener
        // return without touching the grid.
        if (contentLoader != null) {
            return contentLoader.getProducts();
        }

        return null;
    }

    /**
     * 一覧を表示する
     */
    private void showContent() {
        products = fetchProducts();
        // On null the view stays on whatever child was showing, usually the loading one.
        if (products == null) {
            return;
        }

        // The label takes the loader's total count rather than products.size(), so it does not
        // grow as pages are appended.
        if (contentLoader != null) {
            mContentCount.setText(String.valueOf(contentLoader.getCount()));
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            // The refresh listener is attached only here, so pulling to refresh does nothing until
            // a first page has arrived.
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // 一覧表示に切り替える
        categoryAnimater.setDisplayedChild(1);

        // areaTitleが必ずセットされるように、ユーザの名前をセットしておく。
        fillAreaTitles(products);

        // A new adapter is made on each full load, so the load-more listener below appends into
        // the adapter and list of the latest rebuild.
        gridAdapter = new ProductRecyclerAdapter(this, products, PageType.PUBLIC_GALLERY, -1);
        // recyclerView is null after onDestroy, so a load finishing late stops here.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.grid_num_count)));
        recyclerView.setAdapter(gridAdapter);

        // The new grid pages from its start, so the earlier grid's listener goes.
        recyclerView.clearOnScrollListeners();
        //  RecyclerViewにリスナを登録しRecyclerViewがスクロールされた時のリスナを設定
        recyclerView.addOnScrollListener(new EndlessScrollListener((GridLayoutManager)recyclerView.getLayoutManager()) {

            @Override
            public void onLoadMore(int currentPage) {

                // Pages count from 0: with getNumPages() at 3, currentPage 1 and 2 load pages "1"
                // and "2", while 3 or more returns without a request.
                if (contentLoader.getNumPages() <= currentPage) {
                    return;
                }

                // loadPageする前に一旦Listenerを外しておく。
                contentLoader.setListener(null);

                // loadPage installs its rebuild listener, and the appending listener set next
                // replaces it, so the new page is added rather than replacing the list; this holds
                // when the loader reports after loadProducts returns.
                loadPage(String.valueOf(currentPage));

                contentLoader.setListener(new ProductListLoader.Listener() {
                    @Override
                    public void onLoaded() {
                        // Here fetchProducts yields the page just loaded; an empty or missing page
                        // adds nothing.
                        List<Product> products = fetchProducts();
                        if (products == null || products.size() <= 0) {
                            return;
                        }

                        Glide.get(getApplicationContext()).clearMemory();

                        // Appending to the field rather than the local keeps earlier pages;
                        // fillAreaTitles then walks the whole list again but only touches titles
                        // still null.
                        CreatorContentListActivity.this.products.addAll(products);
                        // areaTitleが必ずセットされるように、ユーザの名前をセットしておく。
                        fillAreaTitles(CreatorContentListActivity.this.products);
                        gridAdapter.setProducts(CreatorContentListActivity.this.products);
                        // Through gridAdapter, since onDestroy may have cleared recyclerView.
                        gridAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError() {
                        // Noop
                    }
                });
            }
        });
    }

    /**
     * ユーザをフォロー
     */
    private void followUser() {
        if (followController == null) {
            followController = new FollowPresenter(getApplicationContext());
        }
        // The buttons are swapped before the request is sent, so the shown state follows the tap
        // rather than the server's answer.
        mAddFollowBtn.setVisibility(View.GONE);
        mRemoveFollowBtn.setVisibility(View.VISIBLE);
        mRemoveFollowBtn.setEnabled(true);
        // Following goes through follow, while unfollowUser uses unfollow.
        followController.follow(userId);
    }

    /**
     * ユーザのフォローを解除
     */
    private void unfollowUser() {
        if (followController == null) {
            followController = new FollowPresenter(getApplicationContext());
        }
        // Mirrors followUser: the follow button is shown and enabled before unfollow is sent.
        mRemoveFollowBtn.setVisibility(View.GONE);
        mAddFollowBtn.setVisibility(View.VISIBLE);
        mAddFollowBtn.setEnabled(true);
        followController.unfollow(userId);
    }

    @Override
    public void onCleanup() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result or a missing Intent skips this block and reloads page 0 below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean _loginState = !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getApplicationContext()));

            // 離席中にログイン状態が変更されたらフォローボタンの表示を更新する
            if (loginState != _loginState) {
                // After a login change the follow buttons are refreshed and the code falls through
                // to reload page 0.
                loginState = _loginState;
                refreshFollowButtons();
            } else {
                // With the same login state, the list returned under "ContentData" replaces
                // products without a reload; if the adapter or view is missing, nothing is
                // replaced but the method still returns before reloading.
                if (gridAdapter != null && recyclerView != null) {
                    products = (ArrayList<Product>) data.getSerializableExtra("ContentData");
                    gridAdapter.setProducts(products);
                    recyclerView.getAdapter().notifyDataSetChanged();

                    // areaTitleが必ずセットされるように、ユーザの名前をセットしておく。
                    fillAreaTitles(products);
                }
                return;
            }
        }
        loadPage("0");
    }

    @OnClick({R.id.add_follow_btn, R.id.error_btn, R.id.remove_follow_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_follow_btn:
                followUser();
                break;

            // The retry restores the loading view, checks the follow state again and requests
            // pageIndex, which is 0.
            case R.id.error_btn:
                // 読み込み中表示に切り替える
                categoryAnimater.setDisplayedChild(0);

                refreshFollowButtons();
                loadPage(String.valueOf(pageIndex));
                break;

            case R.id.remove_follow_btn:
                unfollowUser();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the bound view fields are used immediately
        // after it.
        setContentView(R.layout.creator_content_list_layout);
        super.onCreate(savedInstanceState);

        // Kept off until showContent finishes a first load, so a pull cannot start a refresh
        // during the initial request.
        swipeRefreshLayout.setEnabled(false);

        userId = getIntent().getStringExtra("UserId");
        userName = getIntent().getStringExtra("UserName");
        iconUrl = getIntent().getStringExtra("IconUrl");

        //ユーザーアイコンの読み込み
        if (TextUtils.isEmpty(iconUrl)) {
            userIcon.setImageResource(R.drawable.ic_action_social_person);
        }
        else {
            GlideDrawableImageViewTarget target;
            target = new GlideDrawableImageViewTarget(userIcon);
            Glide.with(getApplicationContext()).load(iconUrl).into(target);
        }

        //ユーザーネームの設定
        mUserName.setText(userName);
        categoryAnimater.setDisplayedChild(0);

        woCode = getIntent().getStringExtra("woCode");
        this.loginState = getIntent().getBooleanExtra("LoginState", true);
        recyclerView.setHasFixedSize(true);

        int spacing = getResources().getDimensionPixelSize(R.dimen.item_offset);
        int numColumns = getResources().getInteger(R.integer.grid_num_count);

        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, numColumns));

        loadPage(String.valueOf(pageIndex));
        refreshFollowButtons();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes back the current list, appended pages included, or null if nothing has
                // loaded yet.
                intent.putExtra("ContentData", products);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Glide.get(getApplicationContext()).clearMemory();
        // Clearing recyclerView makes showContent and onActivityResult skip the grid if a load or
        // result arrives after destruction.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        swipeRefreshLayout.setOnRefreshListener(null);

        ShareDialogHelper.releaseViewImages(errorBtn);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Disabled while loading; showContent re-enables it and stops the spinner on success.
        swipeRefreshLayout.setEnabled(false);
        pageIndex = 0;
        loadPage(String.valueOf(pageIndex));
    }
}
