/*
 * Int constants whose values repeat across groups: 0 is both HOME_TOP_PAGE and LINE_DRAWING_PAGE,
 * and 1 is both COLOR_DRAWING_PAGE and DRAW_PAGE.
 */
package com.brivoro.android.colors.enums;

/**
 * ページ種別を表す定数です。
 *
 *
 */
public class PageType {

    public static final int HOME_TOP_PAGE = 0;
    public static final int LINE_DRAWING_PAGE = 0;
    public static final int COLOR_DRAWING_PAGE = 1;
    public static final int PUBLIC_GALLERY = 2;
    public static final int MY_GALLERY = 3;

    public static final int DRAW_PAGE = 1;
}
