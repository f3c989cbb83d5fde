package com.brivoro.android.colors.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivoro.android.colors.util.PaintProvider;

/**
 * <p>
 * 指定位置の周辺を拡大表示するルーペ
 * </p>
 *
 */
public class LoupeView extends View {

    private Bitmap bitmap;
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    private float positionX;
    private float positionY;

    public LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while no bitmap is set or the view is GONE.
        if (bitmap == null || getVisibility() == GONE) {
            return;
        }

        super.onDraw(canvas);
        // Top-left of the source window, in bitmap pixels.
        int x = (int) (positionX - getWidth() / 2);
        int y = (int) (positionY - getHeight() / 2);
        int width = getWidth();
        int height = getHeight();
        int dstX = 0;
        int dstY = 0;
        // Trims the cut at the bitmap's right edge, then at its left edge; a bitmap narrower
        // than the view is trimmed at both.
        if (x + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - x;
        }
        if (x < 0) {
            // When the window starts left of the bitmap, the cut starts at column 0 and is drawn
            // shifted right, so the position still lands at the view centre. For example, view
            // width 200 and positionX 30 give x -70, dstX 70 and width 130.
            dstX = Math.abs(x);
            width -= dstX;
            x = 0;
        }
        if (y + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - y;
        }
        if (y < 0) {
            dstY = Math.abs(y);
            height -= dstY;
            y = 0;
        }
        // A position so far past the bitmap's edge that the window misses it leaves nothing to cut.
        if (width <= 0 || height <= 0) {
            return;
        }

        int pivotX = getWidth()/2;
        int pivotY = getHeight()/2;
        // The cut must lie inside the bitmap, otherwise createBitmap throws.
        Bitmap drawingBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        // Scaling 2.5x about the view centre keeps the position fixed there. The crosshair and
        // frame below are drawn in this scaled space.
        canvas.scale(2.5f, 2.5f, pivotX, pivotY);
        canvas.drawBitmap(drawingBitmap, dstX, dstY, paint);
        // 十字線と外枠を描画
        canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight(), PaintProvider.getCrossLinePaint());
        canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, PaintProvider.getCrossLinePaint());
        // getClipBounds reports bounds in the scaled coordinates, so this rect lands on the view
        // edges.
        canvas.drawRect(canvas.getClipBounds(), PaintProvider.getFramePaint());
    }

    /**
     * ルーペに設定するビットマップを設定する
     * 
     * @param bitmap ルーペに設定するビットマップ
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        // Filtering smooths the bitmap when it is enlarged in onDraw.
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        matrix.reset();
    }

    /**
     * X座標の位置を設定。ルーペ自体のx,y座標(android:x, android:y)が異なるので注意
     * 
     * @param x X座標
     */
    public void setPositionX(float x) {
        // Compared against the bitmap size in onDraw, so this is in bitmap pixels.
        positionX = x;
    }
    /**
     * Y座標の位置を設定。ルーペ自体のx,y座標(android:x, android:y)が異なるので注意
     * 
     * @param y Y座標
     */
    public void setPositionY(float y) {
        positionY = y;
    }
}
