/*
 * Gson model of the home reply body, carrying four separate lists: products, features, areas and
 * announces.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance writes every element of every list, so each element type must
 * also be Serializable.
 */
public class HomeResponseBody implements Serializable {

    /**
     * Each list starts as an empty ArrayList, so when its key is absent the getter returns an
     * empty list instead of null. An explicit JSON null, or a setter call with null, still leaves
     * the field null.
     */
    @SerializedName("products")
    @Expose
    private List<Product> products = new ArrayList<>();
    @SerializedName("features")
    @Expose
    private List<Feature> features = new ArrayList<>();
    @SerializedName("areas")
    @Expose
    private List<Area> areas = new ArrayList<>();
    @SerializedName("announces")
    @Expose
    private List<Announce> announces = new ArrayList<>();

    public List<Announce> getAnnounces() {
        return announces;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setAnnounces(List<Announce> announces) {
        this.announces = announces;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

}
