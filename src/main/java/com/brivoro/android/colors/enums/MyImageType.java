/*
 * Codes the kinds of my-image as fixed ints through getInt: 0 and 1 for the two local kinds, and 2
 * for PUBLIC_MY_IMAGE.
 */
package com.brivoro.android.colors.enums;

/**
 * マイ画像の種別を表す列挙型です。
 * 
 *
 */
public enum MyImageType {
    LOCAL_LINE_IMAGE(0), LOCAL_COLOR_IMAGE(1), PUBLIC_MY_IMAGE(2);

    private final int id;

    MyImageType(int id) {
        this.id = id;
    }

    public int getInt() {
        return id;
    }

}
