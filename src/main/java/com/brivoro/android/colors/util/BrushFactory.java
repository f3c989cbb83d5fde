/*
 * Builds the preset Brush objects for the brush list and sets up the native brush engine for
 * scripted rulers. createBrush reads the localized names and picks constructor arguments by
 * category. For the bitmap-tip categories 2, 3 and 4, it first calls ensureBrushBitmap so the PNG
 * named in mBitmapName exists in the app files directory. setupRotateBrush and setupSymmetryBrush
 * each make a fixed sequence of PaintActivity calls: they clear options, set mode, size and
 * pressure flags, copy a raw script resource into files and hand its path to the engine.
 */
package com.brivoro.android.colors.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.model.Brush;
import com.brivoro.android.colors.pages.PaintActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ブラシ用のユーティリティメソッド群。<br>
 * Utility methods for brush.
 */
public class BrushFactory {

    /**
     * ブラシを作成します。<br>
     * Create brush
     *
     * @param context  Context
     * @param category brush category
     * @return {@link Brush} instance
     */
    public static Brush createBrush(Context context, int category) {
        // All eight names are read on every call, though the chosen branch uses only one of them.
        String pen = context.getResources().getString(R.string.pen);
        String eraser = context.getResources().getString(R.string.eraser);
        String airbrush = context.getResources().getString(R.string.airbrush);
        String crayon = context.getResources().getString(R.string.crayon);
        String futoshifude = context.getResources().getString(R.string.futoshifude);
        String hirafude = context.getResources().getString(R.string.hirafude);
        String bucket = context.getResources().getString(R.string.fill);
        String gradation = context.getResources().getString(R.string.gradation);

        switch (category) {
            // default falls through to case 0, so any unknown category, including negative values,
            // yields the pen brush.
            default:
            case 0:
                return new Brush(
                        0,
                        true,
                        false,
                        false,
                        40f,
                        0f,
                        1.0f,
                        pen,
                        R.drawable.brush_preview_pen);
            case 1:
                return new Brush(
                        2,
                        true,
                        true,
                        false,
                        40f,
                        0f,
                        1.0f,
                        airbrush,
                        R.drawable.brush_preview_airbrush);
            case 2:
                // The tip bitmap is saved before the Brush is built, so the file that mBitmapName
                // names exists when the brush is returned.
                ensureBrushBitmap(context, category);
                Brush crayonBrush = new Brush(
                        3,
                        true,
                        true,
                        false,
                        40f,
                        0f,
                        0.3f,
                        crayon,
                        R.drawable.brush_preview_crayon);
                // This name must match the file that ensureBrushBitmap writes for category 2.
                crayonBrush.mBitmapName = "brush_crayon.png";
                crayonBrush.mOptionBmp0_Interval = 25;
                crayonBrush.mOptionBmp1_Rotate = 0;
                crayonBrush.mOptionBmp2_Random = 1;
                crayonBrush.mOptionBmp3_Apply = 1;
                crayonBrush.mOptionBmp4_CJ = 0;
                crayonBrush.mOptionBmp5_HJ = 0;
                return crayonBrush;
            case 3:
                ensureBrushBitmap(context, category);
                // Uses the same mode and flags as the crayon brush. It differs in the seventh
                // argument (0.1 instead of 0.3), its tip bitmap and its bitmap options: interval 5
                // instead of 25, rotate on and random off.
                Brush inkBrush = new Brush(
                        3,
                        true,
                        true,
                        false,
                        40f,
                        0f,
                        0.1f,
                        futoshifude,
                        R.drawable.brush_preview_hutohude
                );
                inkBrush.mBitmapName = "brush_futoshifude.png";
                inkBrush.mOptionBmp0_Interval = 5;
                inkBrush.mOptionBmp1_Rotate = 1;
                inkBrush.mOptionBmp2_Random = 0;
                inkBrush.mOptionBmp3_Apply = 1;
                inkBrush.mOptionBmp4_CJ = 0;
                inkBrush.mOptionBmp5_HJ = 0;
                return inkBrush;
            case 4:
                ensureBrushBitmap(context, category);
                Brush hiraFudeBrush = new Brush(
                        11,
                        true, true, false, 40f,
                        0f,
                        1.0f,
                        hirafude,
                        R.drawable.brush_preview_hirahude
                );
                // Unlike categories 2 and 3, this brush sets the Wc mix and load options and
                // leaves mOptionBmp3_Apply, mOptionBmp4_CJ and mOptionBmp5_HJ unset.
                hiraFudeBrush.mBitmapName = "brush_hirafude.png";
                hiraFudeBrush.mOptionWcMix = 20;
                hiraFudeBrush.mOptionWcLoad = 30;
                hiraFudeBrush.mOptionBmp0_Interval = 5;
                hiraFudeBrush.mOptionBmp1_Rotate = 1;
                hiraFudeBrush.mOptionBmp2_Random = 0;
                return hiraFudeBrush;
            case 5:
                return new Brush(
                        5,
                        true,
                        false,
                        false,
                        40f,
                        0f,
                        1.0f,
                        eraser,
                        R.drawable.brush_preview_eraser);
            case 6:
                // Bucket (6) and gradation (7) use the same arguments as the pen and differ only
                // in name and preview drawable.
                return new Brush(
                        0,
                        true,
                        false,
                        false,
                        40f,
                        0f,
                        1.0f,
                        bucket,
                        R.drawable.brush_preview_bucket);
            case 7:
                return new Brush(
                        0,
                        true,
                        false,
                        false,
                        40f,
                        0f,
                        1.0f,
                        gradation,
                        R.drawable.brush_preview_gradation);
        }
    }

