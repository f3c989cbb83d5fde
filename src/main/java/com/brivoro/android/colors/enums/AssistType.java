/*
 * Gives each assist mode a fixed int code through getInt, from 0 for FREE_HAND to 2 for
 * HIGH_FUNCTIONALITY, stored apart from ordinal().
 */
package com.brivoro.android.colors.enums;

/**
 * アシスト機能のタイプを表す列挙型です。
 *
 */
public enum AssistType {
    FREE_HAND(0),
    AUTOMATIC(1),
    HIGH_FUNCTIONALITY(2);

    private final int id;

    AssistType(int id) {
        this.id = id;
    }

    public int getInt() {
        return id;
    }
}
