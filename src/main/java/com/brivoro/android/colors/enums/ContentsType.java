/*
 * Assigns MY_GALLERY the code 0 and RELEASE_TYPE the code 1, exposed by getInt.
 */
package com.brivoro.android.colors.enums;

/**
 * コンテンツ種別を表す列挙型です。
 * 
 *
 */
public enum ContentsType {
    MY_GALLERY(0), RELEASE_TYPE(1);

    private final int id;

    ContentsType(int id) {
        this.id = id;
    }

    public int getInt() {
        return id;
    }

}
