/*
 * Stands in for PaintActivity's natives with a single shared State that s() replaces whenever
 * Robolectric's Application changes. Every shadowed native holding that state is synchronized on
 * the class, while the file-probe and thumbnail natives read files only. A thumbnail needs
 * nGetThumbSizeMDP or nGetThumbSizePSD first on the same thread, since the path reaches
 * nGetThumbMDP or nGetThumbPSD only through a ThreadLocal. A brush stroke runs nTouchBegin,
 * nTouchMove, nTouchEnd: dabs collect in a stroke buffer that is redrawn over a pre-stroke copy of
 * the active layer on each move. Only touch end records the changed rect as one undo step, which
 * beginEdit and endEdit build with a depth of 16 and an emptied redo stack.
 */
package nativelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brivoro.android.colors.pages.PaintActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the native paint library (NativeLib), which is not here: a Robolectric shadow of
 * PaintActivity's static natives. One process-wide document of ARGB layers (0 colour, 1 line art)
 * drawn with android.graphics. Client coordinates are view pixels (client = image * zoom + pan),
 * brush size is a diameter in image pixels, files use PaintFiles' own format. Natives it does not
 * shadow (the settings it does not draw with, dirty rects, selection moves, material icons, the
 * eraser bucket, dpi, ...) get Robolectric's defaults: nothing done, 0, false or null.
 */
@Implements(PaintActivity.class)
public class ShadowPaintActivity {

    static final class Layer {
        Bitmap bmp;
        int type; // 0 drawn/line art, 1 opaque image not yet converted (nOpenBitmap, paste)

        Layer(Bitmap bmp, int type) {
            this.bmp = bmp;
            this.type = type;
        }
    }

    /** One undo step: the pixels of a layer's rect (and its type) before or after the change. */
    private static final class Edit {
        int layer, type;
        Rect r;
        Bitmap img;
    }

