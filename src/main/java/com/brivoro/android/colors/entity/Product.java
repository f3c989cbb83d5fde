/*
 * Models one content item. Most fields are read by Gson from the server JSON, while isPopularity,
 * bannerImage, areaTitle, contentId, index and originProduct carry no Gson annotations and are set
 * through their setters. Each field has a plain getter and setter, except the listener, which has
 * only a setter. Because the class is Serializable, java.io serialization writes every
 * non-transient field, including the nested Author, ProductImage, Tag, Priv, Statistics, Banner
 * and Product objects, so each of those types must be Serializable too.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivoro.android.colors.enums.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

    @SerializedName("publish_date")
    @Expose
    private String publishDate;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("origin_id")
    @Expose
    private String originId;

    @SerializedName("publish_status")
    @Expose
    private String publishStatus;

    /**
     * is_r18 is kept as the raw String from the JSON; no boolean parsing happens here.
     */
    @SerializedName("is_r18")
    @Expose
    private String isR18;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("resized_image")
    @Expose
    private ProductImage resizedImage;

    @SerializedName("author")
    @Expose
    private Author author;

    @SerializedName("thumbnail_image")
    @Expose
    private ProductImage thumbnailImage;

    /**
     * tags starts as an empty list, so a reply without the key gives an empty list from getTags,
     * while an explicit JSON null replaces it with null.
     */
    @SerializedName("tags")
    @Expose
    private List<Tag> tags = new ArrayList<>();

    /**
     * Gson maps this value onto a Category constant; a value that matches no constant leaves the
     * field null.
     */
    @SerializedName("category")
    @Expose
    private Category category;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("locale")
    @Expose
    private String locale;

    @SerializedName("priv")
    @Expose
    private Priv priv;

    /**
     * Boolean wrapper that is null when the key is missing; unboxing that null into a boolean
     * throws NullPointerException.
     */
    @SerializedName("is_favorite")
    @Expose
    private Boolean isFavorite;

    @SerializedName("statistics")
    @Expose
    private Statistics statistics;

    private boolean isPopularity;
    private Banner bannerImage;
    private String areaTitle;
    private int contentId;
    /**
     * index stays -1 until setIndex is called, whereas contentId starts at 0.
     */
    private int index = -1;
    /**
     * Points at another Product, so serializing this one also writes that one and anything it
     * links to in turn.
     */
    private Product originProduct;

    /**
     * transient keeps the callback out of java.io serialization, and Gson skips transient fields
     * by default, so a deserialized Product starts with no listener.
     */
    private transient Listener listener;

    public String getAreaTitle() {
        return areaTitle;
    }

    public Author getAuthor() {
        return author;
    }

    public Banner getBannerImage() {
        return bannerImage;
    }

    public Category getCategory() {
        return category;
    }

    public int getContentId() {
        return contentId;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public String getIsR18() {
        return isR18;
    }

    public String getLocale() {
        return locale;
    }

    public String getOriginId() {
        return originId;
    }

    public Product getOriginProduct() {
        return originProduct;
    }

    public Priv getPriv() {
        return priv;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public ProductImage getResizedImage() {
        return resizedImage;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public ProductImage getThumbnailImage() {
        return thumbnailImage;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The accessor pair drops the is prefix unevenly: the getter is isPopularity() and the setter
     * is setPopularity(boolean).
     */
    public boolean isPopularity() {
        return isPopularity;
    }

    public void setAreaTitle(String areaTitle) {
        this.areaTitle = areaTitle;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setBannerImage(Banner bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsR18(String isR18) {
        this.isR18 = isR18;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setOriginProduct(Product originProduct) {
        this.originProduct = originProduct;
    }

    public void setPopularity(boolean popularity) {
        isPopularity = popularity;
    }

    public void setPriv(Priv priv) {
        this.priv = priv;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setResizedImage(ProductImage resizedImage) {
        this.resizedImage = resizedImage;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setThumbnailImage(ProductImage thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A single callback with no arguments, so an implementer learns only that something changed
     * and must read the product again for the details.
     */
    public interface Listener {
        void onStateChanged();
    }


}
