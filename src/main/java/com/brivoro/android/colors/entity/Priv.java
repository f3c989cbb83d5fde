/*
 * Gson model of a per-item block holding a favorite date and an available like count. It must stay
 * Serializable, since Product holds it in a non-transient field.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Priv implements Serializable{

    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds here: a String, a Double, a
     * map, a list or null.
     */
    @SerializedName("favorite_date")
    @Expose
    private Object favoriteDate;

    @SerializedName("available_like_count")
    @Expose
    private Long availableLikeCount;

    public Long getAvailableLikeCount() {
        return availableLikeCount;
    }

    public Object getFavoriteDate() {
        return favoriteDate;
    }

    public void setAvailableLikeCount(Long availableLikeCount) {
        this.availableLikeCount = availableLikeCount;
    }

    public void setFavoriteDate(Object favoriteDate) {
        this.favoriteDate = favoriteDate;
    }

}
