/*
 * Loads paged product lists through ApiClient.applicationService.getProducts and reports to one
 * ProductsListener. loadProducts and loadProductsById build the same field map of f=us, cat, an
 * optional wo, page and per_page; the by-id variant adds id. Both send the stored token, set
 * isBusy before enqueueing and clear it first in each callback. A 2xx response goes to onSuccess
 * with the unwrapped body, while an HTTP error or a network failure goes to onError.
 */
package com.brivoro.android.colors.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivoro.android.colors.entity.ProductsResponse;
import com.brivoro.android.colors.entity.ProductsResponseBody;
import com.brivoro.android.colors.model.BaseModel;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsModel extends BaseModel {

    public interface ProductsListener {
        void onSuccess(ProductsResponseBody body);

        void onError(ApiError error);
    }

    /**
     * The listener is read when the response arrives, not when the call starts. Swapping it during
     * a request therefore redirects that request's result.
     */
    private ProductsListener listener = null;

    /**
     * Fields sent are f=us, cat, an optional wo, page and per_page. page is passed as a string,
     * and per_page comes from getPerPageNum().
     */
    public void loadProducts(Context context, String category, String page, String extra) {
        isBusy = true;
        Call<ProductsResponse> call;
        String token = PreferenceHelper.getInstance().getToken(context);
        Map<String, String> fields = new HashMap<>();
        fields.put("f", "us");
        fields.put("cat", category);
        // TextUtils.isEmpty treats null and "" alike. For example, extra="" sends only f, cat,
        // page and per_page, with no empty wo field.
        if (!TextUtils.isEmpty(extra))
            fields.put("wo", extra);
        fields.put("page", page);
        fields.put("per_page", getPerPageNum());
        call = ApiClient.applicationService.getProducts(token, fields);

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ProductsResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                // Because fillInStackTrace returns the same throwable, this logs only the
                // failure's class and message.
                Log.e("error", t.fillInStackTrace().toString());
            }
        });
    }

    public void setListener(ProductsListener listener) {
        this.listener = listener;
    }

    /**
     * Same map as loadProducts plus an id field, sent through the same getProducts call. id is
     * added whatever its value, while wo still depends on extra being non-empty.
     */
    public void loadProductsById(Context context, String category, String page, String extra, String id) {
        isBusy = true;

        String token = PreferenceHelper.getInstance().getToken(context);
        Map<String, String> fields = new HashMap<>();
        fields.put("f", "us");
        fields.put("id", id);
        fields.put("cat", category);
        if (!TextUtils.isEmpty(extra))
            fields.put("wo", extra);
        fields.put("page", page);
        fields.put("per_page", getPerPageNum());
        ApiClient.applicationService.getProducts(token, fields).enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ProductsResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("error", t.fillInStackTrace().toString());
            }
        });
    }

}
