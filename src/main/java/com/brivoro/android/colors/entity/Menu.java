package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the Other page: its label, its type (see MenuType), the page url and, for a
 * sub-menu, its rows.
 */
public class Menu {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("menus")
    @Expose
    private List<Menu> menus;

    public Menu(String label, String type, String url) {
        this.label = label;
        this.type = type;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public List<Menu> getMenus() {
        return menus;
    }
}
