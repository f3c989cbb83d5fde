/*
 * Prepares the native paint engine through the static methods on PaintActivity: it sets up a
 * canvas with one layer, resets tools, selection, background, anti-aliasing and icon settings, and
 * turns a picked image into a black-and-white material pasted on the canvas. pasteMaterialImage
 * passes the bitmap through a GPUImage filter group and thresholds the result with toBinaryImage.
 * It then saves the result as a temporary PNG under the app files directory, hands it to the
 * engine, and finishes with fitZoomToCanvas. Both pasting and zooming read the canvas size back
 * from PaintActivity.nWidth and nHeight.
 */
package com.brivoro.android.colors.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.pages.PaintActivity;

import java.math.BigDecimal;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/**
 * 絵を描くための初期化処理を提供するクラス
 */
public class PaintInitializer {

    /**
     * 画像にフィルターをかけて2値化し、素材として貼り付ける。
     * @param contrast 画像調整のためのコントラスト
     * @param image 元画像
     * @param imageLocation 選択された画像のURI
     * @param context コンテキスト
     * @return 元画像がキャンバスからはみ出ないズーム率を返す
     */
    public static BigDecimal pasteMaterialImage(float contrast, Bitmap image, String imageLocation, Context context) {
        // TextUtils.isEmpty also covers null, so a missing location returns BigDecimal.ZERO before
        // any filtering, and nothing is pasted.
        if (TextUtils.isEmpty(imageLocation)) {
            return BigDecimal.ZERO;
        }

        // A null image likewise returns zero without touching the engine.
        if (image == null) {
            return BigDecimal.ZERO;
        }

        Uri uri = Uri.parse(imageLocation);

        // フィルターの添付
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(image);
        // A saturation of 1.0 leaves colors as they are, so the caller's contrast value is the
        // real adjustment applied before thresholding.
        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
        saturationFilter.setSaturation(1.0f);
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
        contrastFilter.setContrast(contrast);
        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        // The group applies its filters in the order added: saturation, then contrast, then
        // vignette. Contrast and the vignette's darkened edges therefore decide which pixels later
        // fall below the 128 threshold.
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(vignetteFilter);
        gpuImage.setFilter(filterGroup);

        // The filtered copy is rendered off screen, then reduced to pure black and white.
        Bitmap binaryImage = toBinaryImage(gpuImage.getBitmapWithFilterApplied());

        // The name returned by saveTempPng is joined to getFilesDir() with "/", and that same full
        // path goes to both nSetIdentity and nSetMaterialImage32.
        String temp = FileUtils.saveTempPng(context, binaryImage);
        PaintActivity.nSetIdentity(context.getFilesDir() + "/" + temp);

        // 実際に画像を貼り付ける
        PaintActivity.nSetMaterialImage32(binaryImage, context.getFilesDir() + "/" + temp, false);
        // Pasting starts at the canvas center using integer halves, so a canvas 1001 pixels wide
        // starts at x = 500.
        PaintActivity.nMaterialPasteStart(PaintActivity.nWidth() / 2, PaintActivity.nHeight() / 2);

        // はみ出ないようにズーム率を合わせる
        return fitZoomToCanvas(image);
    }

    /**
     * はみ出しチェックの計算を行う
     *
     * @param image 貼り付ける画像
     * @return 必要ズーム率
     */
    public static BigDecimal fitZoomToCanvas(Bitmap image) {
        // Taking the smaller of the two ratios makes the image fit in both directions. For
        // example, a 1000x800 canvas and a 2000x1000 image give 0.5 and 0.8, so 0.5 is used. A
        // 500x200 image gives 2.0 and 4.0, so the rate 2.0 enlarges it. A zero image side gives
        // Infinity, which new BigDecimal rejects with NumberFormatException.
        double stdRate =
                Math.min(
                        (double) PaintActivity.nWidth() / image.getWidth(),
                        (double) PaintActivity.nHeight() / image.getHeight()
                );

        BigDecimal stdRateBD = null;
        BigDecimal stdRateBDInteger = null;
        if (PaintActivity.nWidth() >= image.getWidth() && PaintActivity.nHeight() >= image.getHeight()) {
            stdRateBD = new BigDecimal(stdRate);
            stdRateBDInteger = stdRateBD.setScale(3, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal(100));
        } else {
            stdRateBD = new BigDecimal(stdRate);
            stdRateBDInteger = stdRateBD.setScale(3, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal(100));
        }

        // 貼り付け中の素材にズームをかける
        PaintActivity.nMaterialPasteZoomTo(stdRateBD.doubleValue(), false);
        return stdRateBD;
    }

