/*
 * Shows the signed-in user's follow list in a ListView inside a ViewAnimator that switches between
 * loading, content, error and empty pages. onCreateView binds the views and, only when a stored
 * token exists, calls loadFollows. loadFollows creates a FollowPresenter on demand and fetches
 * page 0; its callback appends the results to the adapter and picks the content or empty page.
 * Scrolling to the last row fetches the next page. A pull to refresh, the error button or a return
 * from the creator screen clears the adapter and loads again. Tapping a row opens that creator's
 * content list.
 */
package com.brivoro.android.colors.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.FollowAdapter;
import com.brivoro.android.colors.base.BaseFragment;
import com.brivoro.android.colors.entity.Follow;
import com.brivoro.android.colors.loader.FollowPresenter;
import com.brivoro.android.colors.pages.CreatorContentListActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;

/**
 * <pre>
 * ● 概要仕様
 * ・フォローリスト画面の表示。
 * ● プロパティ
 * 　・pageActivity：この画面を表示するアクティビティ
 * 　・rootView：Fragment上に配置されたView領域
 * 　・followLoader：フォローリストのローダー
 * 　・followAdapter：フォローアダプター
 * 　・pageLoading / pageContent / pageError / pageEmpty：ViewAnimatorの表示ページ
 * ● 処理概要
 * 　・ログイン済みの場合、フォローリストを読み込み一覧表示する。
 * </pre>
 */

