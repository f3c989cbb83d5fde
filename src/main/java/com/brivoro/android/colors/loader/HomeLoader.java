/*
 * Loads home and list content through ContentModel and reports the outcome to a Listener. reload
 * requests feature data, and onHomeSuccess stores the response and runs buildProducts. That split
 * puts feature areas into per-order lists in productsByOrder and the products of plain areas into
 * the flat products list. loadContent, loadFavorites and loadCategory reuse one lazily created
 * ContentModel. On success they replace products and signal onHomeReady, or onPageReady for
 * favorites. Every error callback ends in onFailed.
 */
package com.brivoro.android.colors.loader;

import android.content.Context;

import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.api.ContentModel;
import com.brivoro.android.colors.entity.Area;
import com.brivoro.android.colors.entity.ContentResponseBody;
import com.brivoro.android.colors.entity.Feature;
import com.brivoro.android.colors.entity.FeatureItem;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeLoader implements ContentModel.ContentListener {
    private Listener listener = null;
    private Context context = null;
    private String featureCode = "";
    String colorFlag = "";
    private HomeResponseBody homeResponse = null;
    ContentModel apiClient = null;
    String feature;
    /**
     * Keyed by area order. Entries are only added or overwritten and never removed, so keys from
     * an earlier response stay unless a later one reuses them.
     */
    HashMap<Long, ArrayList<Product>> productsByOrder = new HashMap<>();
    ArrayList<Product> products = null;

    public HomeLoader(Context context, String featureCode, String colorFlag) {
        this.context = context;
        this.featureCode = featureCode;
        this.colorFlag = colorFlag;
    }

    private void buildProducts() {

        // Build product array from response
        products = new ArrayList<>();
        // Indexes the response's products by id, so feature items and areas can look them up. With
        // duplicate ids, the later product wins.
        Map<String, Product> productMap = new HashMap<>();
        List<Product> contentProducts = homeResponse.getProducts();
        for (Product p : contentProducts) {
            productMap.put(p.getId(), p);
        }

        for (Area area : homeResponse.getAreas()) {
            ArrayList<Product> productsTemp = new ArrayList<>();
            if (area.getFeature() != null) {
                // Each feature area overwrites this field, so getFeature returns the code of the
                // last feature area processed.
                feature = area.getFeature();
                for (Feature f : homeResponse.getFeatures()) {
                    if (f.getCode().equals(feature)) {
                        for (FeatureItem fi : f.getItems()) {
                            String productId = fi.getProductId();
                            Product p = productMap.get(productId);
                            // The origin is looked up in the same response by origin id and is
                            // null when no product has that id.
                            Product originProduct = productMap.get(p.getOriginId());
                            productMap.get(productId).setOriginProduct(originProduct);
                            productsTemp.add(p);
                        }
                        // For example, an area with order 3 whose feature has items p1 and p2
                        // yields productsByOrder[3] = [p1, p2].
                        productsByOrder.put(area.getOrder(), productsTemp);
                    }
                }
            } else {
                // Products of plain areas are appended to the flat list in area order.
                for (String productId : area.getProducts()) {
                    Product p = productMap.get(productId);
                    products.add(p);
                }
            }
        }

        // onHomeReady fires once, after every area has been processed.
        if (listener != null) {
            listener.onHomeReady();
        }
    }

    public String getFeature() {
        return feature;
    }

    public ArrayList<Product> getProductsByOrder(Long key) {
        if (productsByOrder.containsKey(key)) {
            return productsByOrder.get(key);
        }
        // Returns null for an order with no feature list.
        return null;
    }


    @Override
    public void onContentError(ApiError apiError) {
        onError(apiError);
    }

    @Override
    public void onError(ApiError apiError) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onContentSuccess(ContentResponseBody responseBody) {
        // Replaces the list instead of appending, so only the latest page is kept. The cast
        // requires getContents to return an ArrayList.
        products = (ArrayList<Product>) responseBody.getContents();

        if (listener != null) {
            listener.onHomeReady();
        }
    }

    @Override
    public void onFavoritesSuccess(ContentResponseBody responseBody) {
        // Favorites report through onPageReady instead of onHomeReady, so the listener can tell
        // the two kinds of load apart.
        products = (ArrayList<Product>) responseBody.getContents();

        if (listener != null) {
            listener.onPageReady();
        }
    }

    @Override
    public void onHomeSuccess(HomeResponseBody response) {
        homeResponse = response;
        buildProducts();
    }

    public void loadContent(String page) {
        // The client is created on first use and shared by later loads. The listener is set again
        // on every call.
        if (apiClient == null) {
            apiClient = new ContentModel();
        }
        apiClient.setListener(this);
        apiClient.loadContent(context, featureCode, colorFlag, page);
    }

    public void loadFavorites(String category, String page, String woCode) {
        if (apiClient == null) {
            apiClient = new ContentModel();
        }
        apiClient.setListener(this);
        apiClient.loadFavorites(context, category, page, woCode);
    }

    @Override
    public void onHomeError(ApiError apiError) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void loadCategory(String category, String page, String woCode) {
        if (apiClient == null) {
            apiClient = new ContentModel();
        }
        apiClient.setListener(this);
        // category must be non-null. Any value other than the coloring category string loads line
        // art.
        if (category.equals(Category.COLORING.getString())) {
            apiClient.loadColoringColorarts(context, page);
        } else {
            apiClient.loadColoringLinearts(context, page);
        }
    }

    public boolean isBusy() {
        // Returns false before any request has created a client.
        return apiClient != null && apiClient.getIsBusy();
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void reload() {
        // reload always replaces the shared client with a new one before requesting the feature.
        apiClient = new ContentModel();
        apiClient.setListener(this);
        apiClient.loadFeature(context, featureCode);
    }

    public interface Listener {
        void onHomeReady();

        void onFailed();


        void onPageReady();
    }
}