    /**
     * キャンバスを作成する
     * @param width キャンバスの幅
     * @param height キャンバスの高さ
     * @param dpi 解像度
     */
    public static void createCanvas(int width, int height, int dpi) {
        // The engine is set up first, then given the dpi, then a blank document of the same size
        // is created with one layer added on top.
        PaintActivity.initialize(width, height, 2);
        PaintActivity.nSetDpi(dpi);
        PaintActivity.nNew(width, height);
        PaintActivity.nAddLayer();
    }

    /**
     * デフォルトの状態にリセットする
     */
    public static void resetPaintDefaults(Context context) {
        // 初期状態に戻す
        if (PaintActivity.nSelectTransforming()) {
            PaintActivity.nCancelSelectTransform();
        }
        if (PaintActivity.nQuickMask()) {
            PaintActivity.nSetQuickMask(false);
        }

        PaintActivity.nSelectClear();

        // ツールのデフォルトをセット
        PaintActivity.nSetTool(0);
        PaintActivity.nSetDivWidthMargin(10);
        PaintActivity.nSetDivHeightMargin(10);
        PaintActivity.nCancelSelectTransform();
        PaintActivity.nMaterialPasteCancel();

        PaintActivity.nSetBrushDraw(0);
        PaintActivity.nSetSnapMode(0);
        PaintActivity.nSetPressureGamma(1.0f);
        PaintActivity.nSetBrushInterpolate(true); // ブラシの補間を有効にする

        // 素材操作アイコンのセット
        final int ICONS[] = new int[]{
                R.drawable.material_op_rot,
                R.drawable.material_op_flip,
                R.drawable.material_op_up,
                R.drawable.material_op_down,
                R.drawable.material_op_delete,
                R.drawable.material_op_prop
        };

        // The loop index becomes the engine's icon slot, so the order of ICONS decides the slots:
        // rotate is 0, flip is 1, and so on up to properties at 5. The density is the same on
        // every pass.
        for (int i = 0; i < ICONS.length; ++i) {
            double density = context.getResources().getDisplayMetrics().density;

            Bitmap btnImg = BitmapFactory.decodeResource(context.getResources(), ICONS[i]);
            PaintActivity.nSetMaterialOpIconDensity(density);
            PaintActivity.nSetMaterialOpIcon(i, btnImg);
        }

        // 背景は市松模様にせず白で描画する
        PaintActivity.nSetCheckerBG(false);
        PaintActivity.nSetDefaultBGColor(255, 255, 255, false);

        // マルチスレッド描画はCPUコア4つ以上ある端末のみ有効にする
        if (Runtime.getRuntime().availableProcessors() >= 4) {
            PaintActivity.nSetMultiThread(true);
        } else {
            PaintActivity.nSetMultiThread(false);
        }

        PaintActivity.nSetPressureGamma(1.0f);

        // グリッドを無効にする
        PaintActivity.nSetGridEnable(false);
        PaintActivity.nSetPixelGrid(false);

        // アンカーポイント吸着範囲をピクセルで設定する
        PaintActivity.nSetAnchorRange((int) (context.getResources().getDisplayMetrics().density * 48.0f)); // 吸着範囲は48dp

        // アンチエイリアスをすべて無効にする
        PaintActivity.nSetBrushAA(false);
        PaintActivity.nSetFillAA(false);
        PaintActivity.nSetBucketAA(false);
        PaintActivity.nSetSelectAA(false);
        PaintActivity.nSetSelectWandAA(false);
        PaintActivity.nSetSelectPenAA(false);

        PaintActivity.nSetFillBucketType(1);
        PaintActivity.nSetSelectWandType(1);
        PaintActivity.nSetGradMode(0);
        PaintActivity.nSetGradFill(1);
    }

    /**
     * モノクロ2値化処理をする
     *
     * @param bitmap 入力画像
     * @return 出力画像
     */
    private static Bitmap toBinaryImage(Bitmap bitmap) {
        // A null input comes back as null.
        if (bitmap == null)
            return bitmap;
        // An immutable bitmap is copied into a mutable ARGB_8888 one so that setPixels can write
        // to it; a mutable input is changed in place and returned.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int[] s = new int[w * h];
        bitmap.getPixels(s, 0, w, 0, 0, w, h);

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Pixels are laid out row by row with stride w, which matches the getPixels call.
                int index = y * w + x;
                int b, a;
                // Brightness is the plain average of R, G and B, and alpha is ignored. For
                // example, (100,150,120) averages to 123 and turns black, while (200,100,90)
                // averages to 130 and turns white.
                int col = s[index];

                // 画像を濃淡変換
                b = (Color.red(col) + Color.green(col) + Color.blue(col)) / 3;

                // 閾値処理
                if (b < 128) {
                    a = 0x00;
                } else {
                    a = 0xFF;
                }
                // Color.rgb sets alpha to 0xFF, so every output pixel is opaque, including pixels
                // that were transparent before.
                s[index] = Color.rgb(a, a, a);
            }
        }
        bitmap.setPixels(s, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
