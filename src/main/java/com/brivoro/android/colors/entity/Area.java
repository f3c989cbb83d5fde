package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示エリア情報
 *
 */
public class Area implements Serializable {
    /**
     * Fields stay null when the JSON omits them, except products.
     */
    @SerializedName("area_banner")
    @Expose
    private String areaBanner;
    @SerializedName("area_type")
    @Expose
    private String areaType;
    @SerializedName("feature")
    @Expose
    private String feature;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("more_url")
    @Expose
    private String moreUrl;
    /**
     * order is a boxed Long and may be null, so unboxing it throws.
     */
    @SerializedName("order")
    @Expose
    private Long order;
    /**
     * Starts empty, so getProducts returns an empty list when the key is missing. An explicit null
     * in the JSON still replaces it.
     */
    @SerializedName("products")
    @Expose
    private List<String> products = new ArrayList<String>();
    @SerializedName("title")
    @Expose
    private String title;

    /**
     * @return The areaBanner
     */
    public String getAreaBanner() {
        return areaBanner;
    }

    /**
     * @param areaBanner The area_banner
     */
    public void setAreaBanner(String areaBanner) {
        this.areaBanner = areaBanner;
    }

    /**
     * @return The areaType
     */
    public String getAreaType() {
        return areaType;
    }

    /**
     * @param areaType The area_type
     */
    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    /**
     * @return The feature
     */
    public String getFeature() {
        return feature;
    }

    /**
     * @param feature The feature
     */
    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The moreUrl
     */
    public String getMoreUrl() {
        return moreUrl;
    }

    /**
     * @param moreUrl The more_url
     */
    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    /**
     * @return The order
     */
    public Long getOrder() {
        return order;
    }

    /**
     * @param order The order
     */
    public void setOrder(Long order) {
        this.order = order;
    }

    /**
     * @return The products
     */
    public List<String> getProducts() {
        return products;
    }

    /**
     * @param products The products
     */
    public void setProducts(List<String> products) {
        // Stores the given list itself, so later changes to that list show here.
        this.products = products;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