    /**
     * ブラシのリストを作成します。<br>
     * Create brush list
     *
     * @param context Context
     * @return list of {@link Brush}
     */
    public static List<Brush> createBrushList(Context context) {
        // The order of the calls below, not the category number, sets the list order: bucket
        // first, gradation last, and category 5 is not added.
        List<Brush> brushArray = new ArrayList<>();

        brushArray.add(createBrush(context, 6)); // Bucket
        brushArray.add(createBrush(context, 0)); // Pen
        brushArray.add(createBrush(context, 1)); // AirBrush
        brushArray.add(createBrush(context, 2)); // Crayon
        brushArray.add(createBrush(context, 3)); // Hutohude
        brushArray.add(createBrush(context, 4)); // Hirahude
        brushArray.add(createBrush(context, 7)); // Gradation

        return brushArray;
    }

    /**
     * 回転ブラシのセットアップを行います。<br>
     * Set up rotate brush
     *
     * @param context   Context
     * @param maxNode   max node
     * @param brushSize brush size
     */
    public static void setupRotateBrush(Context context, int maxNode, int brushSize) {
        // Brush mode

        PaintActivity.nClearBrushOption();
        // This runs after nClearBrushOption, so mode, pressure flags, size, minimum radius and
        // opacity are all set again for the script brush.
        PaintActivity.nSetBrushMode(9);
        PaintActivity.nSetBrushPressWidth(true);
        PaintActivity.nSetBrushPressTrans(true);
        PaintActivity.nSetBrushSize(brushSize);
        PaintActivity.nSetBrushMinR(0.0f);
        PaintActivity.nSetBrushOpaque(1.0f);

        String scriptName = "script_rotate";
        // copyRawToFilesDir stores the raw rotate script under the name script_rotate, and its
        // return value is handed to the engine as the brush script.
        PaintActivity.nSetBrushScript(FileUtils.copyRawToFilesDir(context, R.raw.rotate, scriptName));
        // Option 0 carries maxNode and option 1 starts at 0.
        PaintActivity.nSetBrushOption(0, maxNode);
        PaintActivity.nSetBrushOption(1, 0);

        // 仮の中心点<br>
        // Tentative center point
        PaintActivity.nScriptMarkPoint(
                PaintActivity.nWidth() / 2,
                PaintActivity.nHeight() / 2);
    }

    /**
     * ブラシ用ビットマップを保存します。<br>
     * Save bitmap for brush.
     *
     * @param context  Context
     * @param category brush category
     */
    public static void ensureBrushBitmap(Context context, int category) {
        Bitmap bmp;
        String name;
        // A trailing slash is added so a file name can be appended directly, as in filesDir +
        // "brush_crayon.png".
        String filesDir = context.getFilesDir().toString() + "/";

        switch (category) {
            case 3:
                name = "brush_futoshifude.png";
                // An existing file is kept, so each drawable is decoded and saved only when its
                // file is missing.
                if (FileUtils.fileExists(filesDir + name)) {
                    return;
                }
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush_futoshifude);
                break;
            case 4:
                name = "brush_hirafude.png";
                if (FileUtils.fileExists(filesDir + name)) {
                    return;
                }
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush_hirafude);
                break;
            case 2:
                name = "brush_crayon.png";
                if (FileUtils.fileExists(filesDir + name)) {
                    return;
                }
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush_crayon);
                break;
            // Categories without a tip bitmap, such as 0 or 5, return without writing anything.
            default:
                return;
        }
        // Reached only for categories 2, 3 and 4 when the file was missing, with bmp decoded from
        // the matching drawable.
        FileUtils.saveBitmapToFiles(context, name, bmp);
    }

    /**
     * 左右対称定規を設定します。<br>
     * Set brush as Symmetry Ruler
     *
     * @param context   {@link Context} instance
     * @param brushSize brush size
     */
    public static void setupSymmetryBrush(Context context, int brushSize) {
        // Brush mode
        PaintActivity.nClearBrushOption();
        // The engine setup matches setupRotateBrush, except that the mark point is set to (-1, -1)
        // before the script is loaded, not to the canvas center after it.
        PaintActivity.nSetBrushMode(9);
        PaintActivity.nSetBrushPressWidth(true);
        PaintActivity.nSetBrushPressTrans(true);
        PaintActivity.nSetBrushSize(brushSize);
        PaintActivity.nSetBrushMinR(0.0f);
        PaintActivity.nSetBrushOpaque(1.0f);

        // 仮の中心点<br>
        // Tentative center point
        PaintActivity.nScriptMarkPoint(-1.0f, -1.0f);

        String scriptName = "script_symmetry";
        PaintActivity.nSetBrushScript(
                FileUtils.copyRawToFilesDir(context, R.raw.symmetry, scriptName));
        // All three options start at 0; unlike the rotate setup, no node count is passed and a
        // third option is set.
        PaintActivity.nSetBrushOption(0, 0);
        PaintActivity.nSetBrushOption(
                1, 0);
        PaintActivity.nSetBrushOption(2, 0);
    }
}
