/*
 * Loads product lists through ProductListModel for three kinds of request and keeps each kind of
 * result in its own field. Each load method registers this presenter as the model's callback
 * before calling the model. The model's callbacks then store the list and notify the optional
 * listener with onDataChanged, or with onError for any of the four error callbacks. page is shared
 * by two result kinds, so it reflects whichever of them arrived last.
 */
package com.brivoro.android.colors.loader;

import android.content.Context;

import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.api.ProductListModel;
import com.brivoro.android.colors.entity.ContentResponseBody;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.entity.ProductsResponseBody;

import java.util.ArrayList;
import java.util.List;

public class ProductListPresenter
        implements ProductListModel.ProductListCallback {

    public interface ProductListListener {

        void onDataChanged();

        void onError();

    }

    final ProductListModel api = new ProductListModel();
    private int page = 0;
    private Context context = null;
    /**
     * Used by loadContents only. loadProducts takes its page as a parameter instead. With the
     * one-argument constructor it stays "".
     */
    private String keyword = "";
    private ProductListListener listener = null;
    ArrayList<Product> products = null;
    ArrayList<Product> pagedProducts = null;
    ArrayList<Product> contents = null;

    public ProductListPresenter(Context context) {
        super();
        this.context = context;

    }

    public ProductListPresenter(Context context, String keyword) {
        super();
        this.context = context;
        this.keyword = keyword;
    }

    public void setListener(ProductListListener listener) {
        this.listener = listener;
    }

    /**
     * Passes category, page and woCode on to loadColoringContent unchanged.
     */
    public void loadProductsByType(String category, String page, String woCode) {
        api.setListener(this);
        api.loadColoringContent(this.context, category, page, woCode);
    }

    public void loadContents(String page, String woCode) {
        api.setListener(this);
        api.loadFeatureProducts(this.context, this.keyword, page, woCode);
    }

    public ArrayList<Product> getContents() {
        return contents;
    }

    public void loadProducts(String page, String woCode) {
        api.setListener(this);
        api.loadProducts(this.context, page, woCode);
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<Product> getPagedProducts() {
        return pagedProducts;
    }

    @Override
    public void onContentLoaded(ContentResponseBody body) {
        // The cast requires an ArrayList at runtime; a different List type throws
        // ClassCastException.
        this.contents = (ArrayList<Product>) body.getContents();
        if (this.listener != null) this.listener.onDataChanged();
    }

    @Override
    public void onContentError(ApiError error) {
        if (this.listener != null) this.listener.onError();
    }

    @Override
    public void onFeatureProductsLoaded(List<Product> products, int page) {
        this.products = (ArrayList<Product>) products;
        this.page = page;
        if (this.listener != null) this.listener.onDataChanged();
    }

    @Override
    public void onFeatureError(ApiError error) {
        if (this.listener != null) this.listener.onError();
    }

    @Override
    public void onProductsLoaded(ProductsResponseBody body) {
        // Clearing empties the previous list object itself, so a list a caller got earlier from
        // getPagedProducts becomes empty before it is replaced.
        if (pagedProducts != null && pagedProducts.size() > 0) {
            pagedProducts.clear();
        }
        // The page value that follows comes from the text form of numPages: 3 gives 3, while text
        // such as 3.0 makes valueOf throw NumberFormatException.
        this.pagedProducts = (ArrayList<Product>) body.getContents();
        // The page count, as onFeatureProductsLoaded stores it; it must read as an integer.
        this.page = Integer.valueOf(body.getNumPages().toString());

        if (this.listener != null) this.listener.onDataChanged();
    }

    @Override
    public void onProductsError(ApiError error) {
        if (this.listener != null) this.listener.onError();

    }

    /**
     * The last page value from onFeatureProductsLoaded or onProductsLoaded, or 0 before either has
     * run.
     */
    public int getPage() {
        return page;
    }

}
