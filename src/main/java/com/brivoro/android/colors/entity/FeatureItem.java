package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 目玉商品データ
 *
 */
public class FeatureItem implements Serializable {
    /**
     * Fields stay null when the JSON omits them. banner and rank need a null check before use.
     */
    @SerializedName("banner")
    @Expose
    private Banner banner;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("rank")
    @Expose
    private Long rank;
    @SerializedName("recommend")
    @Expose
    private String recommend;

    /**
     * @return The banner
     */
    public Banner getBanner() {
        return banner;
    }

    /**
     * @param banner The banner
     */
    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return The locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * @param locale The locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * @return The productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @param productId The product_id
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return The rank
     */
    public Long getRank() {
        return rank;
    }

    /**
     * @param rank The rank
     */
    public void setRank(Long rank) {
        this.rank = rank;
    }

    /**
     * @return The recommend
     */
    public String getRecommend() {
        return recommend;
    }

    /**
     * @param recommend The recommend
     */
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
