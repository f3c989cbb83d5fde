package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * バナー
 *
 */
public class Banner implements Serializable {
    /**
     * Holds four banner images, but only banner1 has its own URL. url is the other link.
     */
    @SerializedName("banner1_image")
    @Expose
    private ProductImage banner1Image;
    @SerializedName("banner1_url")
    @Expose
    private String banner1Url;
    /**
     * banner2 to banner4 carry no URL of their own.
     */
    @SerializedName("banner2_image")
    @Expose
    private ProductImage banner2Image;
    @SerializedName("banner3_image")
    @Expose
    private ProductImage banner3Image;
    @SerializedName("banner4_image")
    @Expose
    private ProductImage banner4Image;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * @return The banner1Image
     */
    public ProductImage getBanner1Image() {
        return banner1Image;
    }

    /**
     * @param banner1Image The banner1_image
     */
    public void setBanner1Image(ProductImage banner1Image) {
        this.banner1Image = banner1Image;
    }

    /**
     * @return The banner1Url
     */
    public String getBanner1Url() {
        return banner1Url;
    }

    /**
     * @param banner1Url The banner1_url
     */
    public void setBanner1Url(String banner1Url) {
        this.banner1Url = banner1Url;
    }

    /**
     * @return The banner2Image
     */
    public ProductImage getBanner2Image() {
        return banner2Image;
    }

    /**
     * @param banner2Image The banner2_image
     */
    public void setBanner2Image(ProductImage banner2Image) {
        this.banner2Image = banner2Image;
    }

    /**
     * @return The banner3Image
     */
    public ProductImage getBanner3Image() {
        return banner3Image;
    }

    /**
     * @param banner3Image The banner3_image
     */
    public void setBanner3Image(ProductImage banner3Image) {
        this.banner3Image = banner3Image;
    }

    /**
     * @return The banner4Image
     */
    public ProductImage getBanner4Image() {
        return banner4Image;
    }

    /**
     * @param banner4Image The banner4_image
     */
    public void setBanner4Image(ProductImage banner4Image) {
        // This is the only setter for banner4Image.
        this.banner4Image = banner4Image;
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
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
