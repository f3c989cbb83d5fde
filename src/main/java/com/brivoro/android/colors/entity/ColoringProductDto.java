/*
 * Flat product record read from JSON, which toProduct reshapes into a Product. The author name, id
 * and avatar become one Author, and the three top-level counts become a Statistics object. The
 * other fields, except statistics, pass across under the same names.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivoro.android.colors.enums.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 塗り絵作品データ
 *
 */
public class ColoringProductDto implements Serializable {
    /**
     * Author display name; toProduct puts it in Author.name, not on the product.
     */
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("author_id")
    @Expose
    private Long authorId;
    @SerializedName("author_avatar_image")
    @Expose
    private ProductImage authorAvatarImage;
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("is_favorite")
    @Expose
    private Boolean isFavorite;
    /**
     * Kept as a string, not a boolean, and passed through unchanged.
     */
    @SerializedName("is_r18")
    @Expose
    private String isR18;
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("origin_id")
    @Expose
    private String originId;
    @SerializedName("publish_date")
    @Expose
    private String publishDate;
    @SerializedName("priv")
    @Expose
    private Priv priv;
    @SerializedName("publish_status")
    @Expose
    private String publishStatus;
    @SerializedName("resized_image")
    @Expose
    private ProductImage resizedImage;
    /**
     * toProduct builds the product's statistics from the three count fields below, not from this
     * object.
     */
    @SerializedName("statistics")
    @Expose
    private Statistics statistics;
    @SerializedName("comment_count")
    public Long commentCount;
    @SerializedName("favorite_count")
    public Long favoriteCount;
    @SerializedName("view_count")
    public Long viewCount;
    @SerializedName("tags")
    @Expose
    private List<Tag> tags = new ArrayList<Tag>();
    @SerializedName("thumbnail_image")
    @Expose
    private ProductImage thumbnailImage;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("url")
    @Expose
    private String url;

    public Product toProduct() {
        Product product = new Product();
        product.setId(id);
        // A fresh Author is built on each call, so products from separate calls never share one.
        Author author = new Author();
        author.setId(authorId);
        author.setName(this.author);
        author.setAvatarImage(authorAvatarImage);
        product.setAuthor(author);
        product.setResizedImage(resizedImage);
        product.setCategory(category);
        product.setThumbnailImage(thumbnailImage);
        product.setType(type);
        product.setLocale(locale);
        product.setUrl(url);
        product.setIsR18(isR18);
        product.setPublishDate(publishDate);
        product.setTags(tags);
        product.setIsFavorite(isFavorite);
        product.setOriginId(originId);
        product.setPublishStatus(publishStatus);
        product.setPriv(priv);
        // The arguments go in the order favorite, view, comment; any of them is null when its key
        // is absent.
        product.setStatistics(new Statistics(favoriteCount, viewCount, commentCount));
        return product;
    }

}
