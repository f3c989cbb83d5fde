/*
 * Fetches product pages through ProductsModel and keeps the latest page's products together with
 * the page count and total count. Both loadProducts overloads register this loader as the model's
 * listener and then request by category, or by category and user id. onSuccess replaces the list,
 * updates the counts, and calls onLoaded. Errors call onError. reset detaches the listener and
 * drops the list.
 */
package com.brivoro.android.colors.loader;

import android.content.Context;

import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.api.ProductsModel;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.entity.ProductsResponseBody;

import java.util.ArrayList;

public class ProductListLoader implements ProductsModel.ProductsListener {
    ArrayList<Product> products = null;
    private int numPages = 0;
    private int count = 0;
    private Context context = null;
    final ProductsModel api = new ProductsModel();
    private Listener listener = null;

    /**
     * Public constructor
     *
     * @param context the context used for requests
     */
    public ProductListLoader(Context context) {
        this.context = context;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    @Override
    public void onError(ApiError apiError) {
        if (listener != null) {
            listener.onError();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ProductsResponseBody responseBody) {
        // Replaces the previous page instead of appending to it.
        products = (ArrayList<Product>) responseBody.getContents();
        // A missing page count or total leaves the previous value in place, which starts at 0.
        if (responseBody.getNumPages() != null) {
            numPages = responseBody.getNumPages().intValue();
        }
        if (responseBody.getCount() != null) {
            count = responseBody.getCount().intValue();
        }

        if (listener != null) {
            listener.onLoaded();
        }
    }

    public void loadProducts(String category, String page, String woCode) {
        api.setListener(this);
        api.loadProducts(context, category, page, woCode);
    }

    public void loadProducts(String category, String page, String woCode, String userId) {
        api.setListener(this);
        api.loadProductsById(context, category, page, woCode, userId);
    }

    public boolean isBusy() {
        return api.getIsBusy();
    }

    public int getNumPages() {
        return numPages;
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        // The listener is cleared on the model first. The list is then cleared in place before the
        // reference is dropped, which also empties any list a caller got from getProducts.
        api.setListener(null);
        if (products != null) {
            products.clear();
            products = null;
        }
    }

    public interface Listener {
        void onLoaded();

        void onError();
    }
}
