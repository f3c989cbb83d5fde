/*
 * Robolectric tests that drive PictureMakingActivity in line mode through clicks and touch events,
 * then check the native canvas through PaintActivity's static n* calls. The static helpers are
 * shared with the colour tests. reset empties the PaintSessionManager singleton. newSession or
 * openFile store a PaintInfo there, and start builds the activity and waits until that PaintInfo
 * reports its file as loaded, so a PaintInfo must be stored before start is called. shown finds
 * where the picture sits on screen, and drag maps image coordinates into view coordinates through
 * that rectangle. picture rasterizes the canvas into a bitmap that the assertions read pixel by
 * pixel.
 */
package com.brivoro.android.colors;

import static com.brivoro.android.colors.TestServer.await;
import static com.brivoro.android.colors.TestServer.draw;
import static com.brivoro.android.colors.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.brivoro.android.colors.banner.LineTutorial;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.ui.views.CanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Locale;

/**
 * Painting in line mode (new canvas, pen, eraser, undo, pan and zoom, stamps, line tutorial, clear),
 * from the Draw tab's start of a new canvas; also the helpers the other Paint tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintCanvasTest {

    /**
     * Width and height of every new canvas; the coordinates used in the tests, such as 100 for the
     * centre and 180 near an edge, assume 200.
     */
    static final int SIZE = 200;
    /**
     * Full ARGB values, since Bitmap.getPixel returns the alpha byte as well and a partly
     * transparent pixel would not match.
     */
    static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

    @Before
    public void setUp() {
        // Runs before each test so that a PaintInfo left by an earlier test cannot be picked up by
        // the next activity.
        reset();
    }

    /** The session manager is a process singleton; a test starts like a fresh process. */
    static void reset() {
        PaintSessionManager.getInstance().setImageUri(null);
        PaintSessionManager.getInstance().setPaintInfo(null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As DrawableChoiceMenuFragment.openPictureMaking starts a new canvas (made small). */
    static PictureMakingActivity newCanvas() {
        newSession();
        return start(0);
    }

    static void newSession() {
        // The false argument is the same colour flag that openFile passes on, so a new canvas
        // opens in line mode.
        PaintInfo info = PaintSessionManager.getInstance().createPaintInfo(false);
        info.setIsPreview(false);
        info.setWidth(SIZE);
        info.setHeight(SIZE);
        // Must be stored before start, which reads it back through getPaintInfo while it waits.
        PaintSessionManager.getInstance().setPaintInfo(info);
    }

    /** As PublishFragment.openPaintActivity opens a saved file. */
    static PictureMakingActivity openFile(String name, boolean color, int pageType) {
        // Only the file name is set, not the size; the reopen test checks that nWidth comes back
        // as SIZE from the saved file.
        PaintInfo info = PaintSessionManager.getInstance().createPaintInfo(color);
        info.setFileName(name);
        PaintSessionManager.getInstance().setPaintInfo(info);
        return start(pageType);
    }

    static PictureMakingActivity start(int pageType) {
        // setup drives the activity through its lifecycle up to resumed. The await then polls
        // until the file is loaded, so the n* calls that follow read the opened canvas.
        PictureMakingActivity a = paintScreen(pageType).setup().get();
        await(() -> PaintSessionManager.getInstance().getPaintInfo().isFileLoad());
        return a;
    }

    /** The paint screen as the app opens it, in line (page type 0) or colour (1) mode; not yet set up. */
    static ActivityController<PictureMakingActivity> paintScreen(int pageType) {
        // The PageType extra chooses the mode: 0 for line and 1 for colour.
        return Robolectric.buildActivity(PictureMakingActivity.class,
                new Intent(app(), PictureMakingActivity.class).putExtra("PageType", pageType));
    }

    /** Where the canvas view shows the picture: the bounds of what it draws apart from the colour round it. */
    static RectF shown(View v) {
        int w = v.getWidth(), h = v.getHeight();
        // The top-left pixel is taken as the colour around the picture, so this only works while
        // the picture does not cover that corner.
        Bitmap b = draw(v);
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        RectF r = new RectF();
        for (int i = 0; i < px.length; i++) {
            // Pixel index i lies at column i % w and row i / w; with w = 100, i = 205 gives (5, 2)
            // and adds the cell (5,2)-(6,3). If no pixel differs, the RectF stays empty.
            if (px[i] != px[0]) r.union(i % w, i / w, i % w + 1, i / w + 1);
        }
        return r;
    }

    /** A one-finger drag through image points {x0, y0, x1, y1, ...}. */
    static void drag(PictureMakingActivity a, float... p) {
        CanvasView v = a.getCanvasView();
        RectF r = shown(v);
        // Screen pixels per image pixel. For example, a shown width of 400 on a 200 px canvas
        // gives 2, so image point (50, 100) lands at (r.left + 100, r.top + 200).
        float zoom = r.width() / PaintActivity.nWidth();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < p.length; i += 2) {
            // The first pair becomes DOWN, the last pair UP and any pairs between them MOVE. With
            // a single pair only DOWN is sent, so a tap passes the same point twice, as the bucket
            // tests do.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share downTime t, so they form one gesture. Event times step by 2 ms
            // because i advances in pairs.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, r.left + p[i] * zoom, r.top + p[i + 1] * zoom, 0));
        }
        idle();
    }

    /** The picture as the app exports it. */
    static Bitmap picture() {
        // The bitmap is sized to the native canvas, not to the view, so pixel coordinates are
        // image coordinates.
        Bitmap b = Bitmap.createBitmap(PaintActivity.nWidth(), PaintActivity.nHeight(),
                Bitmap.Config.ARGB_8888);
        PaintActivity.nRasterize(b, false);
        return b;
    }

    /** Rows of column x, from y0 to y1, that are black. */
    static int blackRun(Bitmap b, int x, int y0, int y1) {
        // Counts black pixels in column x over the half-open range [y0, y1); across a horizontal
        // stroke this gives its thickness, for example about 10 for the plain pen.
        int n = 0;
        for (int y = y0; y < y1; y++) {
            n += b.getPixel(x, y) == BLACK ? 1 : 0;
        }
        return n;
    }

    static void click(PictureMakingActivity a, int id) {
        // performClick returns false when the view has no click listener, so the assertion also
        // proves the button is wired up.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    static void menu(PictureMakingActivity a, int itemId) {
        click(a, R.id.menu_btn);
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener the activity set on the newest popup directly with the chosen item,
        // instead of touching a rendered menu row.
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void newLineCanvasOpensAndSavedDrawingReopens() {
        PictureMakingActivity a = newCanvas();
        // A new line canvas has the session size, active layer 1, nurie mode 1 and the pen tool,
        // and its centre starts white.
        assertEquals(SIZE, PaintActivity.nWidth());
        assertEquals(1, PaintActivity.nGetActiveLayer());
        assertEquals(1, PaintActivity.nGetNurieMode());
        assertEquals(ToolType.PEN_TOOL, a.getCanvasView().getCurrentToolType());
        assertEquals(WHITE, picture().getPixel(100, 100));
        drag(a, 50, 100, 150, 100);

        // Finishing the screen through this button must write the drawing to the file named in the
        // session PaintInfo.
        click(a, R.id.btn_open_layer);
        await(a::isFinishing);
        String name = PaintSessionManager.getInstance().getPaintInfo().getFileName();
        assertTrue(new File(app().getFilesDir(), name).exists());

        // Both the session and the native layer are emptied, so the black centre checked after
        // reopening can only come from the saved file.
        reset();
        PaintActivity.nClearLayer();
        openFile(name, false, 0);
        assertEquals(SIZE, PaintActivity.nWidth());
        assertEquals(1, PaintActivity.nGetActiveLayer());
        assertEquals(BLACK, picture().getPixel(100, 100));
    }

    @Test
    public void penStrokeTakesTheChosenSizeAndRotateAndMirrorPensRepeatIt() {
        PictureMakingActivity a = newCanvas();
        // The first stroke is the plain pen's, 10 px.
        drag(a, 20, 40, 180, 40);
        // The 10 px pen at y = 40 must leave 10 ± 2 black rows in column 100 and nothing from row
        // 80 down.
        assertEquals(10, blackRun(picture(), 100, 0, 80), 2);
        assertEquals(0, blackRun(picture(), 100, 80, SIZE));
        PaintActivity.nClearLayer();
        click(a, R.id.size5);
        drag(a, 20, 40, 180, 40);
        assertEquals(30, blackRun(picture(), 100, 0, 80), 2);
        // The size1 stroke at y = 100 is measured only in rows 80 to 120. The earlier 30 px stroke
        // around y = 40 stays above row 80, so it needs no clearing first.
        click(a, R.id.size1);
        drag(a, 20, 100, 180, 100);
        assertEquals(3, blackRun(picture(), 100, 80, 120), 1);

        PaintActivity.nClearLayer();
        // With symmetry on, a stroke at x = 30 must also appear mirrored at SIZE - 30 = 170.
        click(a, R.id.symmetry_btn);
        drag(a, 30, 150, 30, 170);
        Bitmap b = picture();
        assertEquals(BLACK, b.getPixel(30, 160));
        assertEquals(BLACK, b.getPixel(SIZE - 30, 160));

        PaintActivity.nClearLayer();
        click(a, R.id.rotate_pen_btn);
        // A short stroke 80 px above the centre (100, 100) is copied at each multiple of 72
        // degrees.
        drag(a, 100, 20, 101, 20);
        b = picture();
        // Five lines (the spinner starts at 5) round the centre: 72 degrees apart.
        double t = Math.toRadians(72);
        assertEquals(BLACK, b.getPixel(100, 20));
        // The first copy lands at (100 + 80·sin72, 100 - 80·cos72) = (176.08, 75.28), which is
        // pixel (176, 75). No multiple of 72 reaches 180 degrees, so (100, 180) stays white.
        assertEquals(BLACK, b.getPixel((int) (100 + 80 * Math.sin(t)), (int) (100 - 80 * Math.cos(t))));
        assertEquals(WHITE, b.getPixel(100, 180));
    }

    @Test
    public void eraserRemovesTheStrokeUnderIt() {
        PictureMakingActivity a = newCanvas();
        drag(a, 20, 100, 180, 100);
        click(a, R.id.eraser_btn);
        assertEquals(ToolType.ERASER_TOOL, a.getCanvasView().getCurrentToolType());
        // A vertical eraser drag across x = 100 clears the centre of the horizontal stroke, while
        // x = 40 keeps its black.
        drag(a, 100, 60, 100, 140);
        Bitmap b = picture();
        assertEquals(WHITE, b.getPixel(100, 100));
        assertEquals(BLACK, b.getPixel(40, 100));
    }

    @Test
    public void undoAndRedoStepThroughStrokes() {
        PictureMakingActivity a = newCanvas();
        drag(a, 20, 100, 180, 100);
        // After a single stroke, one undo brings back the blank canvas and one redo restores the
        // stroke.
        click(a, R.id.buttonUndo);
        assertEquals(WHITE, picture().getPixel(100, 100));
        click(a, R.id.buttonRedo);
        assertEquals(BLACK, picture().getPixel(100, 100));
    }

    @Test
    public void panZoomResetLoupeAndPreview() {
        PictureMakingActivity a = newCanvas();
        CanvasView v = a.getCanvasView();
        RectF fit = shown(v);

        // The loupe follows the finger while drawing and goes at the end of the touch.
        long t = SystemClock.uptimeMillis();
        // These coordinates are raw view pixels, not image points, because drag is not used here.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        idle();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 110, 210, 0));
        View loupe = a.findViewById(R.id.loupeView);
        assertEquals(View.VISIBLE, loupe.getVisibility());
        // The finger slides on well past the canvas's bottom edge: the loupe still draws.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, 110, v.getHeight() + 200, 0));
        draw(loupe);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 110, 210, 0));
        assertEquals(View.GONE, loupe.getVisibility());
        // Clears what the drawing touch left, so the later white check at the centre shows that
        // the hand tool does not paint.
        PaintActivity.nClearLayer();

        click(a, R.id.hand_btn);
        assertEquals(ToolType.HAND_TOOL, v.getCurrentToolType());
        // The hand drag runs from (100, 100) to (130, 120), so the shown picture must move 30
        // right and 20 down from its fitted place.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 120, 110, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 130, 120, 0));
        RectF moved = shown(v);
        assertEquals(fit.left + 30, moved.left, 0.01);
        assertEquals(fit.top + 20, moved.top, 0.01);
        assertEquals(WHITE, picture().getPixel(100, 100));

        // Fingers closing from 200 to 100 px apart must halve the shown width, within 1 px.
        pinch(v, 200, 100);
        assertEquals(fit.width() / 2, shown(v).width(), 1);

        menu(a, R.id.popup_reset_zoom);
        // Reset zoom must undo both the pan and the pinch, giving back exactly the fitted
        // rectangle.
        assertEquals(fit, shown(v));

        // A second click on the hand button returns to the pen.
        click(a, R.id.hand_btn);
        assertEquals(ToolType.PEN_TOOL, v.getCurrentToolType());
        menu(a, R.id.popup_preview);
        // Advances the paused main looper by two seconds so that delayed work from preview mode
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ToolType.HAND_TOOL, v.getCurrentToolType());
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.return_full_btn).getVisibility());
        click(a, R.id.return_full_btn);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ToolType.PEN_TOOL, v.getCurrentToolType());
        assertEquals(View.VISIBLE, a.findViewById(R.id.header).getVisibility());
    }

    /** Two fingers spread from distance d0 to d1 round the view centre. */
    static void pinch(View v, float d0, float d1) {
        // Fingers sit on a horizontal line through the view centre at cx ± d/2, so d is their
        // spacing.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_DOWN, 1, cx, cy, d0));
        // The pointer index sits in the bits above ACTION_POINTER_INDEX_SHIFT, telling the view
        // that pointer 1 went down.
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, d0));
        for (int i = 1; i <= 4; i++) {
            // Four moves step d evenly; from 200 to 100 they give 175, 150, 125 and 100.
            v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 2, cx, cy, d0 + (d1 - d0) * i / 4));
        }
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, d1));
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_UP, 1, cx, cy, d1));
        idle();
    }

    @Test
    public void pinchGoesOnWhenAThirdFingerLifts() {
        CanvasView v = newCanvas().getCanvasView();
        RectF fit = shown(v);
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_DOWN, 1, cx, cy, 200));
        // twoFingers puts every pointer after the first at cx + d/2, so the third finger lies on
        // top of the second.
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 2, cx, cy, 200));
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (2 << shift), 3, cx, cy, 200));
        // The third finger lifts before any move; the pinch must carry on with the two that remain
        // and still halve the shown width.
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (2 << shift), 3, cx, cy, 200));
        for (int d = 200; d >= 100; d -= 50) {
            v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 2, cx, cy, d));
        }
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << shift), 2, cx, cy, 100));
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_UP, 1, cx, cy, 100));
        idle();
        assertEquals(fit.width() / 2, shown(v).width(), 1);
    }

    private static MotionEvent twoFingers(long t, int action, int n, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            // Pointer 0 goes left of the centre and every other pointer goes right, each d/2 away.
            pc[i].x = cx + (i == 0 ? -d / 2 : d / 2);
            pc[i].y = cy;
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        // downTime and eventTime are both t. Meta state, buttons, device, edge flags, source and
        // flags are all 0, and x and y precision are 1.
        return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void stampIsPlacedAtTheCentreThenFixedOrCancelled() {
        PictureMakingActivity a = newCanvas();
        pickStamp(a);
        // A picked stamp first waits in a preview under the control tool, and nothing reaches the
        // canvas.
        assertEquals(ToolType.CONTROL_TOOL, a.getCanvasView().getCurrentToolType());
        assertEquals(View.VISIBLE, a.findViewById(R.id.preview_panel).getVisibility());
        assertEquals(null, drawnBounds());
        // Cancel hides the preview and still leaves the canvas blank.
        click(a, R.id.buttonPreviewStampCancel);
        assertEquals(View.GONE, a.findViewById(R.id.preview_panel).getVisibility());
        assertEquals(null, drawnBounds());

        pickStamp(a);
        // Fixing must draw the stamp centred on the 200 px canvas, within 2 px of (100, 100), and
        // select the pen again.
        click(a, R.id.buttonPreviewStampFix);
        Rect r = drawnBounds();
        assertEquals(SIZE / 2, r.centerX(), 2);
        assertEquals(SIZE / 2, r.centerY(), 2);
        assertTrue(a.findViewById(R.id.pen_btn).isSelected());
    }

    /** Picks the first stamp, then closes the stamp dialog. */
    private static void pickStamp(PictureMakingActivity a) {
        click(a, R.id.stamp_btn);
        assertTrue(a.findViewById(R.id.stamp_btn).isSelected());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Clicks grid item 0 with a null view and id 0 in the latest dialog.
        find(dialog, GridView.class).performItemClick(null, 0, 0);
        idle();
        dialog.findViewById(R.id.cancel_btn).performClick();
        idle();
    }

    /** The bounds of the pixels that are not white, or null. */
    private static Rect drawnBounds() {
        Bitmap b = picture();
        // Stays null if every pixel is white, which is what the stamp test checks before fixing.
        Rect r = null;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) != WHITE) {
                    if (r == null) {
                        r = new Rect(x, y, x + 1, y + 1);
                    }
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search in child order that returns the first match, including v itself, or
        // null when there is none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void lineTutorialShowsOnce() {
        PictureMakingActivity a = newCanvas();
        // The tutorial overlay shows on a first canvas, and the clicks that follow step through
        // it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pinch_guide).getVisibility());
        click(a, R.id.button_pinch_guide);
        click(a, R.id.hand_btn);
        click(a, R.id.hand_btn);
        click(a, R.id.eraser_btn);
        click(a, R.id.pen_btn);
        click(a, R.id.size3);
        // Once the steps are done, the preference that marks the line tutorial as seen is true.
        assertTrue(PreferenceHelper.getInstance().getBoolean(app(), "key_tutorial_line"));

        reset();
        // A later canvas in the same test reads that preference and keeps the guide hidden.
        PictureMakingActivity b = newCanvas();
        assertEquals(View.GONE, b.findViewById(R.id.pinch_guide).getVisibility());
    }

    @Test
    public void lineToolbarWorksWithOtherDigitsAndWithoutTheOptionalTools() {
        Locale before = Locale.getDefault();
        // Sets a locale whose default digits are not ASCII. The activity must still open and the
        // size5 pen must still draw 30 px.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            PictureMakingActivity a = newCanvas();
            assertFalse(a.isFinishing());
            click(a, R.id.size5);
            drag(a, 20, 40, 180, 40);
            assertEquals(30, blackRun(picture(), 100, 0, 80), 2);
        } finally {
            // Restores the default locale, which is shared by the whole JVM, so later tests run in
            // their own locale.
            Locale.setDefault(before);
        }

        // A toolbar of the sizes, pen, eraser and line count only.
        PictureMakingActivity a = newCanvas();
        // A stand-alone bar that holds only these ids and a line-count spinner. LineTutorial must
        // bind to it even though the other toolbar views are absent.
        LinearLayout bar = new LinearLayout(a);
        for (int id : new int[]{R.id.size1, R.id.size2, R.id.size3, R.id.size4, R.id.size5, R.id.pen_btn, R.id.eraser_btn}) {
            ImageButton b = new ImageButton(a);
            b.setId(id);
            bar.addView(b);
        }
        Spinner lines = new Spinner(a);
        lines.setId(R.id.spinner_line_num);
        lines.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, new String[]{"2", "3", "4", "5", "6"}));
        bar.addView(lines);
        LineTutorial palette = new LineTutorial(a, bar);
        palette.setListener(a);
        palette.initViews();
        // initViews selects the pen, and clicking the eraser must move the selection over to it.
        assertTrue(bar.findViewById(R.id.pen_btn).isSelected());
        assertTrue(bar.findViewById(R.id.eraser_btn).performClick());
        assertTrue(bar.findViewById(R.id.eraser_btn).isSelected());
        assertFalse(bar.findViewById(R.id.pen_btn).isSelected());
    }

    @Test
    public void canvasMenuClearEmptiesTheCanvas() {
        PictureMakingActivity a = newCanvas();
        drag(a, 20, 100, 180, 100);
        menu(a, R.id.popup_clear);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Clear asks for confirmation first; pressing the positive button is what empties the
        // canvas.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(WHITE, picture().getPixel(100, 100));
        // Besides the white centre, no native tile may remain allocated after the clear.
        assertFalse(PaintActivity.nSomeTileAllocated());
    }
}
