/*
 * Follows a picture from the Draw tab's camera-roll button to PictureMakingActivity. pick sets the
 * walkthrough flag, selects tab 1, taps the button, checks the pick request, and answers it with a
 * file URI. The tests then look for the paint screen being started or for the failure toast.
 * picture writes a 200 x 100 white PNG with a 40 x 40 black square in its middle.
 */
package com.brivoro.android.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A picture picked from the camera roll becomes the line art of a new canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportPictureTest extends TestServer {

    /** Opens the Draw tab and picks the file from the camera roll. */
    private PageActivity pick(File file) {
        // The flag is set before the screen is built, since HomeJobsTest shows that selecting tab
        // 1 otherwise starts WalkthroughActivity.
        PreferenceHelper.getInstance().putBoolean(app, "walkthrough_make", true);
        final PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        page.findViewById(R.id.new_create_camera_roll_btn).performClick();
        // ButterKnife takes the next click only after this turn of the looper.
        idle();

        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // The pick must go out as ACTION_PICK with request code 1136. receiveResult sends the URI
        // back on that same intent.
        assertEquals(1136, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return page;
    }

    @Test
    public void pickedPictureBecomesLineArtOfNewCanvas() throws Exception {
        final PageActivity page = pick(picture(app));
        // Here await returns the paint screen's start request once it appears.
        ShadowActivity.IntentForResult open = await(() -> shadowOf(page).getNextStartedActivityForResult());
        assertEquals(PictureMakingActivity.class.getName(), open.intent.getComponent().getClassName());
        // Running the main looper two seconds ahead lets delayed work finish, after which the
        // progress dialog must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(page.getProgressDialog().isShowing());

        PictureMakingActivity paint = Robolectric.buildActivity(PictureMakingActivity.class, open.intent).setup().get();
        idle();
        // The preview panel shows first. Start draw hides it, and settle lets the canvas be saved
        // as a single .mdp file.
        assertEquals(View.VISIBLE, paint.findViewById(R.id.preview_panel).getVisibility());
        paint.findViewById(R.id.buttonPreviewMenuStartDraw).performClick();
        assertEquals(View.GONE, paint.findViewById(R.id.preview_panel).getVisibility());
        settle();
        assertEquals(1, paint.getFilesDir().list((dir, name) -> name.endsWith(".mdp")).length);
        // The canvas shows the square as line art in its middle, on white.
        View canvas = paint.findViewById(R.id.canvasview);
        Bitmap screen = draw(canvas);
        // The square spans x 80 to 120 of 200, that is 40 % to 60 % of the width. The centre is
        // therefore black, and 70 % of the width lies outside the square and is white.
        assertEquals(Color.BLACK, screen.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertEquals(Color.WHITE, screen.getPixel(canvas.getWidth() * 7 / 10, canvas.getHeight() / 2));
    }

    @Test
    public void aPickThatIsNoPictureOrIsGoneEndsAsAFailedLoad() throws Exception {
        File text = new File(app.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        // A text file and a missing file must each end with the loading-fail toast and no paint
        // screen.
        for (File file : new File[]{text, new File(app.getCacheDir(), "gone.png")}) {
            PageActivity page = pick(file);
            await(() -> !page.getProgressDialog().isShowing());
            assertEquals(app.getString(R.string.message_loading_fail), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(page).getNextStartedActivityForResult());
            // Resetting the toasts keeps the next pick's check from being met by this pick's
            // toast.
            ShadowToast.reset();
        }
    }

    /** A white picture with a black square in the middle. */
    private static File picture(Context context) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Canvas c = new Canvas(bmp);
        // drawColor fills only the clip, so just the 40 x 40 square from (80, 30) to (120, 70)
        // turns black.
        c.clipRect(80, 30, 120, 70);
        c.drawColor(Color.BLACK);
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the square's edges stay exact; the quality value does not matter
            // for PNG.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
