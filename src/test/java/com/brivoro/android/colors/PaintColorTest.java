/*
 * Robolectric tests for colour mode, built on the PaintCanvasTest helpers. openWork draws a 3 px
 * black square outline on a white 120 × 120 bitmap, saves it through FileUtils, marks it as colour
 * through preferences keyed by the file name, and opens it with page type 1. clickRow clicks
 * children of the last row in the colour palette by index. chooseBrush and the palette list are
 * driven through DialogFragments found by their tags. Results are read as pixels from picture().
 */
package com.brivoro.android.colors;

import static com.brivoro.android.colors.PaintCanvasTest.WHITE;
import static com.brivoro.android.colors.PaintCanvasTest.app;
import static com.brivoro.android.colors.PaintCanvasTest.click;
import static com.brivoro.android.colors.PaintCanvasTest.drag;
import static com.brivoro.android.colors.PaintCanvasTest.picture;
import static com.brivoro.android.colors.TestServer.draw;
import static com.brivoro.android.colors.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.model.ColorPaletteInfo;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.ColorListJson;
import com.brivoro.android.colors.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Colouring a work (colour mode, brushes and palettes, bucket, colour picker, colour tutorial): line art of a square ring
 * from (20, 20) to (100, 100) on a 120 x 120 canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintColorTest {

    /**
     * Full ARGB, so it can be compared with Bitmap.getPixel results.
     */
    private static final int PINK = 0xFFFF0080; // the first swatch of the basic palette

    @Before
    public void setUp() {
        PaintCanvasTest.reset();
    }

    /** As ContentsPickupFragment.downloadAndOpenArtwork opens a work for colouring. */
    static PictureMakingActivity openWork() {
        Bitmap art = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.WHITE);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        // The 3 px stroke is centred on each edge, covering pixels 19 to 21 and 99 to 101, so the
        // interior runs from 22 to 98.
        new Canvas(art).drawRect(20, 20, 100, 100, p);
        String name = FileUtils.createNewMdpFromBitmap(app(), art);
        // Both preferences are keyed by the saved file's name, which openFile then passes on as
        // the PaintInfo's file name.
        PreferenceHelper.getInstance().putBoolean(app(), name + "_isColor", true);
        PreferenceHelper.getInstance().putString(app(), name + "_contentId", "c1");
        return PaintCanvasTest.openFile(name, true, 1);
    }

    private static ViewGroup paletteRow(PictureMakingActivity a) {
        ViewGroup g = a.findViewById(R.id.color_palette);
        // The last child of color_palette is used as the row, so clickRow indexes into that row.
        return (ViewGroup) g.getChildAt(g.getChildCount() - 1);
    }

    /** The row: brush button, palette button, current colour, nine swatches. */
    private static void clickRow(PictureMakingActivity a, int index) {
        assertTrue(paletteRow(a).getChildAt(index).performClick());
        idle();
    }

    static void chooseBrush(PictureMakingActivity a, int position, int radio) {
        clickRow(a, 0);
        // The brush dialog is found by its fragment tag. Position 1 is the one the tests treat as
        // the pen.
        View v = ((DialogFragment) a.getFragmentManager().findFragmentByTag("brush_list")).getView();
        ListView list = PaintCanvasTest.find(v, ListView.class);
        // The adapter builds the row view so that performItemClick receives a real view for that
        // position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        v.findViewById(radio).performClick();
        v.findViewById(R.id.ok_btn).performClick();
        idle();
    }

    /** Drags a shortcut wheel by dy pixels (up is more). */
    private static void wheel(PictureMakingActivity a, int id, int dy) {
        View w = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // All touches stay at x = 10. A positive dy moves the finger up, and a negative one, such
        // as -20, moves it down.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10, 100 - dy, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 10, 100 - dy, 0));
        idle();
    }

    private static int run(Bitmap b, int y, int colour) {
        int n = 0;
        // Only x from 23 to 97 is counted, which keeps clear of the ring's lines at 19–21 and
        // 99–101.
        for (int x = 23; x < 98; x++) {
            n += b.getPixel(x, y) == colour ? 1 : 0;
        }
        return n;
    }

    @Test
    public void workOpensInColourModeOnItsLineArt() {
        PictureMakingActivity a = openWork();
        assertEquals(120, PaintActivity.nWidth());
        // A colour work opens on layer 0 with nurie mode 0 and the bucket tool, unlike a line
        // canvas.
        assertEquals(0, PaintActivity.nGetActiveLayer());
        assertEquals(0, PaintActivity.nGetNurieMode());
        assertEquals(ToolType.BUCKET_TOOL, a.getCanvasView().getCurrentToolType());
        assertEquals(View.VISIBLE, a.findViewById(R.id.brush_shortcut).getVisibility());
        Bitmap b = picture();
        assertEquals(0xFF000000, b.getPixel(20, 60));
        assertEquals(WHITE, b.getPixel(60, 60));
    }

    @Test
    public void bucketFillsTheAreaUnderTheTap() {
        PictureMakingActivity a = openWork();
        // The same point twice makes drag send DOWN then UP, which is a tap.
        drag(a, 60, 60, 60, 60);
        Bitmap b = picture();
        assertEquals(PINK, b.getPixel(60, 60));
        // The fill must reach the corner (25, 95) of the ring's interior but not (10, 10) outside
        // it, and must not cover the line at (20, 60).
        assertEquals(PINK, b.getPixel(25, 95));
        assertEquals(WHITE, b.getPixel(10, 10));
        assertEquals(0xFF000000, b.getPixel(20, 60));
    }

    @Test
    public void colourPickerTakesTheColourUnderTheFinger() {
        PictureMakingActivity a = openWork();
        // Index 3 is the first swatch, so 3 + 3 is the fourth.
        clickRow(a, 3 + 3); // the fourth swatch: blue
        drag(a, 60, 60, 60, 60);
        // Switches back to pink, then taps the current-colour cell at index 2 to get the colour
        // picker.
        clickRow(a, 3);
        clickRow(a, 2);
        assertEquals(ToolType.SPOIT_TOOL, a.getCanvasView().getCurrentToolType());
        // Picking the blue-filled interior both sets the colour and returns to the bucket, so the
        // fill outside comes out blue.
        drag(a, 60, 60, 60, 60);
        assertEquals(ToolType.BUCKET_TOOL, a.getCanvasView().getCurrentToolType());
        drag(a, 10, 10, 10, 10);
        assertEquals(0xFF0000FF, picture().getPixel(10, 10));
    }

    @Test
    public void brushDialogPaletteShortcutsAndToggleChangeTheNextStroke() {
        PictureMakingActivity a = openWork();
        // Pen, freehand: the stroke crosses the lines.
        chooseBrush(a, 1, R.id.radio_freehand);
        assertEquals(1, PaintActivity.nGetNurieMode());
        assertEquals(ToolType.PEN_TOOL, a.getCanvasView().getCurrentToolType());
        // The freehand stroke runs from x = 5 to 115, so pink must appear outside the ring on both
        // sides.
        drag(a, 5, 60, 115, 60);
        Bitmap b = picture();
        assertEquals(PINK, b.getPixel(10, 60));
        assertEquals(PINK, b.getPixel(110, 60));
        PaintActivity.nClearLayer();

        // Auto: the stroke stays in the area it starts in; the width wheel makes it 20 px thinner.
        chooseBrush(a, 1, R.id.radio_auto);
        assertEquals(0, PaintActivity.nGetNurieMode());
        wheel(a, R.id.circleSeekBar_brush_width, -20);
        // The stroke starts inside at (60, 30) and ends outside at (115, 90); in auto mode the
        // outside stays white.
        drag(a, 60, 30, 60, 90, 115, 90);
        b = picture();
        assertEquals(WHITE, b.getPixel(110, 90));
        // Row 60 crosses the stroke's vertical part, so the pink run there measures its width: 20
        // ± 2 px.
        assertEquals(20, run(b, 60, PINK), 2);
        PaintActivity.nClearLayer();

        // Another palette's first colour.
        clickRow(a, 1);
        ListView list = PaintCanvasTest.find(((DialogFragment) a.getFragmentManager()
                .findFragmentByTag("color_list")).getDialog().getWindow().getDecorView(), ListView.class);
        int colour = ((ColorPaletteInfo) list.getAdapter().getItem(1)).getColor1();
        list.getChildAt(1).performClick();
        idle();
        clickRow(a, 3);
        drag(a, 60, 30, 60, 90);
        // The palette value has its alpha byte forced to FF before it is compared with the pixel.
        assertEquals(colour | 0xFF000000, picture().getPixel(60, 60));
        PaintActivity.nClearLayer();

        // Half opacity.
        clickRow(a, 3 + 0);
        clickRow(a, 3);
        wheel(a, R.id.circleSeekBar_brush_opaque, -50);
        drag(a, 60, 30, 60, 90);
        int c = picture().getPixel(60, 60);
        assertEquals(255, Color.red(c));
        // Pink's blue component is 0x80, drawn over white's 0xFF. At about half opacity, 255 -
        // 0.5·127 ≈ 191, which is 0xBF; red stays 255 in both colours.
        assertEquals(0xBF, Color.blue(c), 2);

        // Eraser, then back to the brush.
        click(a, R.id.imageButtonSwitchToolPen);
        assertEquals(ToolType.ERASER_TOOL, a.getCanvasView().getCurrentToolType());
        drag(a, 30, 60, 90, 60);
        assertEquals(WHITE, picture().getPixel(60, 60));
        click(a, R.id.imageButtonSwitchToolEraser);
        assertEquals(ToolType.PEN_TOOL, a.getCanvasView().getCurrentToolType());
        drag(a, 30, 60, 90, 60);
        assertNotEquals(WHITE, picture().getPixel(60, 60));
    }

    @Test
    public void colourTutorialShowsOnce() {
        PictureMakingActivity a = openWork();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pinch_guide).getVisibility());
        click(a, R.id.button_pinch_guide);
        click(a, R.id.hand_btn);
        click(a, R.id.hand_btn);
        clickRow(a, 0);
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("brush_list")).dismiss();
        idle();
        click(a, R.id.imageButtonSwitchToolPen);
        assertTrue(PreferenceHelper.getInstance().getBoolean(app(), "key_tutorial_color"));

        PaintCanvasTest.reset();
        PictureMakingActivity b = openWork();
        assertEquals(View.GONE, b.findViewById(R.id.pinch_guide).getVisibility());
    }

    @Test
    public void opacityWheelDrawsAgainOnceReattached() {
        PictureMakingActivity a = openWork();
        // The opacity wheel is drawn at full size, over the checkered circle.
        View w = a.findViewById(R.id.circleSeekBar_brush_opaque);
        ViewGroup parent = (ViewGroup) w.getParent();
        int at = parent.indexOfChild(w);
        parent.removeView(w);
        parent.addView(w, at);
        idle();
        // There is no assertion; the test passes if the re-added wheel draws without throwing.
        draw(w);
    }

    @Test
    public void savedColourListComesBackWithWhite() {
        ArrayList<Integer> colours = new ArrayList<>(Arrays.asList(Color.WHITE, PINK));
        // A bare Activity serves as the context. The saved list must come back unchanged from the
        // ColorList preference, white first.
        ColorListJson.saveColorList(Robolectric.buildActivity(Activity.class).setup().get(), colours);
        assertEquals(colours, ColorListJson.parseColorList(PreferenceHelper.getInstance().getString(app(), "ColorList")));
    }
}
