/*
 * Ties each menu entry to a string key and a drawable resource id, and fromValue turns a key back
 * into an entry. Several entries share the same drawable.
 */
package com.brivoro.android.colors.enums;

import com.brivoro.android.colors.R;

/**
 * メニュー種別を表す列挙型です。
 * 
 *
 */
public enum MenuType {
    LOGOUT("logout", R.drawable.ic_other_menu_login),
    LOGIN("login", R.drawable.ic_other_menu_login),
    SIGN_UP("signup", R.drawable.ic_other_menu_sign_up),
    PROFILE("profile", R.drawable.ic_other_menu_sign_up),
    INFORMATION("information", R.drawable.ic_other_menu_sign_up),
    FEEDBACK("feedback", R.drawable.ic_other_menu_feedback),
    MISC("misc", R.drawable.ic_other_menu_misc),
    TWITTER("twitter", R.drawable.ic_other_menu_sign_up),
    FACEBOOK("facebook", R.drawable.ic_other_menu_sign_up),
    WEIBO("weibo", R.drawable.ic_other_menu_sign_up),
    PLURK("plurk", R.drawable.ic_other_menu_sign_up);

    private String value;
    private int resourceId;

    MenuType(String value, int resourceId) {
        this.value = value;
        this.resourceId = resourceId;
    }

    /**
     * Compares by calling equals on the argument, so a null key throws NullPointerException
     * instead of reaching the fallback.
     */
    public static MenuType fromValue(String value) {
        for (MenuType menuType : MenuType.values()) {
            if (value.equals(menuType.value)) {
                return menuType;
            }
        }
        // Any key with no match, such as "settings", yields SIGN_UP rather than null.
        return SIGN_UP;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getValue() {
        return value;
    }
}
