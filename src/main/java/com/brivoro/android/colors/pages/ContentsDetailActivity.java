/*
 * Shows products in a swipeable pager that starts at the intent's "Position". Each viewed content
 * ID goes into a pending list, which is sent to the history API in batches. addHistory decides
 * when to send. canSync allows one request at a time, and after the first success at most one per
 * second. sendHistories updates the shared syncing, firstSync and lastSyncTime fields from its
 * callback. Whatever is still pending is sent from onDestroy, and finishWithResult hands the
 * product list and page type back to the caller.
 */
package com.brivoro.android.colors.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.ContentsPagerAdapter;
import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.entity.History;
import com.brivoro.android.colors.entity.HistoryRequestBody;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.MyImageType;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.fragments.ContentsPickupFragment;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ContentsDetailActivity extends BaseActivity {

    @BindView(R.id.detail_view_pager)
    ViewPager detailViewPager;
    @BindView(R.id.contents_detail_layout)
    LinearLayout contentsDetailLayout;

    private String currentContentId;

    /** ヒストリーリクエストを送信した最後の時刻 */
    private Long lastSyncTime = -1L;

    ArrayList<Product> contents = null;
    ContentsPagerAdapter pagerAdapter = null;

    /** 見た作品IDリスト（ヒストリーデータ送信待ち） */
    private List<String> pendingHistory;
    /** ヒストリー同期中フラグ */
    private boolean syncing = false;
    /** ヒストリー同期はこの画面で初の動作か？最初の一回は1秒より経過時間が短くともAPIを叩く。 */
    private boolean firstSync = true;
    /** 呼び出し元のページ種別 */
    private int pageType;

    /**
     * 作品IDをヒストリーに追加。追加済みの作品IDで同期可能なら、溜まったヒストリーを送信する
     *
     * @param contentId 作品ID
     */
    private void addHistory(String contentId) {
        // Trace for views A, B, A: the first A starts a new list and B is appended. The second A
        // is already pending, so if sending is allowed [A, B] is sent, the list is cleared and A
        // is appended again. If sending is not allowed the method returns and the list stays [A,
        // B]. An ID not yet pending is always appended without sending.
        if (pendingHistory == null || pendingHistory.size() == 0) {
            this.pendingHistory = new ArrayList<String>();
        } else if(pendingHistory.indexOf(contentId) > -1) {
            if(!canSync()) {
                return;
            }
            // toHistories copies the IDs into new History objects first, so clearing the list
            // right after does not change the request.
            sendHistories(toHistories(this.pendingHistory));
            pendingHistory.clear();
        }

        pendingHistory.add(contentId);
    }

    /**
     * ヒストリーの送信をキック
     *
     * @param histories 送信内容
     */
    private void sendHistories(List<History> histories) {
        // The flag blocks canSync until the callback runs. A failure only resets the flag, so
        // firstSync and lastSyncTime keep their old values.
        syncing = true;

        HistoryRequestBody requestBody = new HistoryRequestBody(histories);
        Call<Void> call = ApiClient.applicationService.putHistories(
                PreferenceHelper.getInstance().getToken(getApplicationContext()), requestBody);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                syncing = false;
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                syncing = false;
                firstSync = false;
                lastSyncTime = System.currentTimeMillis();
                // onDestroy nulls detailViewPager, so a response that arrives after that empties
                // the pending list.
                if (detailViewPager == null) {
                    pendingHistory.clear();
                }
            }
        });
    }

    /**
     * 作品IDをヒストリーの形に型変換。
     *
     * @param history 作品IDリスト
     * @return Historyリスト
     */
    private List<History> toHistories(List<String> history) {
        List<History> histories = new ArrayList<History>();
        for(String contentId: history) {
            histories.add(new History(contentId));
        }
        return histories;
    }

    /**
     * ヒストリー同期可能条件を返す
     *
     * @return booleanなヒストリー同期可能条件
     */
    private boolean canSync() {
        // Example: with lastSyncTime at 10000, a check at 10999 returns false and a check at 11000
        // returns true.
        if (syncing) {
            return false;
        } else if(firstSync) {
            return true;
        } else {
            return (System.currentTimeMillis() - lastSyncTime) >= 1000L;
        }
    }

    public void finishWithResult(final int requestCode) {
        final Intent returnIntent = new Intent();
        // contents is null when the screen was opened for a MY_GALLERY image whose type is not
        // PUBLIC_MY_IMAGE.
        returnIntent.putExtra("ContentData", contents);
        returnIntent.putExtra("FORWARD_REQUEST_CODE", requestCode);
        returnIntent.putExtra("PAGE_TYPE", pageType);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    public void replaceProduct(Product product) {
        // Relies on Product's equals, replaces only the first match and ignores products not in
        // the list. It needs contents to be non-null.
        int index = contents.indexOf(product);
        if (index != -1) {
            contents.set(index, product);
        }
    }

    @Override
    public void onCleanup() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 66640 is passed to the base class; any other result closes this
        // screen.
        if (requestCode == 66640) {
            super.onActivityResult(requestCode, resultCode, data); //ログイン後の遷移
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.contents_detail_layout);
        super.onCreate(savedInstanceState);

        setupPager();
    }

    public void setupPager() {
        int index = getIntent().getIntExtra("Position", 0);
        // This local shadows the field, and every branch below copies it into the field.
        int pageType = getIntent().getIntExtra("PageType", 0);
        int imageType = 0;
        // Only a MY_GALLERY page whose image type is not PUBLIC_MY_IMAGE skips reading
        // "contentsData", so the adapter receives null products.
        if (pageType == PageType.MY_GALLERY) {
            imageType = getIntent().getIntExtra("MyImageType", 0);
            if(imageType != MyImageType.PUBLIC_MY_IMAGE.getInt()) {
                this.pageType = pageType;
            } else {
                contents = (ArrayList<Product>) getIntent().getSerializableExtra("contentsData");
                this.pageType = pageType;
            }
        } else {
            contents = (ArrayList<Product>) getIntent().getSerializableExtra("contentsData");
            this.pageType = pageType;
        }

        ContentsPagerAdapter.PagerParams params = new ContentsPagerAdapter.PagerParams();
        params.activity = new WeakReference<>(this);
        params.pageType = pageType;
        params.currentIndex = index;
        params.imageType = imageType;
        params.publicOnly = getIntent().getBooleanExtra("isBanner", false);
        params.products = contents;
        pagerAdapter = new ContentsPagerAdapter(getSupportFragmentManager(), this, params);

        detailViewPager.setAdapter(pagerAdapter);
        // Pages are 40 pixels apart, and up to three pages on each side of the current one are
        // kept.
        detailViewPager.setPageMargin(40);
        detailViewPager.setOffscreenPageLimit(3);
        detailViewPager.setCurrentItem(index, false);
        detailViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // instantiateItem is used to reach the fragment at a position, and each newly
                // selected page starts unzoomed.
                ContentsPickupFragment pickupFragment = (ContentsPickupFragment) detailViewPager.getAdapter().instantiateItem(detailViewPager, position);
                if (pickupFragment != null) {
                    pickupFragment.getPhotoView().resetZoom();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager's idle state, so this runs once a swipe has settled. A
                // fragment whose ID equals currentContentId is not recorded again.
                if (state == 0) {
                    Glide.get(getApplicationContext()).clearMemory();
                    int currentPosition = detailViewPager.getCurrentItem();
                    ContentsPickupFragment pickupFragment = (ContentsPickupFragment) detailViewPager.getAdapter().instantiateItem(detailViewPager, currentPosition);
                    if (pickupFragment != null && pickupFragment.getContentId() != null && !pickupFragment.getContentId().equals(currentContentId)) {
                        addHistory(pickupFragment.getContentId());
                        currentContentId = pickupFragment.getContentId();
                        pickupFragment.refreshHelpers();
                    }
                }
            }
        });
        int currentPosition = detailViewPager.getCurrentItem();
        // A null item at the starting position shows a loading-failure toast and closes the
        // screen.
        if (pagerAdapter.getItem(currentPosition) == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_loading_fail), Toast.LENGTH_LONG).show();
            finish();
        } else {
            final ContentsPickupFragment pickupFragment = (ContentsPickupFragment) detailViewPager.getAdapter().instantiateItem(detailViewPager, currentPosition);
            if(pickupFragment != null) {
                pickupFragment.refreshHelpers();
                // The first page is recorded after a one-second delay. This path does not set
                // currentContentId.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(pickupFragment.getContentId() != null) {
                            addHistory(pickupFragment.getContentId());
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 未送信のヒストリーを送信
        if(pendingHistory != null) {
            // Sends whatever is pending, even an empty list. The pager is nulled below, so the
            // response callback then clears the list.
            sendHistories(toHistories(pendingHistory));
        }

        if (detailViewPager != null) {
            detailViewPager.addOnPageChangeListener(null);
            detailViewPager.setAdapter(null);
            detailViewPager = null;
        }

        super.onDestroy();
        Glide.get(this).clearMemory();

        if (contents != null) {
            contents.clear();
            contents = null;
        }

        // The adapter is released after super.onDestroy and the field is then dropped.
        pagerAdapter.release();
        pagerAdapter = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
