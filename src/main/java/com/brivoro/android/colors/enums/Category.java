/*
 * Maps genre codes to constants. Gson reads and writes the code strings through @SerializedName,
 * while fromValue does the same lookup by hand.
 */
package com.brivoro.android.colors.enums;

import com.google.gson.annotations.SerializedName;

/**
 * @see :   ジャンル
 *          21   : ネーム
 *          22   : カラー
 *          21 22: ネーム&カラー
 */
public enum Category {

    @SerializedName("21")
    LINE_ART("21"), @SerializedName("22")
    COLORING("22"), @SerializedName("21 22")
    LINE_AND_COLORING("21 22");

    private String value;

    Category(String v) {
        value = v;
    }

    /**
     * Linear scan with exact equality, so "22" gives COLORING, while "22 21" or a null argument
     * gives null rather than an exception.
     */
    public static Category fromValue(String value) {
        for (Category category : Category.values()) {
            if (category.getString().equals(value)) {
                return category;
            }
        }
        return null;
    }

    public String getString() {
        return value;
    }

}
