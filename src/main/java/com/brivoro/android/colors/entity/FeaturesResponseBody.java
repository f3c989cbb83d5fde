package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 目玉商品
 *
 */
public class FeaturesResponseBody {
    @SerializedName("products")
    @Expose
    private List<Product> products = new ArrayList<Product>();
    /**
     * Both lists start empty and stay so when their key is missing. setItems replaces items.
     */
    @SerializedName("items")
    @Expose
    private List<FeatureItem> items = new ArrayList<FeatureItem>();
    /**
     * Filled from num_pages even though the field is named page.
     */
    @SerializedName("num_pages")
    @Expose
    private Long page;

    /**
     * @return The products
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * @param products The products
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * @return The items
     */
    public List<FeatureItem> getItems() {
        return items;
    }

    /**
     * @param items The items
     */
    public void setItems(List<FeatureItem> items) {
        this.items = items;
    }

    /**
     * @return The page
     */
    public Long getPage() {
        return page;
    }

    /**
     * @param page The page
     */
    public void setPage(Long page) {
        this.page = page;
    }

}
