package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Other page's menu file: {"menus":[...]}, from the server or the bundled asset.
 */
public class OtherMenusResponseBody {

    @SerializedName("menus")
    @Expose
    private List<Menu> menus = new ArrayList<>();

    public List<Menu> getMenus() {
        return menus;
    }
}