public class FollowListPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Unbinder unbinder;

    @BindView(R.id.list_follow) ListView mListFollow;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.error_btn) Button mErrorBtn;
    @BindView(R.id.release_contents_animater) ViewAnimator mReleaseContentsAnimater;
    @BindView(R.id.empty_data_btn) FrameLayout mEmptyDataBtn;

    /**
     * Child indices passed to setDisplayedChild. They must match the order of the ViewAnimator's
     * children in fragment_follow_list.
     */
    private int pageLoading = 0;
    private int pageContent = 1;
    private int pageError = 2;
    private int pageEmpty = 3;

    private PageActivity pageActivity = null;
    private View rootView = null;
    private FollowAdapter followAdapter;
    /**
     * Created by loadFollows on first use and then reused, so the state behind getPage and isBusy
     * carries over between loads unless onRefresh resets it.
     */
    FollowPresenter followLoader = null;

    /**
     * @return インスタンス
     */
    public static FollowListPagerFragment newInstance() {
        Bundle args = new Bundle();
        FollowListPagerFragment fragment = new FollowListPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * リスナをセットアップする
     */
    private void setupListeners() {

        // Stops the pull-to-refresh spinner. This runs after each successful load, including one
        // started by a swipe.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListFollow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Follow follow = followAdapter.getItem(i);
                // Null when the follow has no avatar or the avatar URL is empty, so the next
                // screen may receive a null IconUrl extra.
                String imageUrl =
                        follow.getAvatarImage() != null && !TextUtils.isEmpty(follow.getAvatarImage().getUrl())
                                ? follow.getAvatarImage().getUrl() : null;

                openCreatorContents(imageUrl, follow.getId(), follow.getHandleName());
            }
        });

        setupScrollLoading();
    }

    /**
     * スクロールダウンしたときに次ページを読み込むようにする
     */
    private void setupScrollLoading() {
        // Installed only from setupListeners, which runs after a successful load, so followLoader
        // already exists whenever onScroll is called.
        mListFollow.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly while the last row stays visible. The busy check stops
                // a second request from being sent while one is still running.
                if (followLoader.isBusy()) {
                    return;
                }

                // This fires once the last row is on screen. Page numbers start at 0: with
                // getPage() 0 and getNumPage() 3 it loads "1", and once getPage() is 2, page 3
                // stops it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    int page = followLoader.getPage() + 1;
                    if (page >= followLoader.getNumPage()) {
                        return;
                    }

                    followLoader.loadFollows(String.valueOf(page));
                }
            }
        });
    }

    /**
     * @param msg ハンドラに対して送信されるメッセージ
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 42) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 作者コンテンツ一覧画面へ遷移する
     *
     * @param iconUrl  アイコン画像のURL
     * @param userId   ユーザーID
     * @param userName ユーザー名
     */
    public void openCreatorContents(String iconUrl, String userId, String userName) {
        // A follow without an id opens nothing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Intent intent = new Intent(pageActivity, CreatorContentListActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("IconUrl", iconUrl);
        intent.putExtra("woCode", "1");
        // True exactly when a non-empty token is stored.
        intent.putExtra("LoginState",
                !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(pageActivity.getApplication())));
        // Request code 256 is the value onActivityResult checks to reload the list when this
        // screen returns.
        startActivityForResult(intent, 256);
    }

    /**
     * フォローリストの読込み
     */
    public void loadFollows() {
        if (followLoader == null) {
            followLoader = new FollowPresenter(getContext().getApplicationContext());
        }

        // A new listener object is passed on every call, including the reloads from onRefresh and
        // onActivityResult.
        followLoader.setListener(new FollowPresenter.FollowListener() {
            @Override
            public void onFollowsLoaded() {

                // Results that arrive after onDestroyView find the bound views nulled and are
                // dropped.
                if (mReleaseContentsAnimater == null) {
                    return;
                }
                // 通信成功
                if (followAdapter != null && followLoader.getFollows() != null) {
                    // addAll appends, so every reload path clears the adapter first. Paged loads
                    // from onScroll add to the rows already shown.
                    followAdapter.addAll(followLoader.getFollows());
                    followAdapter.notifyDataSetChanged();

                    // The count is checked after appending, so a later page that returns nothing
                    // still leaves the earlier rows on the content page.
                    if (followAdapter.getCount() == 0) {
                        mReleaseContentsAnimater.setDisplayedChild(pageEmpty);
                    } else {
                        mReleaseContentsAnimater.setDisplayedChild(pageContent);
                    }
                    // Listeners are installed again after each successful load.
                    setupListeners();
                }

            }

            @Override
            public void onUserLoaded() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFollowsError() {
                // As in onFollowsLoaded, nothing is shown once onDestroyView has nulled the views.
                if (mReleaseContentsAnimater == null) {
                    return;
                }
                // 通信失敗時、失敗画面を表示する
                mReleaseContentsAnimater.setDisplayedChild(pageError);
            }
        });
        // Always requests page 0; later pages are requested from onScroll.
        followLoader.loadFollows("0");
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        // Request 256 comes from openCreatorContents. The list is loaded again from its first page.
        if (requestCode == 256) {
            // Nothing is reloaded when no token is stored. Unlike onRefresh, this path does not
            // reset the presenter before page 0 is requested.
            if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
                mReleaseContentsAnimater.setDisplayedChild(pageLoading);
                followAdapter.clear();
                loadFollows();
            }
        }
    }

    /**
     * 各ボタンを押したときの動作
     *
     * @param view 押したボタン
     */
    @OnClick({R.id.empty_data_btn, R.id.error_btn})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.empty_data_btn:
                // 未ログイン時はログイン画面を開く
                if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
                    AnalyticsTracker.trackShowLogin(5);
                    startActivityForResult(new Intent(getContext(), WelcomeActivity.class), 1104);
                }
                break;
            case R.id.error_btn:
                // The loading page is shown here because onRefresh never changes the displayed
                // page; only the next load's callback does.
                mReleaseContentsAnimater.setDisplayedChild(pageLoading);
                onRefresh();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_follow_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        pageActivity = (PageActivity) getActivity();

        followAdapter = new FollowAdapter(getContext().getApplicationContext());
        mListFollow.setAdapter(followAdapter);

        // Without a token no request is made, and the empty page is shown; its button opens login.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(pageActivity.getApplication()))) {
            mReleaseContentsAnimater.setDisplayedChild(pageLoading);
            loadFollows();
        } else {
            mReleaseContentsAnimater.setDisplayedChild(pageEmpty);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the bound fields are null. That is why the load callbacks and onRefresh check
        // for null before they touch views.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Returns once the view is gone, since unbind leaves mListFollow null.
        if (followAdapter == null || mListFollow == null) {
            return;
        }

        // The adapter is cleared and the presenter reset before page 0 is requested again, so the
        // list is rebuilt from the first page instead of appended to.
        followAdapter.clear();
        followLoader.reset();
        loadFollows();
    }
}