    /** The floating image: a paste (nSetMaterialImage32) or a stamp (nAddMaterial). */
    private static final class Material {
        Bitmap img;
        float cx, cy, scale = 1;
        double rot;

        Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-img.getWidth() / 2f, -img.getHeight() / 2f);
            m.postScale(scale, scale);
            m.postRotate((float) Math.toDegrees(rot));
            m.postTranslate(cx, cy);
            return m;
        }
    }

    static final class State {
        int width, height, active;
        List<Layer> layers = new ArrayList<>();
        Deque<Edit> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
        Bitmap editBefore;
        int editLayer, editType;
        // selection: opaque where selected
        Bitmap sel;
        Rect selBounds = new Rect();
        boolean multiSelect, quickMask;
        // tool and brush
        int tool, nurieMode, brushMode, colour = Color.BLACK, scriptMode;
        float brushSize = 1, opacity = 1, markX = -1, markY = -1;
        boolean softEdge, brushAA;
        Bitmap brushBmp;
        int[] options = new int[16];
        // view
        int viewW, viewH, divW, divH, anchorRange = 48, bg = Color.WHITE, gradFill = 1;
        float zoom = 1, ox, oy;
        boolean needFit = true, transparentExport, rateApp;
        // material, transform, line filter
        Material mat;
        float[] saved;
        boolean transforming, filterOnMat;
        Bitmap filtered, pasteImg;
        // touch in progress
        int drag;
        float lastX, lastY, downX, downY, dragScale, dragDist, carry;
        Bitmap strokeBuf, clip;
        Rect strokeRect = new Rect();
        Object app;
    }

    private static final int STROKE = 1, GRAD = 2, MOVE = 3, SCALE = 4;
    private static final int ROTATE = 1, SYMMETRY = 2;
    private static final int TOLERANCE = 48, UNDO_DEPTH = 16, OUTSIDE = 0xFFE0E0E0;

    private static State state = new State();
    private static final ThreadLocal<String> thumbPath = new ThreadLocal<>();

    /** The process's state; a new Application (each test) is a new process. */
    private static synchronized State s() {
        Object app = RuntimeEnvironment.getApplication();
        if (state.app != app) {
            state = new State();
            state.app = app;
        }
        return state;
    }

    // ---- document and layers ----

    @Implementation
    protected static synchronized void initialize(int w, int h, int x) {
        newDocument(w, h);
    }

    /** A document with one empty layer. */
    @Implementation
    protected static synchronized void nNew(int w, int h) {
        newDocument(w, h);
        nAddLayer();
    }

    /** A document of the bitmap's size whose one layer holds it as an image layer (type 1). */
    @Implementation
    protected static synchronized void nOpenBitmap(Bitmap bmp) {
        newDocument(bmp.getWidth(), bmp.getHeight());
        Bitmap copy = bmp.copy(Bitmap.Config.ARGB_8888, true);
        copy.setHasAlpha(true); // an opaque decode would read transparent pixels back as black
        s().layers.add(new Layer(copy, 1));
    }

    /** Empties everything the document owns (no layers); settings stay. */
    private static void newDocument(int w, int h) {
        s().width = Math.max(0, w);
        s().height = Math.max(0, h);
        s().layers.clear();
        s().active = 0;
        s().undo.clear();
        s().redo.clear();
        s().sel = null;
        s().mat = null;
        s().transforming = false;
        s().filtered = null;
        s().drag = 0;
        s().needFit = true;
    }

    @Implementation
    protected static synchronized int nWidth() {
        return s().width;
    }

    @Implementation
    protected static synchronized int nHeight() {
        return s().height;
    }

    @Implementation
    protected static synchronized void nAddLayer() {
        if (s().width <= 0 || s().height <= 0) {
            return;
        }
        int at = Math.min(s().active + 1, s().layers.size());
        s().layers.add(at, new Layer(Bitmap.createBitmap(s().width, s().height, Bitmap.Config.ARGB_8888), 0));
        s().active = at;
    }

    @Implementation
    protected static synchronized void nSetActiveLayer(int layer) {
        s().active = layer;
    }

    @Implementation
    protected static synchronized int nGetActiveLayer() {
        return s().active;
    }

    @Implementation
    protected static synchronized int nGetLayerNum() {
        return s().layers.size();
    }

    @Implementation
    protected static synchronized int nGetLayerType(int layer) {
        Layer l = layerAt(layer);
        return l == null ? 0 : l.type;
    }

    @Implementation
    protected static synchronized boolean nCanLayerLower() {
        return cur() != null && s().active > 0;
    }

    @Implementation
    protected static synchronized void nLayerLower() {
        if (nCanLayerLower()) {
            s().layers.add(s().active - 1, s().layers.remove(s().active));
            s().active--;
        }
    }

    /** Turns the active image layer into line art: white becomes transparent, colours are kept. */
    @Implementation
    protected static synchronized boolean nLayerConvert1() {
        Layer l = cur();
        if (l == null || l.type == 0) {
            return false;
        }
        beginEdit();
        int[] px = pixels(l.bmp);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], min = Math.min(over(p, 16), Math.min(over(p, 8), over(p, 0)));
            int a = 255 - min;
            if (a == 0) {
                px[i] = 0;
                continue;
            }
            int c = a << 24;
            for (int sh = 0; sh < 24; sh += 8) {
                c |= (255 - (255 - over(p, sh)) * 255 / a) << sh;
            }
            px[i] = c;
        }
        l.bmp.setPixels(px, 0, s().width, 0, 0, s().width, s().height);
        l.type = 0;
        endEdit(full());
        return true;
    }

    @Implementation
    protected static synchronized void nClearLayer() {
        Layer l = cur();
        if (l == null) {
            return;
        }
        beginEdit();
        if (s().sel != null) {
            new Canvas(l.bmp).drawBitmap(s().sel, 0, 0, mode(PorterDuff.Mode.DST_OUT));
        } else {
            l.bmp.eraseColor(0);
        }
        endEdit(s().sel != null ? new Rect(s().selBounds) : full());
    }

    @Implementation
    protected static synchronized boolean nSomeTileAllocated() {
        for (Layer l : s().layers) {
            int[] row = new int[s().width];
            for (int y = 0; y < s().height; y++) {
                l.bmp.getPixels(row, 0, s().width, 0, y, s().width, 1);
                for (int p : row) {
                    if (p >>> 24 != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- files ----

    @Implementation
    protected static synchronized boolean nSaveMDP(String path) {
        if (s().layers.isEmpty()) {
            return false;
        }
        int[] t = PaintFiles.thumbSize(s().width, s().height);
        Bitmap thumb = Bitmap.createBitmap(t[0], t[1], Bitmap.Config.ARGB_8888);
        flatten(thumb, true);
        return PaintFiles.save(path, s(), thumb);
    }

    @Implementation
    protected static synchronized boolean nOpenMDP(String path) {
        State doc = PaintFiles.open(path);
        if (doc == null) {
            return false;
        }
        newDocument(doc.width, doc.height);
        s().active = doc.active;
        s().layers.addAll(doc.layers);
        return true;
    }

    @Implementation
    protected static boolean nCanOpenMDP(String path) {
        return PaintFiles.header(path) != null;
    }

    /** Remembers the path for nGetThumbMDP on the same thread. */
    @Implementation
    protected static int[] nGetThumbSizeMDP(String path) {
        thumbPath.set(path);
        int[] h = PaintFiles.header(path);
        return h == null ? new int[]{1, 1} : new int[]{h[4], h[5]};
    }

    @Implementation
    protected static void nGetThumbMDP(Bitmap out) {
        PaintFiles.drawScaled(PaintFiles.thumb(thumbPath.get()), out);
    }

    @Implementation
    protected static int[] nGetThumbSizePSD(String path) {
        thumbPath.set(path);
        int[] wh = PaintFiles.psdSize(path);
        return wh == null ? new int[]{1, 1} : PaintFiles.thumbSize(wh[0], wh[1]);
    }

    @Implementation
    protected static void nGetThumbPSD(Bitmap out) {
        PaintFiles.drawScaled(PaintFiles.psd(thumbPath.get()), out);
    }

    /** The layers over the background, scaled to out; only the selection when selectedOnly. */
    @Implementation
    protected static synchronized void nRasterize(Bitmap out, boolean selectedOnly) {
        out.eraseColor(0);
        if (s().width <= 0 || s().height <= 0) {
            return;
        }
        Canvas c = flatten(out, !s().transparentExport);
        if (selectedOnly && s().sel != null) {
            c.drawBitmap(s().sel, 0, 0, mode(PorterDuff.Mode.DST_IN));
        }
    }

    // ---- tool, colour and brush ----

    @Implementation
    protected static synchronized void nSetTool(int tool) {
        s().tool = tool;
    }

    @Implementation
    protected static synchronized int nGetTool() {
        return s().tool;
    }

    @Implementation
    protected static synchronized void nSetNurieMode(int mode) {
        s().nurieMode = mode;
    }

    @Implementation
    protected static synchronized int nGetNurieMode() {
        return s().nurieMode;
    }

    @Implementation
    protected static synchronized void nSetColor(int r, int g, int b) {
        s().colour = Color.rgb(r, g, b);
    }

    @Implementation
    protected static synchronized void nSetBrushMode(int mode) {
        s().brushMode = mode;
    }

    @Implementation
    protected static synchronized int nGetBrushMode() {
        return s().brushMode;
    }

    @Implementation
    protected static synchronized void nClearBrushOption() {
        s().options = new int[16];
    }

    @Implementation
    protected static synchronized void nSetBrushOption(int index, int value) {
        if (index >= 0 && index < s().options.length) {
            s().options[index] = value;
        }
    }

    @Implementation
    protected static synchronized void nSetBrushSize(float size) {
        s().brushSize = size;
    }

    @Implementation
    protected static synchronized void nSetBrushOpaque(float opaque) {
        s().opacity = Math.max(0, Math.min(1, opaque));
    }

    @Implementation
    protected static synchronized void nSetBrushSoftEdge(boolean on) {
        s().softEdge = on;
    }

    @Implementation
    protected static synchronized void nSetBrushAA(boolean on) {
        s().brushAA = on;
    }

    @Implementation
    protected static synchronized void nSetBrushBitmap(Bitmap bmp) {
        s().brushBmp = bmp;
    }

    /** The script file names its mode (a line "mode=rotate" or "mode=symmetry"), else its name. */
    @Implementation
    protected static synchronized void nSetBrushScript(String path) {
        String text = "";
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // unreadable: fall back to the name
        }
        if (!text.contains("mode=")) {
            text = path == null ? "" : new File(path).getName();
        }
        s().scriptMode = text.contains("rotate") ? ROTATE : text.contains("symmetry") ? SYMMETRY : 0;
    }

    /** Centre of the rotate/symmetry script in image pixels; (-1, -1) is the canvas centre. */
    @Implementation
    protected static synchronized void nScriptMarkPoint(float x, float y) {
        s().markX = x;
        s().markY = y;
    }

    @Implementation
    protected static synchronized void nSetRateApp(boolean on) {
        s().rateApp = on;
    }

    @Implementation
    protected static synchronized boolean nIsRateApp() {
        return s().rateApp;
    }

    @Implementation
    protected static synchronized void nSetDefaultBGColor(int r, int g, int b, boolean transparentPng) {
        s().bg = Color.rgb(r, g, b);
        s().transparentExport = transparentPng;
    }

    @Implementation
    protected static synchronized void nSetDivWidthMargin(int space) {
        s().divW = space;
    }

    @Implementation
    protected static synchronized void nSetDivHeightMargin(int space) {
        s().divH = space;
    }

    @Implementation
    protected static synchronized void nSetAnchorRange(int range) {
        s().anchorRange = range;
    }

    @Implementation
    protected static synchronized void nSetGradFill(int fill) {
        s().gradFill = fill;
    }

    @Implementation
    protected static synchronized void nSetMultiSelect(boolean on) {
        s().multiSelect = on;
    }

    @Implementation
    protected static synchronized boolean nIsMultiSelect() {
        return s().multiSelect;
    }

    @Implementation
    protected static synchronized void nSetQuickMask(boolean on) {
        s().quickMask = on;
    }

    @Implementation
    protected static synchronized boolean nQuickMask() {
        return s().quickMask;
    }

    // ---- strokes and drags ----

    /**
     * Brush tool (0): a stroke of round dabs on the active layer. a &lt; 0.5 (the tools' "outside
     * the selection") clips it to the line-art area under the finger: in nurie mode 2 that area
     * joins the selection and multi-select turns on, in mode 0 it is for this stroke only.
     * Gradation tool (5): drawn at touch end. A floating material is moved (or scaled from an
     * anchor while transforming) whatever the tool.
     */
    @Implementation
    protected static synchronized void nTouchBegin(Bitmap ui, float x, float y, float a) {
        float ix = imageX(x), iy = imageY(y);
        s().drag = 0;
        s().downX = s().lastX = ix;
        s().downY = s().lastY = iy;
        if (s().mat != null) {
            s().drag = s().transforming && nearAnchor(x, y) ? SCALE : MOVE;
            s().dragScale = s().mat.scale;
            s().dragDist = Math.max(1, (float) Math.hypot(ix - s().mat.cx, iy - s().mat.cy));
        } else if (s().tool == 5 && cur() != null) {
            s().drag = GRAD;
        } else if (s().tool == 0 && cur() != null) {
            s().drag = STROKE;
            s().clip = s().sel;
            if (a < 0.5f && s().nurieMode != 1) {
                Rect b = new Rect();
                Bitmap area = region(lineLayer(), ix, iy, b);
                if (s().nurieMode == 2 && area != null) {
                    addSelection(area, b);
                    s().multiSelect = true;
                    s().clip = s().sel;
                } else {
                    s().clip = area != null ? area : Bitmap.createBitmap(s().width, s().height, Bitmap.Config.ARGB_8888);
                }
            }
            beginEdit();
            s().strokeBuf = Bitmap.createBitmap(s().width, s().height, Bitmap.Config.ARGB_8888);
            s().strokeRect.setEmpty();
            s().carry = 0;
            Rect r = new Rect();
            dabAll(new Canvas(s().strokeBuf), ix, iy, r);
            compose(r);
        }
        render(ui, true);
    }

    @Implementation
    protected static synchronized void nTouchMove(Bitmap ui, float x, float y, float a) {
        dragTo(imageX(x), imageY(y));
        render(ui, true);
    }

    @Implementation
    protected static synchronized void nTouchEnd(Bitmap ui, float x, float y, float a) {
        float ix = imageX(x), iy = imageY(y);
        dragTo(ix, iy);
        if (s().drag == STROKE) {
            endEdit(new Rect(s().strokeRect));
        } else if (s().drag == GRAD) {
            gradient(s().downX, s().downY, ix, iy);
        }
        s().drag = 0;
        s().strokeBuf = null;
        s().clip = null;
        render(ui, true);
    }

    @Implementation
    protected static synchronized void nCancelBrush(Bitmap ui) {
        if (s().drag == STROKE && cur() != null) {
            new Canvas(cur().bmp).drawBitmap(s().editBefore, 0, 0, mode(PorterDuff.Mode.SRC));
            s().editBefore = null;
        }
        s().drag = 0;
        s().strokeBuf = null;
        s().clip = null;
        render(ui, true);
    }

    @Implementation
    protected static synchronized boolean nBrushing() {
        return s().drag == STROKE;
    }

    private static void dragTo(float ix, float iy) {
        if (s().drag == MOVE) {
            s().mat.cx += ix - s().lastX;
            s().mat.cy += iy - s().lastY;
        } else if (s().drag == SCALE) {
            s().mat.scale = s().dragScale * (float) Math.hypot(ix - s().mat.cx, iy - s().mat.cy) / s().dragDist;
        } else if (s().drag == STROKE) {
            float dx = ix - s().lastX, dy = iy - s().lastY, len = (float) Math.hypot(dx, dy), step = spacing();
            Canvas c = new Canvas(s().strokeBuf);
            Rect r = new Rect();
            float pos = step - s().carry;
            for (; pos <= len; pos += step) {
                dabAll(c, s().lastX + dx * pos / len, s().lastY + dy * pos / len, r);
            }
            s().carry = len - (pos - step);
            compose(r);
        }
        s().lastX = ix;
        s().lastY = iy;
    }

    private static boolean isBitmapBrush() {
        int m = s().brushMode;
        return s().brushBmp != null && (m == 3 || m == 4 || m == 6 || m == 11 || m == 12);
    }

    private static float spacing() {
        float k = isBitmapBrush() && s().options[0] > 0 ? s().options[0] / 100f : 0.15f;
        return Math.max(1, s().brushSize * k);
    }

    /** A dab and its copies from the rotate (option 0 = count) or symmetry script. */
    private static void dabAll(Canvas c, float x, float y, Rect r) {
        float cx = s().markX >= 0 ? s().markX : s().width / 2f, cy = s().markY >= 0 ? s().markY : s().height / 2f;
        boolean script = s().brushMode == 9;
        int n = script && s().scriptMode == ROTATE ? Math.max(1, s().options[0]) : 1;
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            float px = cx + (float) ((x - cx) * Math.cos(t) - (y - cy) * Math.sin(t));
            float py = cy + (float) ((x - cx) * Math.sin(t) + (y - cy) * Math.cos(t));
            dab(c, px, py, r);
            if (script && s().scriptMode == SYMMETRY) {
                dab(c, 2 * cx - px, py, r);
            }
        }
    }

    private static void dab(Canvas c, float x, float y, Rect r) {
        float rad = Math.max(0.5f, s().brushSize / 2);
        int colour = s().brushMode == 5 ? Color.BLACK : s().colour | 0xFF000000;
        Paint p = new Paint();
        p.setAntiAlias(s().brushAA || s().softEdge);
        if (isBitmapBrush()) {
            p.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
            c.drawBitmap(s().brushBmp, null, new RectF(x - rad, y - rad, x + rad, y + rad), p);
        } else {
            p.setColor(colour);
            if (s().softEdge || s().brushMode == 2) {
                p.setShader(new RadialGradient(x, y, rad, colour, colour & 0xFFFFFF, Shader.TileMode.CLAMP));
            }
            c.drawCircle(x, y, rad, p);
        }
        Rect d = new Rect((int) (x - rad) - 2, (int) (y - rad) - 2, (int) (x + rad) + 2, (int) (y + rad) + 2);
        r.union(d);
        s().strokeRect.union(d);
    }

    /** Redraws rect r of the active layer: its pixels before the stroke, then the stroke. */
    private static void compose(Rect rect) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, s().width, s().height)) {
            return;
        }
        if (s().clip != null) {
            Canvas c = new Canvas(s().strokeBuf);
            c.clipRect(r);
            c.drawBitmap(s().clip, 0, 0, mode(PorterDuff.Mode.DST_IN));
        }
        Canvas lc = new Canvas(cur().bmp);
        lc.clipRect(r);
        lc.drawBitmap(s().editBefore, 0, 0, mode(PorterDuff.Mode.SRC));
        Paint p = mode(s().brushMode == 5 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.SRC_OVER);
        p.setAlpha(Math.round(s().opacity * 255));
        lc.drawBitmap(s().strokeBuf, 0, 0, p);
    }

    /** Colour at the opacity fading out from the start to the end, in the selection or area. */
    private static void gradient(float x0, float y0, float x1, float y1) {
        Bitmap clip = s().sel;
        if (clip == null && s().gradFill == 1) {
            clip = region(lineLayer(), x0, y0, new Rect());
            if (clip == null) {
                return;
            }
        }
        Bitmap g = Bitmap.createBitmap(s().width, s().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(g);
        Paint p = new Paint();
        int colour = s().colour | 0xFF000000;
        p.setShader(new LinearGradient(x0, y0, x1 == x0 && y1 == y0 ? x1 + 1 : x1, y1, colour,
                colour & 0xFFFFFF, Shader.TileMode.CLAMP));
        c.drawRect(0, 0, s().width, s().height, p);
        if (clip != null) {
            c.drawBitmap(clip, 0, 0, mode(PorterDuff.Mode.DST_IN));
        }
        beginEdit();
        Paint a = new Paint();
        a.setAlpha(Math.round(s().opacity * 255));
        new Canvas(cur().bmp).drawBitmap(g, 0, 0, a);
        endEdit(full());
    }

    // ---- selection and fill ----

    /** Selects the area at the client point that matches its pixel on the active layer. */
    @Implementation
    protected static synchronized void nMakeSelectArea(Bitmap ui, float x, float y) {
        Rect b = new Rect();
        Bitmap area = region(cur(), imageX(x), imageY(y), b);
        if (area != null) {
            if (!s().multiSelect) {
                s().sel = null;
            }
            addSelection(area, b);
        }
        render(ui, true);
    }

    @Implementation
    protected static synchronized boolean nSelectExists() {
        return s().sel != null;
    }

    @Implementation
    protected static synchronized void nSelectClear() {
        s().sel = null;
    }

    @Implementation
    protected static synchronized boolean nIsSelectInside(float x, float y) {
        int ix = (int) imageX(x), iy = (int) imageY(y);
        return s().sel != null && ix >= 0 && iy >= 0 && ix < s().width && iy < s().height
                && s().sel.getPixel(ix, iy) >>> 24 != 0;
    }

    @Implementation
    protected static synchronized void nKeyUpShift(Bitmap ui) {
        render(ui, true);
    }

    @Implementation
    protected static synchronized void nKeyUpControl(Bitmap ui) {
        render(ui, true);
    }

    /** Fills the selection on the active layer with the colour, opaque. */
    @Implementation
    protected static synchronized void nEventFillSelect() {
        Layer l = cur();
        if (l == null || s().sel == null) {
            return;
        }
        beginEdit();
        Paint p = new Paint();
        p.setColorFilter(new PorterDuffColorFilter(s().colour | 0xFF000000, PorterDuff.Mode.SRC_IN));
        new Canvas(l.bmp).drawBitmap(s().sel, 0, 0, p);
        endEdit(new Rect(s().selBounds));
    }

    /** {r, g, b} of the picture on the background at the client point. */
    @Implementation
    protected static synchronized int[] nSpoitColor(int x, int y) {
        int ix = (int) imageX(x), iy = (int) imageY(y), c = s().bg;
        if (ix >= 0 && iy >= 0 && ix < s().width && iy < s().height) {
            for (Layer l : s().layers) {
                int p = l.bmp.getPixel(ix, iy), a = p >>> 24, out = 0xFF000000;
                for (int sh = 0; sh < 24; sh += 8) {
                    out |= ((p >> sh & 255) * a + (c >> sh & 255) * (255 - a)) / 255 << sh;
                }
                c = out;
            }
        }
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private static void addSelection(Bitmap area, Rect b) {
        if (s().sel == null) {
            s().sel = area;
            s().selBounds.set(b);
        } else {
            new Canvas(s().sel).drawBitmap(area, 0, 0, null);
            s().selBounds.union(b);
        }
    }

    /** Flood fill from (x, y) in image pixels over pixels like the seed; null outside the canvas. */
    private static Bitmap region(Layer ref, float x, float y, Rect bounds) {
        int w = s().width, h = s().height, sx = (int) Math.floor(x), sy = (int) Math.floor(y);
        if (ref == null || sx < 0 || sy < 0 || sx >= w || sy >= h) {
            return null;
        }
        int[] px = pixels(ref.bmp), queue = new int[w * h];
        boolean[] in = new boolean[w * h];
        int seed = px[sy * w + sx], head = 0, tail = 0, x0 = sx, y0 = sy, x1 = sx, y1 = sy;
        queue[tail++] = sy * w + sx;
        in[sy * w + sx] = true;
        while (head < tail) {
            int i = queue[head++], qx = i % w, qy = i / w;
            x0 = Math.min(x0, qx);
            x1 = Math.max(x1, qx);
            y0 = Math.min(y0, qy);
            y1 = Math.max(y1, qy);
            for (int k = 0; k < 4; k++) {
                int j = k == 0 ? (qx > 0 ? i - 1 : -1) : k == 1 ? (qx < w - 1 ? i + 1 : -1)
                        : k == 2 ? (qy > 0 ? i - w : -1) : (qy < h - 1 ? i + w : -1);
                if (j >= 0 && !in[j] && like(px[j], seed)) {
                    in[j] = true;
                    queue[tail++] = j;
                }
            }
        }
        for (int i = 0; i < px.length; i++) {
            px[i] = in[i] ? 0xFF000000 : 0;
        }
        bounds.set(x0, y0, x1 + 1, y1 + 1);
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mask.setPixels(px, 0, w, 0, 0, w, h);
        return mask;
    }

    private static boolean like(int p, int q) {
        int d = Math.abs((p >>> 24) - (q >>> 24));
        for (int sh = 0; sh < 24; sh += 8) {
            d = Math.max(d, Math.abs(over(p, sh) - over(q, sh)));
        }
        return d <= TOLERANCE;
    }

    /** A channel of p as seen over white. */
    private static int over(int p, int shift) {
        return 255 - (255 - (p >> shift & 255)) * (p >>> 24) / 255;
    }

    /** The line-art layer (1) that areas are found on; the active one when there is no other. */
    private static Layer lineLayer() {
        return s().layers.size() > 1 ? s().layers.get(1) : cur();
    }

    // ---- undo ----

    @Implementation
    protected static synchronized int nUndo(Bitmap ui) {
        return swap(s().undo, s().redo, ui);
    }

    @Implementation
    protected static synchronized int nRedo(Bitmap ui) {
        return swap(s().redo, s().undo, ui);
    }

    @Implementation
    protected static synchronized void nClearUndo() {
        s().undo.clear();
        s().redo.clear();
    }

    /** Puts an edit's pixels back and keeps the ones replaced for the other way; 1 if done. */
    private static int swap(Deque<Edit> from, Deque<Edit> to, Bitmap ui) {
        Edit e = from.poll();
        if (e == null) {
            return 0;
        }
        Layer l = layerAt(e.layer);
        if (l != null) {
            Bitmap now = Bitmap.createBitmap(l.bmp, e.r.left, e.r.top, e.r.width(), e.r.height());
            new Canvas(l.bmp).drawBitmap(e.img, e.r.left, e.r.top, mode(PorterDuff.Mode.SRC));
            e.img = now;
            int t = l.type;
            l.type = e.type;
            e.type = t;
        }
        to.push(e);
        render(ui, true);
        return 1;
    }

    private static void beginEdit() {
        s().editLayer = s().active;
        s().editType = cur().type;
        s().editBefore = cur().bmp.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static void endEdit(Rect r) {
        Layer l = layerAt(s().editLayer);
        if (l != null && s().editBefore != null && r.intersect(0, 0, s().width, s().height)) {
            Edit e = new Edit();
            e.layer = s().editLayer;
            e.type = s().editType;
            e.r = r;
            e.img = Bitmap.createBitmap(s().editBefore, r.left, r.top, r.width(), r.height());
            s().undo.push(e);
            while (s().undo.size() > UNDO_DEPTH) {
                s().undo.removeLast();
            }
            s().redo.clear();
        }
        s().editBefore = null;
    }

    // ---- view ----

    /** Keeps w x h as the view size (fitting the canvas the first time); returns {w, h}. */
    @Implementation
    protected static synchronized float[] nGetViewCacheSize(int w, int h) {
        s().viewW = w;
        s().viewH = h;
        if (s().needFit) {
            fit();
        }
        return new float[]{w, h};
    }

    /** The picture as the view shows it, without the selection. */
    @Implementation
    protected static synchronized void nGetViewCache(Bitmap bmp) {
        render(bmp, false);
    }

    /** The view: the layers on the background at the zoom and pan, with the selection tinted. */
    @Implementation
    protected static synchronized void nPaint(Bitmap bmp) {
        render(bmp, true);
    }

    @Implementation
    protected static synchronized void nZoomFit() {
        fit();
    }

    /** Multiplies the zoom, keeping the client point (cx, cy) over the same image point. */
    @Implementation
    protected static synchronized void nZoomMul(Bitmap ui, float cx, float cy, float zoom) {
        float z = Math.max(0.02f, Math.min(64f, s().zoom * zoom));
        s().ox = cx - (cx - s().ox) * z / s().zoom;
        s().oy = cy - (cy - s().oy) * z / s().zoom;
        s().zoom = z;
        render(ui, true);
    }

    @Implementation
    protected static synchronized void nViewMove(float dx, float dy) {
        s().ox += dx;
        s().oy += dy;
    }

    private static void fit() {
        if (s().viewW <= 0 || s().viewH <= 0 || s().width <= 0 || s().height <= 0) {
            return;
        }
        s().zoom = Math.min(Math.max(1, s().viewW - 2 * s().divW) / (float) s().width,
                Math.max(1, s().viewH - 2 * s().divH) / (float) s().height);
        s().ox = (s().viewW - s().width * s().zoom) / 2;
        s().oy = (s().viewH - s().height * s().zoom) / 2;
        s().needFit = false;
    }

    private static void render(Bitmap out, boolean selection) {
        if (out == null || out.getWidth() == 0 || out.getHeight() == 0) {
            return;
        }
        if (s().viewW <= 0) {
            s().viewW = out.getWidth();
            s().viewH = out.getHeight();
        }
        if (s().needFit) {
            fit();
        }
        Canvas c = new Canvas(out);
        c.drawColor(OUTSIDE, PorterDuff.Mode.SRC);
        c.translate(s().ox, s().oy);
        c.scale(s().zoom, s().zoom);
        picture(c, true, true);
        if (selection && s().sel != null) {
            Paint p = new Paint();
            p.setColorFilter(new PorterDuffColorFilter(0x402196F3, PorterDuff.Mode.SRC_IN));
            c.drawBitmap(s().sel, 0, 0, p);
        }
    }

    /** The background, the layers and the floating material, in image pixels. */
    private static void picture(Canvas c, boolean material, boolean background) {
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (background) {
            Paint bg = new Paint();
            bg.setColor(s().bg | 0xFF000000);
            c.drawRect(0, 0, s().width, s().height, bg);
        }
        for (int i = 0; i < s().layers.size(); i++) {
            boolean preview = s().filtered != null && !s().filterOnMat && i == s().active;
            c.drawBitmap(preview ? s().filtered : s().layers.get(i).bmp, 0, 0, p);
        }
        if (material && s().mat != null) {
            c.drawBitmap(s().filtered != null && s().filterOnMat ? s().filtered : s().mat.img, s().mat.matrix(), p);
        }
    }

    /** Draws the picture (without the material) scaled to out; returns the canvas. */
    private static Canvas flatten(Bitmap out, boolean background) {
        Canvas c = new Canvas(out);
        c.scale(out.getWidth() / (float) s().width, out.getHeight() / (float) s().height);
        picture(c, false, background);
        return c;
    }

    private static float imageX(float x) {
        return (x - s().ox) / s().zoom;
    }

    private static float imageY(float y) {
        return (y - s().oy) / s().zoom;
    }

    // ---- material paste, stamps and transform ----

    @Implementation
    protected static synchronized void nSetMaterialImage32(Bitmap bmp, String name, boolean invert) {
        Bitmap img = bmp.copy(Bitmap.Config.ARGB_8888, true);
        if (invert) {
            int[] px = pixels(img);
            for (int i = 0; i < px.length; i++) {
                px[i] ^= 0x00FFFFFF;
            }
            img.setPixels(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        }
        s().pasteImg = img;
    }

    /** Starts pasting the image set last, centred on the image point (x, y). */
    @Implementation
    protected static synchronized void nMaterialPasteStart(float x, float y) {
        if (s().pasteImg != null) {
            place(s().pasteImg, x, y);
        }
    }

    @Implementation
    protected static synchronized void nMaterialPasteZoomTo(double zoom, boolean snap) {
        if (s().mat != null) {
            s().mat.scale = (float) zoom;
        }
    }

    @Implementation
    protected static synchronized void nMaterialPasteRotTo(double radians, boolean snap) {
        if (s().mat != null) {
            s().mat.rot = radians;
        }
    }

    /** Draws the pasted image on the active layer, which becomes an image layer (type 1). */
    @Implementation
    protected static synchronized void nMaterialPasteFinish() {
        if (merge()) {
            cur().type = 1;
        }
    }

    @Implementation
    protected static synchronized void nMaterialPasteCancel() {
        drop();
    }

    /** A stamp centred on the image point (cx, cy). */
    @Implementation
    protected static synchronized void nAddMaterial(Bitmap bmp, int cx, int cy) {
        place(bmp.copy(Bitmap.Config.ARGB_8888, false), cx, cy);
    }

    @Implementation
    protected static synchronized void nMergeMaterial() {
        merge();
    }

    @Implementation
    protected static synchronized void nDeleteMaterial() {
        drop();
    }

    @Implementation
    protected static synchronized int nGetMaterialColor() {
        return s().colour;
    }

    @Implementation
    protected static synchronized int nGetMaterialWidth() {
        return Math.round(s().brushSize);
    }

    private static void place(Bitmap img, float x, float y) {
        s().mat = new Material();
        s().mat.img = img;
        s().mat.cx = x;
        s().mat.cy = y;
        s().transforming = false;
    }

    private static boolean merge() {
        Layer l = cur();
        if (s().mat == null || l == null) {
            drop();
            return false;
        }
        beginEdit();
        Matrix m = s().mat.matrix();
        new Canvas(l.bmp).drawBitmap(s().mat.img, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        RectF b = new RectF(0, 0, s().mat.img.getWidth(), s().mat.img.getHeight());
        m.mapRect(b);
        Rect r = new Rect();
        b.roundOut(r);
        endEdit(r);
        drop();
        return true;
    }

    private static void drop() {
        s().mat = null;
        s().transforming = false;
        if (s().filterOnMat) {
            s().filtered = null;
        }
    }

    /** Transforms the floating material; called again after each drag, it keeps the first state. */
    @Implementation
    protected static synchronized void nBeginSelectTransform(int mode) {
        if (s().mat != null && !s().transforming) {
            s().transforming = true;
            s().saved = new float[]{s().mat.cx, s().mat.cy, s().mat.scale, (float) s().mat.rot};
        }
    }

    @Implementation
    protected static synchronized boolean nSelectTransforming() {
        return s().transforming;
    }

    /** The material's 4 corners in client pixels, x,y pairs (zeros when nothing floats). */
    @Implementation
    protected static synchronized int[] nTransformAnchor() {
        int[] out = new int[8];
        if (s().mat != null) {
            float w = s().mat.img.getWidth(), h = s().mat.img.getHeight();
            float[] pts = {0, 0, w, 0, w, h, 0, h};
            s().mat.matrix().mapPoints(pts);
            for (int i = 0; i < 8; i++) {
                out[i] = Math.round(pts[i] * s().zoom + (i % 2 == 0 ? s().ox : s().oy));
            }
        }
        return out;
    }

    @Implementation
    protected static synchronized boolean nCancelSelectTransform() {
        if (!s().transforming) {
            return false;
        }
        s().transforming = false;
        if (s().mat != null) {
            s().mat.cx = s().saved[0];
            s().mat.cy = s().saved[1];
            s().mat.scale = s().saved[2];
            s().mat.rot = s().saved[3];
        }
        return true;
    }

    @Implementation
    protected static synchronized void nDoneSelectTransform() {
        s().transforming = false;
    }

    private static boolean nearAnchor(float x, float y) {
        int[] a = nTransformAnchor();
        for (int i = 0; i < 8; i += 2) {
            if (Math.hypot(a[i] - x, a[i + 1] - y) <= s().anchorRange) {
                return true;
            }
        }
        return false;
    }

    // ---- line-art filter ----

    /**
     * Line art from the floating material, else from the active layer: pixels as light as
     * whiteToAlpha or lighter go transparent, those as dark as color or darker become black at
     * bias, the ones between fade. The preview only shows; nFilterLine applies.
     */
    @Implementation
    protected static synchronized void nFilterLinePreview(int color, int whiteToAlpha, int bias) {
        Bitmap src = s().mat != null ? s().mat.img : cur() != null ? cur().bmp : null;
        s().filterOnMat = s().mat != null;
        s().filtered = src == null ? null : lineFilter(src, color, whiteToAlpha, bias);
    }

    @Implementation
    protected static synchronized void nFilterLine(int color, int whiteToAlpha, int bias) {
        if (s().mat != null) {
            s().mat.img = lineFilter(s().mat.img, color, whiteToAlpha, bias);
        } else if (cur() != null) {
            beginEdit();
            Bitmap f = lineFilter(cur().bmp, color, whiteToAlpha, bias);
            new Canvas(cur().bmp).drawBitmap(f, 0, 0, mode(PorterDuff.Mode.SRC));
            endEdit(full());
        }
    }

    @Implementation
    protected static synchronized void nEndFilterMode() {
        s().filtered = null;
    }

    private static Bitmap lineFilter(Bitmap src, int dark, int white, int bias) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int l = (over(px[i], 16) + over(px[i], 8) + over(px[i], 0)) / 3;
            int a = l >= white ? 0 : l <= dark || white <= dark ? bias : bias * (white - l) / (white - dark);
            px[i] = Math.max(0, Math.min(255, a)) << 24;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    // ---- helpers ----

    private static Layer layerAt(int i) {
        return i >= 0 && i < s().layers.size() ? s().layers.get(i) : null;
    }

    private static Layer cur() {
        return layerAt(s().active);
    }

    private static Rect full() {
        return new Rect(0, 0, s().width, s().height);
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private static Paint mode(PorterDuff.Mode m) {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(m));
        return p;
    }
}
