/*
 * Builds an auto-scrolling ViewPager banner with one page per feature item, loading each page's
 * image with Glide and sizing it to 16:9 of the screen width. The constructor wires everything at
 * once through setupBanner. The banner is hidden instead when products is null or there are no
 * features. While the pager moves, this class is its page listener: dragging pauses auto-scroll,
 * coming to rest resumes it, and scrolling records the position. Tapping a page opens
 * ContentsDetailActivity with the whole product list and that recorded position, and release
 * undoes the wiring.
 */
package com.brivoro.android.colors.banner;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.FeatureItem;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.MyImageType;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.util.TimeConstants;
import com.brivoro.android.colors.views.CustomBannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the auto-scrolling feature banner and opens the detail page on tap.
 */
public class BannerController implements ViewPager.OnPageChangeListener {
    /**
     * Serves as Glide's lifecycle owner, as the source of display metrics and as the launcher of
     * the detail screen; taps cast it to PageActivity, so it must be one.
     */
    private Activity activity = null;
    /**
     * Passed whole to the detail screen on every tap; null hides the banner.
     */
    private ArrayList<Product> products = null;
    /**
     * Last position reported by onPageScrolled, sent to the detail screen as the Position extra.
     */
    private int currentPage = 0;
    private CustomBannerViewPager bannerPager = null;
    boolean transitioning = false;
    /**
     * One banner page per item, in list order.
     */
    private List<FeatureItem> features;

    public BannerController(Activity activity, ArrayList<Product> products,
            List<FeatureItem> features, CustomBannerViewPager pager) {

        this.activity = activity;

        this.features = features;
        bannerPager = pager;

        this.products = products;

        setupBanner();
    }

    /**
     * バナーをセットアップ
     */
    public void setupBanner() {
        // Both checks must pass; otherwise the pager is set to GONE and no listener or adapter is
        // attached.
        if (products != null && features.size() != 0) {
            bannerPager.setInterval(7000);
            bannerPager.startAutoScroll();
            bannerPager.setStopScrollWhenTouch(true);
            bannerPager.setCurrentItem(features.size());
            bannerPager.addOnPageChangeListener(this);
            bannerPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return features.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as its key, so identity is the
                    // match.
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                   // Pages are added to the container in instantiateItem, so each page that is
                   // dropped must be removed here or stale pages pile up.
                   container.removeView((View) object);
                }


                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View layout = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.scroll_banner_item, container, false);

                    // The image URL comes from the feature at this position, and the placeholder
                    // shows until Glide finishes loading.
                    Glide.with(activity).load(features.get(position).getBanner().getBanner1Image().getUrl()).
                            listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> () {

                        @Override
                        public boolean onException(Exception e, String model,
                            Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            Log.d("Glide", "Error in Glide listener");
                            if (e != null) {
                                e.printStackTrace();
                            }
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            // Returning false leaves it to Glide to put the image into the target.
                            return false;
                        }

                    }).
                            placeholder(R.drawable.ic_placeholder_banner).
                            into((ImageView) layout.findViewById(R.id.banner_image));

                    container.addView(layout);

                    int margin = 8;
                    // Example: a 1080 px wide screen gives sw = 1072 and ih = 1072 * 9 / 16 = 603
                    // px.
                    int sw = activity.getResources().getDisplayMetrics().widthPixels - margin;
                    int ih = (int) (sw * 9 / 16f); // 16:9 の比率で高さを決める
                    layout.getLayoutParams().height = ih;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Throws ClassCastException if the hosting activity is not a
                            // PageActivity.
                            final PageActivity pageActivity = (PageActivity) activity;
                            // A tap while the flag is already set only clears it and opens
                            // nothing.
                            if (pageActivity.isReloadSuppressed()) {
                                pageActivity.setReloadSuppressed(false);
                                return;
                            }

                            // prevent repeated taps for 3000ms
                            pageActivity.setReloadSuppressed(true);
                            // Disabling the page blocks further taps on it until the delayed task
                            // re-enables it; the Handler posts to the looper of the thread running
                            // onClick.
                            v.setEnabled(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                    pageActivity.setReloadSuppressed(false);
                                }
                            }, TimeConstants.DEFAULT_TIMEOUT);

                            Intent intent = new Intent(activity,
                                    ContentsDetailActivity.class);
                            // The position comes from the last onPageScrolled call, not from the
                            // tapped page's own position argument.
                            intent.putExtra("Position", currentPage);
                            intent.putExtra("PageType", 0);
                            intent.putExtra("MyImageType",
                                    MyImageType.PUBLIC_MY_IMAGE.getInt());
                            intent.putExtra("isBanner", true);

                            intent.putExtra("contentsData", products);

                            // The result comes back to the activity's onActivityResult with
                            // request code 256.
                            activity.startActivityForResult(intent, 256);
                        }
                    });
                    return layout;
                }
            });
        } else {
            bannerPager.setVisibility(View.GONE);
        }
    }

    /**
     * リリース
     */
    public void release() {
        // After this the pager field is null and no page callbacks arrive (setupBanner() may have
        // added this listener more than once). Later setupBanner() calls would throw
        // NullPointerException.
        bannerPager.clearOnPageChangeListeners();
        bannerPager.stopAutoScroll();
        bannerPager.setAdapter(null);
        bannerPager = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling changes nothing; only dragging pauses auto-scroll and only the idle state
        // restarts it, so a drag keeps it stopped until the pager comes to rest.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            bannerPager.startAutoScroll();
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a swipe is under way ViewPager reports the page at the left edge here, so the
        // value can lag behind the page the user is moving to.
        currentPage = position;
    }

    @Override
    public void onPageSelected(int position) {
        transitioning = false;
    }

}
