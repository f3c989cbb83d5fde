package com.brivoro.android.colors;

import static com.brivoro.android.colors.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.views.BrivoroSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The import preview (PreviewPanel on the paint screen): zoom, line size, rotate and transform of
 * the pasted picture before drawing starts. A big screen, so that sizes read from the view are fine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1000dp")
public class ImportPreviewTest {

    private PictureMakingActivity paint;

    /** The session PaintSessionManager.importImage leaves: a 320 x 160 picture in preview. */
    @Before
    public void openPreview() {
        PaintSessionManager session = PaintSessionManager.getInstance();
        Bitmap picture = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFFFFFF);
        session.setThumbnail(picture);
        session.setImageUri(Uri.parse("file:///picked.png"));
        PaintInfo info = session.createPaintInfo(false);
        info.setIsPreview(true);
        session.setPaintInfo(info);
        paint = Robolectric.buildActivity(PictureMakingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureMakingActivity.class)).setup().get();
        settle();
    }

    /** Leaves the preview with its own Back button, which ends the import. */
    @After
    public void leavePreview() {
        click(R.id.buttonPreviewMenuBack);
    }

    @Test
    public void zoomIsAShareOfTheFitAndSurvivesALineSizeChange() {
        // Fitted to the 2000 x 2000 canvas: 320 x 6.25.
        assertEquals(2000, size(), 3);
        release(4);
        // 4 % of 6.25 is 0.25, rounded to one decimal: 0.3.
        assertEquals(320 * 0.3, size(), 3);
        release(0);
        // 0 is taken as 100 %: 6.25, rounded to 6.3.
        assertEquals(320 * 6.3, size(), 3);

        release(50);
        int pastes = pastedFiles();
        click(R.id.line_size5);
        assertEquals(pastes + 1, pastedFiles());
        assertEquals(320 * 3.1, size(), 3);
    }

    @Test
    public void rotateTurnsByQuartersAndTransformCancelPutsItBack() {
        int[] turns = {90, 180, -90, 0};
        for (int turn : turns) {
            click(R.id.button_rotate);
            assertEquals(turn, angle(), 1);
        }

        click(R.id.buttonPreviewMenuTransform);
        dragCorner(40);
        assertTrue(size() > 2100);
        click(R.id.buttonPreviewTransformCancel);
        assertEquals(2000, size(), 3);

        click(R.id.buttonPreviewMenuTransform);
        dragCorner(40);
        float grown = size();
        click(R.id.buttonPreviewTransformFix);
        assertTrue(grown > 2100);
        assertEquals(grown, size(), 0);
    }

    /** A tap; the next one can come once the looper has run (ButterKnife's debounce). */
    private void click(int id) {
        paint.findViewById(id).performClick();
        settle();
    }

    /** Moves the seek bar to the value and lets go of it. */
    private void release(int progress) {
        BrivoroSeekBar bar = paint.findViewById(R.id.seek_material_size);
        SeekBar seekBar = (SeekBar) bar.getChildAt(1);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        settle();
    }

    /** Drags the pasted picture's bottom-right corner outwards on the canvas. */
    private void dragCorner(int by) {
        View canvas = paint.findViewById(R.id.canvasview);
        int[] a = PaintActivity.nTransformAnchor();
        long t = SystemClock.uptimeMillis();
        float x = a[4], y = a[5];
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + by / 2, y + by / 2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + by, y + by, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + by, y + by, 0));
        settle();
    }

    /** The pasted picture's width in canvas pixels; the view shows the canvas fitted in it, 10 px in (PaintInitializer). */
    private float size() {
        View v = paint.findViewById(R.id.canvasview);
        int[] a = PaintActivity.nTransformAnchor();
        return (float) Math.hypot(a[2] - a[0], a[3] - a[1]) * 2000 / (Math.min(v.getWidth(), v.getHeight()) - 20);
    }

    private static double angle() {
        int[] a = PaintActivity.nTransformAnchor();
        return Math.toDegrees(Math.atan2(a[3] - a[1], a[2] - a[0]));
    }

    private int pastedFiles() {
        return paint.getFilesDir().list((dir, name) -> name.matches("s\\d+\\.png")).length;
    }
}
