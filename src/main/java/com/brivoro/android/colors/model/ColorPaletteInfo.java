/*
 * Plain holder for a palette: a title and nine int colors, each with its own getter and setter
 * that store and return the value unchanged with no checks. A field that was never set reads back
 * as 0 for a color and null for the title.
 */
package com.brivoro.android.colors.model;

/**
 * ColorPalette info class
 */
public class ColorPaletteInfo {
    private String mTitle;
    /**
     * The nine colors are independent ints; nothing here limits their range or ties their order to
     * any use.
     */
    private int mColor1;
    private int mColor2;
    private int mColor3;
    private int mColor4;
    private int mColor5;
    private int mColor6;
    private int mColor7;
    private int mColor8;
    private int mColor9;

    public int getColor1() {
        return mColor1;
    }

    public int getColor2() {
        return mColor2;
    }

    public int getColor3() {
        return mColor3;
    }

    public int getColor4() {
        return mColor4;
    }

    public int getColor5() {
        return mColor5;
    }

    public int getColor6() {
        return mColor6;
    }

    public int getColor7() {
        return mColor7;
    }

    public int getColor8() {
        return mColor8;
    }

    public int getColor9() {
        return mColor9;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setColor1(int mColor1) {
        this.mColor1 = mColor1;
    }

    public void setColor2(int mColor2) {
        this.mColor2 = mColor2;
    }

    public void setColor3(int mColor3) {
        this.mColor3 = mColor3;
    }

    public void setColor4(int mColor4) {
        this.mColor4 = mColor4;
    }

    public void setColor5(int mColor5) {
        this.mColor5 = mColor5;
    }

    public void setColor6(int mColor6) {
        this.mColor6 = mColor6;
    }

    public void setColor7(int mColor7) {
        this.mColor7 = mColor7;
    }

    public void setColor8(int mColor8) {
        this.mColor8 = mColor8;
    }

    public void setColor9(int mColor9) {
        this.mColor9 = mColor9;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
