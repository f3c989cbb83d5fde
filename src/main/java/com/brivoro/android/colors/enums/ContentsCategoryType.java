/*
 * Pairs each content category with a fixed int code read through getInt, from 0 for NEW_ARRIVALS
 * to 10 for NONE. The codes follow declaration order but are stored explicitly.
 */
package com.brivoro.android.colors.enums;

/**
 * コンテンツカテゴリタイプを表す列挙型です。
 * 
 *
 */
public enum ContentsCategoryType {
    NEW_ARRIVALS(0), POPULARITY(1), FAVORITE(2), ANIMAL(3), LANDSCAPE(4), OBJECT(5), GREAT_MAN(6), CHARACTER(7), LATEST(
            8), OLD(9), NONE(10);

    private final int id;

    ContentsCategoryType(int id) {
        this.id = id;
    }

    public int getInt() {
        return id;
    }

}
