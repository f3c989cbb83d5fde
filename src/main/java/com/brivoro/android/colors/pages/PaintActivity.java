/*
 * Declares the Java side of a native painting engine: every member is a static native method, so
 * callers never create an instance and reach the engine only through the class itself. The static
 * initializer loads the shared library once, when the class is first initialized. No Java fields
 * exist, so any state that the getters report, such as the result of nGetTool or nWidth, has to be
 * kept by the native library. Most calls take plain numbers, strings or booleans, some hand over
 * an Android Bitmap, and several return Java arrays built on the native side.
 */
package com.brivoro.android.colors.pages;

import android.graphics.Bitmap;

/**
 * PaintActivity Mirror Class
 */
public class PaintActivity {
    static {
        // If loading fails, the UnsatisfiedLinkError is caught and dropped, so class
        // initialization still succeeds; the first call to any native method below then throws
        // UnsatisfiedLinkError at that call site instead.
        try {
            // On Android this name maps to libNativeLib.so in the app's native library directory.
            // That library must bind each method declared here by this package, class name and
            // parameter types, so renaming any of them, or changing a parameter list, breaks the
            // binding.
            System.loadLibrary("NativeLib");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Returns nothing. As with every void method here, no result or status code reaches Java, so a
     * native-side failure shows up only if it raises a Java exception.
     */
    public static native void initialize(int WIDTH, int HEIGHT, int dpi);

    public static native void nAnts(Bitmap backbuffer);

    public static native void nGetViewCache(Bitmap viewcache_bmp);

    public static native void nEndFilterMode();

    public static native void nEventFillSelect();

    public static native void nSetRateApp(boolean IsRated);

    public static native boolean nIsRateApp();

    public static native void nSetMultiThread(boolean Enable);

    /**
     * Returns an int array created by native code. This declaration fixes neither its length nor
     * the meaning of each slot, and a native method may also return null for an array type.
     */
    static public native int[] nGetThumbSizeMDP(String path);

    /**
     * Receives a reference to the caller's Bitmap object, not a copy of its pixels, so the native
     * side sees the same instance the caller holds.
     */
    static public native void nGetThumbMDP(Bitmap BitmapFile);

    static public native int[] nGetThumbSizePSD(String path);

    static public native void nGetThumbPSD(Bitmap BitmapFile);

    static public native boolean nCanOpenMDP(String path);

    static public native boolean nOpenMDP(String path);

    static public native boolean nSaveMDP(String path);

    static public native void nNew(int w, int h);

    static public native void nClearArtworkInfo();

    static public native void nOpenBitmap(Bitmap bmp);

    static public native void nSetDpi(int dpi);

    static public native void nSetGridEnable(boolean Enabled);

    static public native void nSetPixelGrid(boolean Enabled);

    static public native void nSetDivWidthMargin(int space);

    static public native void nSetDivHeightMargin(int space);

    static public native void nSetCheckerBG(boolean enabled);

    static public native void nSetQuickMask(boolean mode);

    static public native void nSetNurieMode(int NurieMode);

    static public native void nSetColor(int red, int green, int blue);

    static public native void nSetColorChange(boolean is_sw_on);

    static public native boolean nIsColorChange();

    static public native void nSetBrushMode(int mode); // For Brush

    static public native int nGetBrushMode();

    static public native void nClearBrushOption();

    static public native void nSetBrushOption(int Parameter, int Value);

    static public native void nSetAnchorRange(int Range);

    static public native void nSetBrushAA(boolean Enabled);

    static public native void nSetBrushPressTrans(boolean Enabled);

    static public native void nSetBrushMinR(float MinR);

    static public native void nSetBrushSoftEdge(boolean Enabled);

    static public native void nSetBrushIriNuki(boolean Enabled);

    static public native void nSetBrushScript(String script_path);

    static public native void nSetBrushDraw(int mode);

    static public native void nSetBrushInterpolate(boolean Enabled);

    static public native void nSetBrushSnapEllipse(float angle, float ellipse);

    static public native void nSetBrushOpaque(float opaque);

    static public native void nSetBrushSize(float size);

    static public native void nSetBrushPressWidth(boolean is_sw_on);

    static public native void nSetBrushBitmap(Bitmap bmp);

    static public native void nSetBucketExtend(int Extend);

    static public native void nSetBucketAA(boolean Enabled);

    static public native void nSetFillAA(boolean Enabled);

    static public native void nSetEraserBucket(boolean enabled);

    static public native void nSetSnapMode(int SnapMode);

    static public native void nResize(int w, int h);

    static public native void nRasterize(Bitmap bmpout, boolean selected_only);

    static public native int nWidth();

    static public native int nHeight();

    static public native void nSetFillBucketType(int FillBucketType);

    static public native void nSetWandExtend(int Extend);

    static public native void nSetMultiSelect(boolean multiple);

    /**
     * The splash screen in this document calls this at start-up with the app's files directory
     * plus a trailing "/", so the path it passes always ends in a separator.
     */
    static public native void nSetTmpFolder(String path);

    static public native void nSetPressureGamma(float Gamma);

    static public native void nAddMaterial(Bitmap bitmap, int align, int width);

    static public native void nDeleteMaterial();

    static public native void nMergeMaterial();

    static public native void nClearLayer();

    /**
     * nTouchBegin, nTouchMove and nTouchEnd share one parameter list: a Bitmap, two float
     * coordinates and a float passed as AntiAlias. Whatever order they expect between them is
     * enforced only on the native side.
     */
    static public native void nTouchBegin(Bitmap UiBitmap, float x, float y, float AntiAlias);

    static public native void nTouchMove(Bitmap UiBitmap, float x, float y, float AntiAlias);

    static public native void nTouchEnd(Bitmap UiBitmap, float x, float y, float AntiAlias);

    /**
     * Like the int[] getters, this float array comes from native code, which alone decides its
     * length and whether it is null.
     */
    static public native float[] nImageToClient(float x, float y);

    static public native int nUndo(Bitmap UiBitmap);

    static public native int nRedo(Bitmap UiBitmap);

    static public native void nCancelBrush(Bitmap UiBitmap);

    static public native void nPaint(Bitmap bmp);

    static public native void nZoomMul(Bitmap UiBitmap, float cx, float cy, float zoom);

    static public native void nViewMove(float ax, float ay);

    static public native void nAddLayer();

    static public native void nSetActiveLayer(int layer);

    static public native int nGetActiveLayer();

    static public native int nGetLayerNum();

    static public native int nGetLayerType(int layer);

    static public native boolean nCanLayerLower();

    static public native boolean nLayerConvert1();

    static public native void nLayerLower();

    static public native float nViewZoom();

    static public native float nViewRot();

    static public native void nZoomFit();

    static public native void nSetMaterialImage32(Bitmap color_bitmap, String name, boolean bInvertColor);

    static public native void nSetMaterialOpIcon(int mode, Bitmap bitmap);

    static public native void nSetMaterialOpIconDensity(double density);

    static public native float[] nGetViewCacheSize(int w, int h);

    static public native void nClearDirty();

    static public native int[] nGetDirty();

    static public native boolean nSelectExists();

    static public native void nSelectClear();

    static public native void nMakeSelectArea(Bitmap UiBitmap, float x, float y);

    static public native boolean nIsSelectInside(float x, float y);

    static public native void nClearUndo();

    static public native int[] nSpoitColor(int x, int y);

    static public native boolean nSelectMoving();

    static public native void nScriptMarkPoint(float x, float y); //Script Marker

    static public native void nSetScriptMarkMode(boolean enabled); //Script Marker

    static public native int[] nTransformAnchor();

    static public native boolean nIsSettingClicked(float x, float y, int hint);

    static public native void nMaterialPasteStart(float x, float y);

    static public native void nMaterialPasteRotTo(double rotation, boolean snap);

    static public native void nMaterialPasteZoomTo(double zoom, boolean snap);

    static public native void nSetGradFill(int hint);

    static public native void nSetGradMode(int mode);

    static public native void nMaterialPasteFinish();

    static public native void nMaterialPasteCancel();

    static public native void nSetIdentity(String Identity);

    static public native void nBeginSelectTransform(int select_mode);

    static public native boolean nSelectTransforming();

    static public native boolean nInMirror();

    static public native boolean nCancelSelectTransform();

    static public native void nDoneSelectTransform();

    static public native void nKeyDownControl(Bitmap uiBmp);

    static public native void nKeyUpControl(Bitmap uiBmp);

    static public native void nKeyDownShift(Bitmap uiBmp);

    static public native void nKeyUpShift(Bitmap uiBmp);

    static public native void nSetSelectAA(boolean enabled);

    static public native void nSetSelectPenAA(boolean enabled);

    static public native void nSetSelectWandType(int type);

    static public native void nSetSelectWandAA(boolean enabled);

    static public native boolean nBrushing();

    static public native int nGetNurieMode();

    static public native int[] nGetScriptMarkPoint();

    static public native void nSetTool(int tool);

    static public native int nGetTool();

    static public native void nSetDefaultBGColor(int r, int g, int b, boolean exportTransparentPNG);

    static public native int nGetMaterialColor();

    static public native int nGetMaterialWidth();

    static public native void nClearRotMirror(Bitmap materialBM);

    static public native void nFilterLinePreview(int color, int white_to_alpha, int bias);

    static public native void nFilterLine(int color, int white_to_alpha, int bias);

    static public native boolean nSomeTileAllocated();

    static public native boolean nIsEraserBucket();

    static public native boolean nQuickMask();

    static public native boolean nIsMultiSelect();
}
