/*
 * Calls PaintInitializer with no activity. createCanvas sets up the canvas. pasteMaterialImage
 * turns a bitmap into black-and-white line art, writes it as an s<digits>.png file, places it, and
 * returns the zoom. PaintActivity.nTransformAnchor gives the pasted image's corner coordinates.
 * The second test checks that a missing picture or location pastes nothing.
 */
package com.brivoro.android.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.util.PaintInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;

/**
 * PaintInitializer's line-art conversion of a picked picture (the picture import and the camera rest on it).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportLineArtTest {

    @Test
    public void pictureIsPastedAsBlackAndWhiteFittedToTheCanvas() {
        Context context = RuntimeEnvironment.getApplication();
        PaintInitializer.createCanvas(2000, 1000, 72);
        // Left half averages 116 (dark), right half 133 (light), though both weigh under 128 as luminance.
        Bitmap picture = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 250; y++) {
                // The left colour averages (200 + 100 + 50) / 3 ≈ 116.7 and the right (50 + 150 +
                // 200) / 3 ≈ 133.3. Their luminances are about 124.2 and 125.8. Black on the left
                // and white on the right therefore means the split follows the channel mean.
                picture.setPixel(x, y, x < 100 ? Color.rgb(200, 100, 50) : Color.rgb(50, 150, 200));
            }
        }

        BigDecimal zoom = PaintInitializer.pasteMaterialImage(1.0f, picture, "file:///picked.png", context);

        // min(2000 / 200, 1000 / 250)
        assertEquals(4.0, zoom.doubleValue(), 0);
        // The pattern is "s", then digits, then ".png", which is the name the line art is saved
        // under.
        File[] pasted = context.getFilesDir().listFiles((dir, name) -> name.matches("s\\d+\\.png"));
        assertEquals(1, pasted.length);
        Bitmap lineArt = BitmapFactory.decodeFile(pasted[0].getPath());
        // x 80 lies in the left half and x 120 in the right, both on the middle row.
        assertEquals(Color.BLACK, lineArt.getPixel(80, 125));
        assertEquals(Color.WHITE, lineArt.getPixel(120, 125));
        int[] px = new int[200 * 250];
        lineArt.getPixels(px, 0, 200, 0, 0, 200, 250);
        // Every pixel must be exactly opaque black or opaque white, with no grey and no
        // transparency; a failure prints the pixel in hex.
        for (int p : px) {
            assertTrue(Integer.toHexString(p), p == Color.BLACK || p == Color.WHITE);
        }
        // Pasted at the canvas centre with the returned zoom: 800 x 1000 image pixels (no view yet: view pixels are image pixels).
        int[] corners = PaintActivity.nTransformAnchor();
        // Indices 0 and 2 are x values and 3 and 5 are y values of the corners. 200 × 4 = 800 and
        // 250 × 4 = 1000, each within 1 px.
        assertEquals(800, corners[2] - corners[0], 1);
        assertEquals(1000, corners[5] - corners[3], 1);
    }

    @Test
    public void nothingIsPastedWithoutPictureOrLocation() {
        Context context = RuntimeEnvironment.getApplication();
        PaintInitializer.createCanvas(2000, 1000, 72);
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        // BigDecimal.equals also compares scale, so the return value must be exactly
        // BigDecimal.ZERO.
        assertEquals(BigDecimal.ZERO, PaintInitializer.pasteMaterialImage(3.0f, picture, "", context));
        assertEquals(BigDecimal.ZERO, PaintInitializer.pasteMaterialImage(3.0f, null, "file:///a.png", context));
        assertEquals(0, context.getFilesDir().listFiles((dir, name) -> name.startsWith("s")).length);
        // With nothing pasted, the anchor's x at index 2 stays 0.
        assertEquals(0, PaintActivity.nTransformAnchor()[2]);
    }
}
