package nativelib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Part of the stand-in for the native paint library (see ShadowPaintActivity): its .mdp files in a
 * format of its own (ints: magic "SMDP", version, width, height, active layer, layer count,
 * thumbnail width and height; the thumbnail's PNG; each layer's type and PNG; a PNG is its byte
 * length and bytes), and the merged image of a PSD for thumbnails.
 */
final class PaintFiles {

    private static final int MAGIC = 0x534D4450, VERSION = 1, THUMB = 320;

    private PaintFiles() {
    }

    /** w x h scaled to fit THUMB x THUMB. */
    static int[] thumbSize(int w, int h) {
        float k = Math.min(1f, THUMB / (float) Math.max(1, Math.max(w, h)));
        return new int[]{Math.max(1, Math.round(w * k)), Math.max(1, Math.round(h * k))};
    }

    static boolean save(String path, ShadowPaintActivity.State s, Bitmap thumb) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            for (int v : new int[]{MAGIC, VERSION, s.width, s.height, s.active, s.layers.size(),
                    thumb.getWidth(), thumb.getHeight()}) {
                out.writeInt(v);
            }
            writePng(out, thumb);
            for (ShadowPaintActivity.Layer l : s.layers) {
                out.writeInt(l.type);
                writePng(out, l.bmp);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** {width, height, active, layer count, thumb width, thumb height}; null if not such a file. */
    static int[] header(String path) {
        return read(path, PaintFiles::header);
    }

    static Bitmap thumb(String path) {
        return read(path, in -> {
            header(in);
            return readPng(in);
        });
    }

    /** The file's document: size, active layer and layers; null when it can't be read. */
    static ShadowPaintActivity.State open(String path) {
        return read(path, in -> {
            int[] h = header(in);
            in.readFully(new byte[in.readInt()]);
            ShadowPaintActivity.State d = new ShadowPaintActivity.State();
            d.width = h[0];
            d.height = h[1];
            d.active = h[2];
            for (int i = 0; i < h[3]; i++) {
                int type = in.readInt();
                d.layers.add(new ShadowPaintActivity.Layer(readPng(in), type));
            }
            return d;
        });
    }

    static void drawScaled(Bitmap src, Bitmap out) {
        if (src != null) {
            new Canvas(out).drawBitmap(src, null, new Rect(0, 0, out.getWidth(), out.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    static int[] psdSize(String path) {
        return read(path, PaintFiles::psdHeader);
    }

    /** The merged image of an 8-bit RGB or greyscale PSD, raw or RLE; null otherwise. */
    static Bitmap psd(String path) {
        return read(path, in -> {
            int[] hd = psdHeader(in);
            int w = hd[0], h = hd[1], ch = hd[2], alpha = hd[4] == 1 ? 1 : 3;
            for (int i = 0; i < 3; i++) {
                in.readFully(new byte[in.readInt()]); // colour mode data, resources, layers
            }
            int comp = in.readUnsignedShort();
            if (hd[3] != 8 || comp > 1) {
                return null;
            }
            if (comp == 1) {
                in.readFully(new byte[ch * h * 2]); // row byte counts
            }
            int[] px = new int[w * h];
            Arrays.fill(px, 0xFF000000);
            byte[] row = new byte[w];
            for (int c = 0; c <= alpha && c < ch; c++) {
                int shift = c == alpha ? 24 : 16 - 8 * c;
                for (int y = 0; y < h; y++) {
                    if (comp == 0) {
                        in.readFully(row);
                    } else {
                        unpackBits(in, row);
                    }
                    for (int x = 0; x < w; x++) {
                        int v = row[x] & 255, i = y * w + x;
                        px[i] = alpha == 1 && c == 0 ? (px[i] & 0xFF000000) | v * 0x10101
                                : (px[i] & ~(255 << shift)) | v << shift;
                    }
                }
            }
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.setPixels(px, 0, w, 0, 0, w, h);
            return b;
        });
    }

    /** {width, height, channels, depth, colour mode}. */
    private static int[] psdHeader(DataInputStream in) throws IOException {
        if (in.readInt() != 0x38425053) {
            throw new IOException("not a PSD");
        }
        in.readFully(new byte[8]); // version, reserved
        int ch = in.readUnsignedShort(), h = in.readInt(), w = in.readInt();
        return new int[]{w, h, ch, in.readUnsignedShort(), in.readUnsignedShort()};
    }

    private static void unpackBits(DataInputStream in, byte[] row) throws IOException {
        for (int x = 0; x < row.length; ) {
            int n = in.readByte();
            if (n >= 0) {
                in.readFully(row, x, n + 1);
                x += n + 1;
            } else if (n != -128) {
                Arrays.fill(row, x, x + 1 - n, in.readByte());
                x += 1 - n;
            }
        }
    }

    private static int[] header(DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC || in.readInt() != VERSION) {
            throw new IOException("not a stand-in .mdp");
        }
        int[] h = new int[6];
        for (int i = 0; i < h.length; i++) {
            h[i] = in.readInt();
        }
        return h;
    }

    private interface Reader<T> {
        T read(DataInputStream in) throws IOException;
    }

    /** What reader reads from the file; null when it can't be opened or read. */
    private static <T> T read(String path, Reader<T> reader) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            return reader.read(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void writePng(DataOutputStream out, Bitmap b) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    private static Bitmap readPng(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        if (bmp == null) {
            throw new IOException("bad PNG");
        }
        return bmp.copy(Bitmap.Config.ARGB_8888, true);
    }
}
