package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特集: the items of a feature, found by code from an area, and its optional banner.
 */
public class Feature implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("items")
    @Expose
    private List<FeatureItem> items = new ArrayList<>();
    @SerializedName("banner")
    @Expose
    private Banner banner;

    public String getCode() {
        return code;
    }

    public List<FeatureItem> getItems() {
        return items;
    }

    public Banner getBanner() {
        return banner;
    }
}
