/*
 * One page of the tabbed list; its position argument decides what it shows. Positions 0 and 1 list
 * local files, filtered by a boolean stored per file name. Position 2 shows a paged grid of
 * products fetched by ProductListLoader, and only when a stored token exists. A ViewAnimator
 * switches between five children, used as loading (0), login prompt (1), content grid (2), error
 * (3) and empty (4). Swipe refresh, the error button, the category buttons, login return and
 * endless scrolling all call the loader again with currentCategory and sortOrder.
 */
package com.brivoro.android.colors.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.brivoro.android.colors.adapter.ContentsAdapter;
import com.brivoro.android.colors.adapter.ProductRecyclerAdapter;
import com.brivoro.android.colors.banner.TutorialFader;
import com.brivoro.android.colors.base.BaseFragment;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.loader.ProductListLoader;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.EndlessScrollListener;
import com.brivoro.android.colors.views.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserContentsPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.user_contents_animater) ViewAnimator userContentsAnimater;
    @BindView(R.id.error_btn) Button errorBtn;
    @BindView(R.id.empty_data_btn) FrameLayout emptyDataBtn;
    @BindView(R.id.login_btn) FrameLayout loginBtn;
    @BindView(R.id.text_empty_description) TextView textEmptyDescription;
    @BindView(R.id.text_empty_title) TextView textEmptyTitle;
    @BindView(R.id.text_login_description) TextView textLoginDescription;
    @BindView(R.id.image_empty_icon) ImageView imageEmptyIcon;
    @BindView(R.id.category_btn) FloatingActionButton categoryBtn;
    @BindView(R.id.category_btn_line) Button categoryBtnLine;
    @BindView(R.id.category_btn_color) Button categoryBtnColor;
    @BindView(R.id.category_btn_all) Button categoryBtnAll;
    @BindView(R.id.category_window) RelativeLayout categoryWindow;
    @BindView(R.id.popup_background) View mPopupBackground;

    ContentsAdapter contentsAdapter = null;
    ProductRecyclerAdapter productAdapter = null;
    ProductListLoader productLoader = null;
    View rootView = null;
    private PageActivity pageActivity = null;
    /**
     * Passed unchanged to every loader request; nothing in this class changes it.
     */
    private String sortOrder = "1";
    private String[] categoryLabels;
    String currentCategory = Category.LINE_AND_COLORING.getString();
    /**
     * The indexes match the buttons in onClick: 0 for line art, 1 for coloring, 2 for both. The
     * default currentCategory equals entry 2.
     */
    private String[] categories = {
            Category.LINE_ART.getString(),//0
            Category.COLORING.getString(),//1
            Category.LINE_AND_COLORING.getString()//2
    };
    /**
     * Read from the "Position" argument in onCreateView before reloadContents branches on it.
     */
    int pagePosition = 0;
    private Unbinder binding;
    private ProgressDialog progressDialog = null;
    private TutorialFader categoryMenu = null;
    /**
     * Replaced by showProductGrid and setProducts, and appended to by the load-more listener.
     */
    private ArrayList<Product> products = new ArrayList<>();

    public static UserContentsPagerFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("Position", position);
        UserContentsPagerFragment fragment = new UserContentsPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The loader is reused, and its listener is replaced on every call. This also replaces the
     * append listener that onLoadMore installs, so results go back through showProductGrid. The
     * request always asks for page "0", so a result replaces the whole grid. Both callbacks
     * dismiss the dialog that changeCategory may have shown.
     */
    private void loadProducts(String category) {
        if (productLoader == null) {
            productLoader = new ProductListLoader(getContext());
        }
        productLoader.setListener(new ProductListLoader.Listener() {
            @Override
            public void onLoaded() {
                if( progressDialog != null && progressDialog.isShowing() ) {
                    progressDialog.dismiss();
                }
                showProductGrid();
            }

            @Override
            public void onError() {
                if( progressDialog != null && progressDialog.isShowing() ) {
                    progressDialog.dismiss();
                }
                userContentsAnimater.setDisplayedChild(3);
                Toast.makeText(getContext(), R.string.communication_error, Toast.LENGTH_LONG).show();
            }
        });
        productLoader.loadProducts(category, "0", sortOrder);

    }

    /**
     * A non-empty list shows the grid and hides the category button and swipe refresh, which
     * belong to the remote page. An empty list shows the empty child: page 0 gets the color texts
     * and icon, and any other page gets the line texts and icon.
     */
    private void showContents() {
        List<String> files = getFilteredNames();

        if( files.size() > 0) {
            swipeRefreshLayout.setEnabled(false);

            userContentsAnimater.setDisplayedChild(2);
            categoryBtn.setVisibility(View.GONE);
            contentsAdapter = new ContentsAdapter(getActivity(), pagePosition, files);
            contentsAdapter.setListener(new ContentsAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    List<String> filteredFiles = getFilteredNames();
                    // A new adapter is built from disk on each change instead of updating the old
                    // one. It keeps this listener, so later changes refresh too.
                    contentsAdapter = new ContentsAdapter( getActivity(), pagePosition, filteredFiles);
                    contentsAdapter.setListener(this);
                    recyclerView.setAdapter( contentsAdapter );
                }
            });
            recyclerView.setAdapter(contentsAdapter);
        } else {
            userContentsAnimater.setDisplayedChild(4);
            if (pagePosition == 0) {
                textEmptyTitle.setText(getActivity().getString(R.string.empty_data_btn_color));
                imageEmptyIcon.setImageResource(R.drawable.tab_home_active);
                textEmptyDescription.setText(R.string.message_empty_color_description);
            } else {
                textEmptyTitle.setText(getActivity().getString(R.string.empty_data_btn_line));
                imageEmptyIcon.setImageResource(R.drawable.tab_create_active);
                textEmptyDescription.setText(R.string.message_empty_line_description);
            }
        }
    }

    /**
     * The file names to drop are collected first and removed afterwards, so the list is not
     * changed while it is being indexed. For example, with files a and b, where a_isColor is true
     * and b_isColor is false, page 0 returns [a], page 1 returns [b], and page 2 returns both.
     */
    private List<String> getFilteredNames() {
        List<String> files = FileUtils.listMdpFiles(getContext().getApplicationContext());
        final int count = files.size();
        ArrayList<String> filteredNames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            boolean isColor = PreferenceHelper.getInstance().getBoolean(getContext(), files.get(i) + "_isColor");

            //Color category
            if (pagePosition == 0 && !isColor) {
                //have only color
                filteredNames.add(files.get(i));
            } else if (pagePosition == 1 && isColor) {
                //Line category
                filteredNames.add(files.get(i));
            }
        }
        for (String file: filteredNames) {
            files.remove(file);
        }
        filteredNames.clear();
        return files;
    }

    private void showProductGrid() {
        // The loader's current result becomes the list. An empty result shows the empty child with
        // the publish prompt instead of a grid.
        products = productLoader.getProducts();
        if (products.size() == 0) {
            userContentsAnimater.setDisplayedChild(4);
            textEmptyTitle.setText(getActivity().getString(R.string.empty_data_btn_my_public_content));
            imageEmptyIcon.setImageResource(R.drawable.tab_garally_active);
            textEmptyDescription.setText(R.string.prompt_publish);
        } else {
            userContentsAnimater.setDisplayedChild(2);
            if( swipeRefreshLayout != null ) {
                swipeRefreshLayout.setRefreshing(false);
                // The refresh listener is registered only here, so pull-to-refresh works only
                // after a non-empty load has succeeded.
                swipeRefreshLayout.setOnRefreshListener(this);
            }
            productAdapter = new ProductRecyclerAdapter(getActivity(), products, PageType.MY_GALLERY, pagePosition);
            recyclerView.setAdapter(productAdapter);

            // The new grid pages from its start, so the earlier grid's listener goes.
            recyclerView.clearOnScrollListeners();
            // On page 2, the loader's listener is swapped so that each later page is appended to
            // products instead of replacing them. The page number that EndlessScrollListener
            // passes is sent to the loader as a string.
            recyclerView.addOnScrollListener(new EndlessScrollListener((GridLayoutManager)recyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int pageNumber) {
                    if (pagePosition == 2) {
                        productLoader.setListener(new ProductListLoader.Listener() {
                            @Override
                            public void onLoaded() {
                                // An empty or null page leaves the grid as it is.
                                if (productLoader.getProducts() != null && productLoader.getProducts().size() > 0) {
                                    products.addAll(productLoader.getProducts());
                                    productAdapter.setProducts(products);
                                    productAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError() {
                                userContentsAnimater.setDisplayedChild(3);
                            }
                        });
                    }
                    productLoader.loadProducts(currentCategory, String.valueOf(pageNumber), sortOrder);
                }
            });
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_show);
            categoryBtn.startAnimation(anim);
        }
    }
    /**
     * The adapter and layout manager are cleared before a state is chosen. A GridLayoutManager,
     * with its column count from resources, is attached last; showProductGrid casts the layout
     * manager to that type.
     */
    public void reloadContents() {
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        recyclerView.setHasFixedSize(true);
        if (pagePosition == 2) {
            //Check login
            if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
                userContentsAnimater.setDisplayedChild(0);
                loadProducts(currentCategory);
            } else {
                userContentsAnimater.setDisplayedChild(1);
                textLoginDescription.setText(R.string.message_empty_artwork_description);
            }
        } else {
            showContents();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_num_count)));
    }

    @Override
    public void handleMessage(Message msg) {
        //Handle FragmentActivity message in local handler here.

        if (msg.what == 42) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The progress dialog is dismissed by the loadProducts callbacks. currentCategory is stored
     * before the load, so refresh, retry and later pages use the new category.
     */
    public void changeCategory(String category) {
        progressDialog = ShareDialogHelper.createProgressDialog(getContext());
        progressDialog.show();
        currentCategory = category;
        categoryWindow.setVisibility(View.GONE);
        loadProducts(category);
    }

    /**
     * Products are replaced only when the product grid exists and the list is non-empty.
     * Otherwise, pages 0 and 1 reread their files, and page 2 keeps what it shows. The parent's
     * onPageSelected passes null here to force that reread.
     */
    public void setProducts(ArrayList<Product> productsList) {
        if (productAdapter != null && (productsList != null && productsList.size() > 0)) {
            products = productsList;
            productAdapter.setProducts(products);
            productAdapter.notifyDataSetChanged();
        } else {
            //Reset
            if (pagePosition != 2) {
                showContents();
            }
        }
    }

    /**
     * With a token, only the login child moves to loading and fetches. Without a token, the grid
     * or loading child changes to the login prompt. The error and empty children stay as they are
     * in both cases.
     */
    public void refreshLoginState() {
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
            if (userContentsAnimater.getDisplayedChild() == 1) {
                userContentsAnimater.setDisplayedChild(0);
                loadProducts(currentCategory);
            }
        } else if (userContentsAnimater.getDisplayedChild() == 2 || userContentsAnimater.getDisplayedChild() == 0 ) {
            userContentsAnimater.setDisplayedChild(1);
            textLoginDescription.setText(R.string.message_empty_artwork_description);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1104 is the request code used when login_btn starts WelcomeActivity. The result code is
        // ignored; the stored token alone decides whether page 2 loads.
        if ((requestCode == 1104)) {
            if(pagePosition == 2) {
                if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
                    userContentsAnimater.setDisplayedChild(0);
                    loadProducts(currentCategory);
                }
            }
        }
    }

    @OnClick({R.id.error_btn, R.id.category_btn, R.id.popup_background, R.id.login_btn, R.id.empty_data_btn,
            R.id.category_btn_line, R.id.category_btn_color, R.id.category_btn_all})
    public void onClick(View v) {

        // Clicks are ignored while a load runs. productLoader is created in onCreateView, so it is
        // set by the time the bound buttons exist.
        if( productLoader.isBusy() ) {
            return;
        }

        switch (v.getId()) {
            case R.id.error_btn:
                //Load again
                userContentsAnimater.setDisplayedChild(0);
                loadProducts(currentCategory);
                break;
            case R.id.empty_data_btn:
                // Asks the hosting PageActivity to select the tab with this page's position.
                pageActivity.selectTab(pagePosition);
                break;
            case R.id.category_btn_line:
                // Each category button closes the popup, turns swipe refresh back on, loads its
                // category, and sets the matching icon on the floating button.
                swipeRefreshLayout.setEnabled(true);
                mPopupBackground.setVisibility(View.GONE);
                categoryWindow.setVisibility(View.GONE);
                changeCategory(categories[0]);
                categoryBtn.setImageResource(R.drawable.ic_floating_line);
                break;
            case R.id.category_btn_color:
                swipeRefreshLayout.setEnabled(true);
                mPopupBackground.setVisibility(View.GONE);
                categoryWindow.setVisibility(View.GONE);
                changeCategory(categories[1]);
                categoryBtn.setImageResource(R.drawable.ic_floating_color);
                break;
            case R.id.category_btn_all:
                swipeRefreshLayout.setEnabled(true);
                mPopupBackground.setVisibility(View.GONE);
                categoryWindow.setVisibility(View.GONE);
                changeCategory(categories[2]);
                categoryBtn.setImageResource(R.drawable.ic_floating_all);
                break;
            case R.id.category_btn:
                // Toggles the category popup. Swipe refresh is off while the popup is open.
                if (categoryWindow.getVisibility() == View.GONE) {
                    swipeRefreshLayout.setEnabled(false);
                    mPopupBackground.setVisibility(View.VISIBLE);
                    categoryWindow.setVisibility(View.VISIBLE);
                    categoryMenu.start();
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    categoryWindow.setVisibility(View.GONE);
                    mPopupBackground.setVisibility(View.GONE);
                }
                break;
            case R.id.popup_background:
                // A tap on the background goes through the category_btn branch, which closes the
                // popup while it is open.
                onClick(categoryBtn);
                break;
            case R.id.login_btn:
                AnalyticsTracker.trackShowLogin(4);

                Intent intent = new Intent(getContext(), WelcomeActivity.class);
                // Uses the same request code that onActivityResult checks for.
                startActivityForResult(intent, 1104);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.user_contents_pager_item, container, false);

        binding = ButterKnife.bind(this, rootView);

        // The loader is created and pagePosition is read before reloadContents, because
        // reloadContents may load at once and branches on the position. The cast requires the host
        // to be a PageActivity.
        productLoader= new ProductListLoader(getContext());
        categoryLabels = new String[] {getContext().getString(R.string.content_line), getContext().getString(R.string.content_color), getContext().getString(R.string.all)};

        categoryMenu = new TutorialFader(getActivity(), categoryBtnAll, categoryBtnColor, categoryBtnLine);

        //Add decoration
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.item_offset),
                getResources().getInteger(R.integer.grid_num_count)));

        pagePosition = this.getArguments().getInt("Position");
        pageActivity = ((PageActivity)getActivity());

        reloadContents();

        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        Glide.get(getContext()).clearMemory();

        categoryBtn.setOnClickListener(null);
        loginBtn.setOnClickListener(null);
        errorBtn.setOnClickListener(null);
        mPopupBackground.setOnClickListener(null);
        recyclerView.setAdapter(null);
        productAdapter = null;
        if (contentsAdapter != null) {
            contentsAdapter.setListener(null);
        }
        swipeRefreshLayout.setOnRefreshListener(null);
        // Runs after the listeners and adapters are cleared. unbind comes last, because these
        // lines still use the bound views.
        productLoader.reset();

        binding.unbind();
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once. Page 0 of the current category is then reloaded, and
        // showProductGrid replaces the grid with it.
        swipeRefreshLayout.setRefreshing(false);
        loadProducts(currentCategory);
    }
}
