/*
 * Loads product lists for three kinds of screen: the general product list, a feature's items and a
 * coloring-category list. Each method builds a query map with page and per_page, sets isBusy,
 * enqueues a call with the stored token and reports to a ProductListCallback. Each kind has its
 * own success and error callback. Feature results are reassembled so products follow the order of
 * the feature's item list. Category content picks its endpoint from the Category enum and makes no
 * call for any other category.
 */
package com.brivoro.android.colors.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivoro.android.colors.entity.ContentResponse;
import com.brivoro.android.colors.entity.ContentResponseBody;
import com.brivoro.android.colors.entity.FeatureItem;
import com.brivoro.android.colors.entity.FeaturesResponse;
import com.brivoro.android.colors.entity.FeaturesResponseBody;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.entity.ProductsResponse;
import com.brivoro.android.colors.entity.ProductsResponseBody;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.model.BaseModel;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListModel extends BaseModel {

    private ProductListCallback listener = null;
    private String cachedKey = "";

    public void loadProducts(Context context, String page, String wordOut) {
        this.isBusy = true;

        Map<String, String> query = new HashMap<>();
        // cat, f and ut are fixed values on every products request; only page, per_page and wo
        // vary between calls.
        query.put("cat", "21");
        query.put("f", "pp");
        query.put("ut", "71");
        query.put("page", page);
        query.put("per_page", getPerPageNum());
        // wo is sent only for a non-empty wordOut, so null and "" both leave the parameter out.
        if (!TextUtils.isEmpty(wordOut)) query.put("wo", wordOut);

        String token = PreferenceHelper.getInstance().getToken(context);
        ApplicationService api = ApiClient.applicationService;
        Call<ProductsResponse> response = api.getProducts(token, query);
        response.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ProductsResponse res = response.body();
                    ProductsResponseBody body = res.getBody();
                    if (listener != null) {
                        listener.onProductsLoaded(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onProductsError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onProductsError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    // フィーチャー作品取得
    public void loadFeatureProducts(Context context, String feature, String page, String wordOut) {
        this.isBusy = true;

        Map<String, String> query = new HashMap<>();
        query.put("cat", "21");
        // Feature requests reuse the cat value but send neither f nor ut.
        if (!TextUtils.isEmpty(wordOut)) query.put("wo", wordOut);
        query.put("page", page);
        query.put("per_page", getPerPageNum());

        String token = PreferenceHelper.getInstance().getToken(context);
        ApplicationService api = ApiClient.applicationService;
        Call<FeaturesResponse> response = api.getFeatures(token, feature, query);
        response.enqueue(new Callback<FeaturesResponse>() {
            @Override
            public void onResponse(Call<FeaturesResponse> call, Response<FeaturesResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    FeaturesResponse res = response.body();
                    FeaturesResponseBody body = res.getBody();
                    List<Product> products = new ArrayList<>();
                    List<FeatureItem> items;
                    items = body.getItems();

                    // A 2xx response with no item list is still reported as a feature error. The
                    // ApiError then carries the successful status code and message.
                    if (items == null) {
                        if (listener == null) return;
                        listener.onFeatureError(new ApiError(response));
                        return;
                    }

                    // Output order follows the item list. Each item adds every product whose id
                    // equals its productId, products no item refers to are dropped, and repeated
                    // item ids add repeats. For example, items [B, A] with products [A, B, C]
                    // yields [B, A].
                    for (FeatureItem item : items) {
                        for (Product product : body.getProducts()) {
                            if (item.getProductId().equals(product.getId())) {
                                products.add(product);
                            }
                        }
                    }
                    if (listener != null) {
                        // The page is converted through its string form, so a value printing as
                        // "3" becomes 3. A form such as "3.0" would make Integer.valueOf throw
                        // NumberFormatException.
                        listener.onFeatureProductsLoaded(products, Integer.valueOf(body.getPage().toString()));
                    }
                } else {
                    if (listener == null) return;
                    listener.onFeatureError(new ApiError(response));
                }
            }

            @Override
            public void onFailure(Call<FeaturesResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onFeatureError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    public void setListener(ProductListCallback listener) {
        this.listener = listener;
    }

    // カテゴリ詳細リスト用 APIをコール
    public void loadColoringContent(Context context, String category, String page, String wordOut) {
        this.isBusy = true;

        Map<String, String> query = new HashMap<>();
        query.put("page", page);
        query.put("per_page",getPerPageNum());
        // Content lists send f with a different value from loadProducts and never send cat or ut.
        query.put("f", "fv");
        if (!TextUtils.isEmpty(wordOut)) query.put("wo", wordOut);

        String token = PreferenceHelper.getInstance().getToken(context);
        ApplicationService api = ApiClient.applicationService;

        // Only COLORING and LINE_ART start a request. Any other category clears isBusy and returns
        // with no callback.
        Category ca = Category.fromValue(category);
        Call<ContentResponse> response = null;
        if (ca == Category.COLORING) {
            // 彩色済み選択時
            response = api.getColoringColorarts(token, query);
        } else if (ca == Category.LINE_ART) {
            // ラインアート選択時
            response = api.getColoringLinearts(token, query);
        } else {
            // エラー
            isBusy = false;
            return;
        }

        response.enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ContentResponse res = response.body();
                    ContentResponseBody body = res.getBody();
                    if (listener != null) {
                        listener.onContentLoaded(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onContentError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onContentError(new ApiError(t));
                }
                Log.e("error", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * Holds one success and error pair for each load method: products, feature products and
     * category content. A screen can therefore tell which request failed.
     */
    public interface ProductListCallback {
        void onProductsLoaded(ProductsResponseBody body);

        void onProductsError(ApiError error);

        void onFeatureProductsLoaded(List<Product> products, int page);

        void onFeatureError(ApiError error);

        void onContentLoaded(ContentResponseBody body);

        void onContentError(ApiError error);
    }
}
