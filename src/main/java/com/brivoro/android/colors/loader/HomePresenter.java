/*
 * Loads the home screen data through HomeModel and turns it into lookup tables keyed by area
 * order. load registers this presenter and starts the request. onSuccess only stores the response
 * and notifies the listener, so a caller must pass the response to buildHome before the area
 * titles, per-area product lists, feature names and feature items are filled. buildHome links each
 * area to its products, either through a feature's item list or through the area's own product
 * ids, using one id-to-product map built from the response. Until then the getters return null or
 * empty results.
 */
package com.brivoro.android.colors.loader;

import android.content.Context;
import android.text.TextUtils;

import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.api.HomeModel;
import com.brivoro.android.colors.entity.Area;
import com.brivoro.android.colors.entity.Feature;
import com.brivoro.android.colors.entity.FeatureItem;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.entity.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter implements HomeModel.HomeListener, Serializable {

    /**
     * Maps each feature kind to a fixed Long id, read through getId.
     */
    public enum FeatureType {
        TYPE_ATTENTION(1L), // 注目
        TYPE_POPULAR(2L), // 人気
        TYPE_STUDENT(3L),
        TYPE_FANTASY(4L), // 幻想系
        TYPE_SPORT(5L), // スポーツ系
        TYPE_JOB(6L), // 職業系
        TYPE_DOT_PICTURE(7L), // ドット絵
        TYPE_SEASON_OB_COLORRING(8L);

        private final Long id;
        FeatureType(Long id) {
            this.id = id;
        }
        public Long getId() {
            return id;
        }
    }

    public interface HomeListener {

        void onHomeLoaded();

        void onHomeError();

    }

    final HomeModel api = new HomeModel();
    /**
     * Both maps are keyed by area order and filled only by buildHome, which never clears them, so
     * a second build overwrites matching keys and keeps the rest.
     */
    HashMap<Long, ArrayList<Product>> productsByFeature = new HashMap<>();
    HashMap<Long, String> featureNames = new HashMap<>();
    List<FeatureItem> featureItems = null;
    List<Feature> features = null;
    HomeResponseBody home = null;

    private Context context = null;
    private Area areaOfType11 = null;
    private HomeListener listener = null;
    private String[] areaTitles = null;

    public HomePresenter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(HomeListener listener) {
        this.listener = listener;
    }

    public String[] getAreaTitles(){ return areaTitles; }

    public boolean isBusy() {
        return api.getIsBusy();
    }

    public List<FeatureItem> getFeatureItems() {
        return featureItems;
    }

    public void load() {
        api.setListener(this);
        api.loadHome(this.context);
    }

    public HomeResponseBody getHome() {
        return home;
    }

    /**
     * ホームエリアの一覧の取得完了
     *
     * @param response ホーム情報
     */
    @Override
    public void onSuccess(HomeResponseBody response) {
        // Stores the response without building it; buildHome has to be called separately.
        home = response;

        if (listener != null) listener.onHomeLoaded();
    }

    /**
     * Returns the list built for that area order, or null when buildHome stored none, for example
     * for an area with no feature and no product ids.
     */
    public ArrayList<Product> getProductsByOrder(Long order) {
        if (productsByFeature.containsKey(order)) {
            return productsByFeature.get(order);
        }
        return null;
    }

    public String getFeatureName(Long key) {
        if (featureNames.containsKey(key)) {
            return featureNames.get(key);
        }
        return "";
    }

    /**
     * Linear search by feature code that returns the first match; it gives null before buildHome
     * has set features, for a null or empty name, and when no code matches.
     */
    public Feature findFeature(String name) {
        if (features == null) {
            return null;
        } else if (TextUtils.isEmpty(name)) {
            return null;
        } else {
            for (int index = 0; index < features.size(); index++) {
                String code = features.get(index).getCode();
                if (name.equals(code)) {
                    return features.get(index);
                }
            }
            return null;
        }
    }

    @Override
    public void onError(ApiError error) {
        if (listener != null) listener.onHomeError();
    }

    public void buildHome(HomeResponseBody home) {
        // One slot per area except one, filled in area order by areas whose order is 2 or more:
        // with orders 1, 2 and 3 the array holds two titles. Two areas below order 2 leave the
        // last slot null, no such area throws ArrayIndexOutOfBoundsException, and an empty area
        // list throws NegativeArraySizeException.
        areaTitles = new String[home.getAreas().size()-1];
        // 各エリアの商品を商品すべてと関連付けて保持
        // 商品データベース
        Map<String, Product> productCache = new HashMap<>();
        // 全プロダクト
        for (Product product : home.getProducts()) {
            // A later product with the same id replaces the earlier one in the map.
            productCache.put(product.getId(), product);
        }
        int index = 0;
        // エリアごとの処理
        for (Area area : home.getAreas()) {
            // エリアに所属するプロダクトを特定
            ArrayList<Product> products = new ArrayList<>();


            // areaType must not be null; the last area of type 11 wins and is required after the
            // loop.
            if (area.getAreaType().equals("11")) {
                areaOfType11 = area;
            }

            if (area.getOrder() >= 2) {
                areaTitles[index] = area.getTitle();
                index++;
            }

            // 関連商品を探す
            if (area.getFeature() != null) {

                String featureCode = area.getFeature();

                if (featureNames == null) {
                    return;
                }
                Long order = area.getOrder();
                featureNames.put(order, featureCode);

                // コードからFeatureを特定
                for (Feature feature : home.getFeatures()) {
                    // Every feature whose code matches adds its products to the area's list and
                    // stores that list under the area order.
                    if (feature.getCode().equals(featureCode)) {
                        // 商品コードからProductを特定
                        for (FeatureItem item : feature.getItems()) {
                            String productId = item.getProductId();
                            // 商品コードから商品を特定
                            Product product = productCache.get(productId);
                            // Feature items whose product id is absent from the response are
                            // skipped.
                            if (product == null) {
                                continue;
                            }
                            // The Product object is shared across areas, so an item listed in
                            // several areas keeps the title of the last one processed; an area of
                            // order 2 also marks it popular.
                            product.setAreaTitle(area.getTitle());
                            if (area.getOrder() == 2L) {
                                product.setPopularity(true);
                            }
                            // originProduct is null when the origin id is not among the response
                            // products.
                            Product originProduct = productCache.get(product.getOriginId());
                            productCache.get(productId).setOriginProduct(originProduct);
                            products.add(product);
                        }

                        productsByFeature.put(area.getOrder(), products);
                    }
                }

            } else {
                // Here each listed id must be present in the response; a missing one leaves
                // product null, and getOriginId then throws NullPointerException.
                if (area.getProducts().size() != 0) {
                    for (String productId : area.getProducts()) {
                        Product product = productCache.get(productId);
                        Product originProduct = productCache.get(product.getOriginId());
                        product.setOriginProduct(originProduct);
                        products.add(product);
                    }

                    productsByFeature.put(area.getOrder(), products);
                }
            }

        }

        // Requires at least one area of type 11, otherwise areaOfType11 is null here. The items of
        // that area's feature become featureItems; with no matching code, featureItems keeps its
        // previous value.
        if (areaOfType11.getFeature() != null) {
            String targetCode = areaOfType11.getFeature();
            featureNames.put(areaOfType11.getOrder(), targetCode);

            for (Feature feature : home.getFeatures()) {
                if (feature.getCode().equals(targetCode)) {
                    featureItems = feature.getItems();
                    break;
                }
            }

            features = home.getFeatures();

        }
        // features is set even when the type 11 area has no feature; findFeature searches this
        // list.
        features = home.getFeatures();
    }
}
