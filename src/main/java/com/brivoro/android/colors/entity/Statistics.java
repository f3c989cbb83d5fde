/*
 * Serializable holder for favorite, view and comment counts, filled from the JSON keys
 * favorite_count, view_count and comment_count.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Statistics implements Serializable{

    @SerializedName("favorite_count")
    @Expose
    private Long favoriteCount;

    @SerializedName("view_count")
    @Expose
    private Long viewCount;

    @SerializedName("comment_count")
    @Expose
    private Long commentCount;

    /**
     * This is the only constructor and it takes all three counts. With no no-argument constructor,
     * Gson cannot run a constructor on deserialization unless an instance creator is registered,
     * so the fields then hold only what the JSON supplies.
     */
    public Statistics(Long favoriteCount, Long viewCount, Long commentCount) {
        this.favoriteCount = favoriteCount;
        this.viewCount = viewCount;
        this.commentCount = commentCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public Long getFavoriteCount() {
        return favoriteCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setFavoriteCount(Long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

}
