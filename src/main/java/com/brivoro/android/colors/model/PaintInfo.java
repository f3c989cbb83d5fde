/*
 * Mutable holder for paint-canvas settings: size, dpi, file name, last save time, and state flags
 * for file load, restart, preview and colour. A new instance describes a 2000 by 2000 canvas at 72
 * dpi with every flag false and no file name or save time. Getters and setters read and write the
 * fields directly with no checks, so any size or dpi a caller sets, including zero or negative
 * values, is kept as given. toString joins the fields into one line for logging.
 */
package com.brivoro.android.colors.model;

/**
 * ペイント画面のキャンバス情報を保持する
 */
public class PaintInfo {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private boolean isFileLoad = false;
    private int mWidth;
    private int mHeight;
    private int mDpi;
    private boolean mIsRestart;
    /**
     * This is a boxed Long, so it stays null until setLastSaveTime is called, and getLastSaveTime
     * can return null.
     */
    private Long lastSaveTime;
    /**
     * Neither an initializer nor the constructor sets this, so it starts at the Java default of
     * false.
     */
    private boolean isColor;
    private boolean isPreview = false;

    /**ファイル名を保持**/
    private String mFileName = null;


    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public PaintInfo() {
        isFileLoad = false;
        // These are the default canvas values: width and height of 2000 at 72 dpi. A caller such
        // as CaptureActivity reads them back through getWidth, getHeight and getDpi to size a new
        // canvas.
        mWidth = 2000;
        mHeight = 2000;
        mDpi = 72;
        mIsRestart = false;
        isPreview = false;
    }


    //-------------------------------------------------------------------------
    // Getters
    //-------------------------------------------------------------------------

    public int getDpi() {
        return mDpi;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * This returns null when no save time has been set, so unboxing it directly to a long would
     * throw.
     */
    public Long getLastSaveTime() {
        return lastSaveTime;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isColor() {
        return isColor;
    }

    public boolean isFileLoad() {
        return isFileLoad;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isRestart() {
        return mIsRestart;
    }


    //-------------------------------------------------------------------------
    // Setters
    //-------------------------------------------------------------------------
    public void setColor(boolean color) {
        // The parameter named color is what sets isColor.
        isColor = color;
    }

    public void setDpi(int dpi) {
        mDpi = dpi;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setIsFileLoad(boolean isFileLoad) {
        this.isFileLoad = isFileLoad;
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void setIsRestart(boolean isRestart) {
        this.mIsRestart = isRestart;
    }

    public void setLastSaveTime(Long lastSaveTime) {
        this.lastSaveTime = lastSaveTime;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        // mFileName is wrapped in single quotes, so a null name prints as 'null'.
        return "PaintInfo{" +
                "mFileName='" + mFileName + '\'' +
                ", isFileLoad=" + isFileLoad +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mDpi=" + mDpi +
                ", mIsRestart=" + mIsRestart +
                ", lastSaveTime=" + lastSaveTime +
                ", isPreview=" + isPreview +
                '}';
    }
}
