/*
 * These Robolectric tests cover the paint screen across a rotation and a killed process, saving on
 * close, the timed auto-backup, deleting an untouched canvas on close, and sharing the picture.
 * savedName reads the session's current file name, which a save replaces with a new one.
 * autoBackup moves the main looper's clock past the backup delay and waits until the session no
 * longer reports saving. Each test starts from PaintCanvasTest.reset.
 */
package com.brivoro.android.colors;

import static com.brivoro.android.colors.PaintCanvasTest.BLACK;
import static com.brivoro.android.colors.PaintCanvasTest.WHITE;
import static com.brivoro.android.colors.PaintCanvasTest.app;
import static com.brivoro.android.colors.PaintCanvasTest.click;
import static com.brivoro.android.colors.PaintCanvasTest.drag;
import static com.brivoro.android.colors.PaintCanvasTest.picture;
import static com.brivoro.android.colors.TestServer.await;
import static com.brivoro.android.colors.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Coming back to a drawing, saving and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintSessionTest {

    @Before
    public void setUp() {
        PaintCanvasTest.reset();
    }

    private static String savedName() {
        return PaintSessionManager.getInstance().getPaintInfo().getFileName();
    }

    /** Runs the clock past the 30-minute backup and waits for the save. */
    private static void autoBackup() {
        // Robolectric's clock stands still, so it is moved 31 minutes to run the delayed backup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // The save runs off the main thread; await idles the looper while waiting for it.
        await(() -> !PaintSessionManager.getInstance().isSaving());
        // This runs whatever the finished save left queued on the main looper.
        idle();
    }

    @Test
    public void rotationAndAKilledProcessComeBackToTheDrawing() {
        PaintCanvasTest.newSession();
        ActivityController<PictureMakingActivity> c = PaintCanvasTest.paintScreen(0).setup();
        // A horizontal line at y 100 is drawn before the recreate, which stands for a rotation.
        drag(c.get(), 20, 100, 180, 100);
        c.recreate();
        idle();
        // The active layer and the stroke must survive the recreate.
        assertEquals(1, PaintActivity.nGetActiveLayer());
        assertEquals(BLACK, picture().getPixel(100, 100));
        drag(c.get(), 100, 20, 100, 180);
        assertEquals(BLACK, picture().getPixel(100, 50));

        // The backup writes the file that the relaunch below reloads, with both strokes in it.
        autoBackup();
        Bundle state = new Bundle();
        c.saveInstanceState(state).pause().stop();
        // The process dies: the session and the engine's document are gone.
        PaintSessionManager.getInstance().setPaintInfo(null);
        // Resetting the engine empties its document, so the check on width can only pass if the
        // file was loaded again.
        PaintActivity.initialize(0, 0, 0);
        // With no session, resolveState takes this Bundle as a killed process and loads the saved
        // work.
        PictureMakingActivity a = PaintCanvasTest.paintScreen(0).setup(state).get();
        await(() -> PaintSessionManager.getInstance().getPaintInfo().isFileLoad());
        assertEquals(PaintCanvasTest.SIZE, PaintActivity.nWidth());
        assertEquals(1, PaintActivity.nGetActiveLayer());
        Bitmap b = picture();
        assertEquals(BLACK, b.getPixel(100, 50));
        // Both lines show that the backup held the vertical stroke drawn after the rotation.
        assertEquals(BLACK, b.getPixel(50, 100));
        assertEquals(ToolType.PEN_TOOL, a.getCanvasView().getCurrentToolType());
    }

    @Test
    public void saveAndCloseWritesTheWorkAndItsSettings() {
        PictureMakingActivity a = PaintColorTest.openWork();
        String work = savedName();
        PaintColorTest.chooseBrush(a, 1, R.id.radio_freehand);
        drag(a, 5, 60, 115, 60);
        // This button saves and closes the screen.
        click(a, R.id.btn_open_layer);
        await(a::isFinishing);

        String saved = savedName();
        // The save writes a new file name and deletes the old file.
        assertNotEquals(work, saved);
        assertFalse(new File(app().getFilesDir(), work).exists());
        assertTrue(new File(app().getFilesDir(), saved).exists());
        PreferenceHelper p = PreferenceHelper.getInstance();
        // The work's settings move to the new name. _isColor is true, _contentId keeps "c1", and
        // no key under the old name remains.
        assertTrue(p.getBoolean(app(), saved + "_isColor"));
        assertEquals("c1", p.getString(app(), saved + "_contentId"));
        assertFalse(PreferenceHelper.getPrefs(app()).contains(work + "_contentId"));
        // Paint mode and recent brush index 1 match the brush chosen above.
        assertEquals(1, p.getInt(app(), "paint_mode"));
        assertEquals(1, p.getInt(app(), "recent_brush_index"));
        // The last-paint record points at the new file.
        assertTrue(p.getString(app(), "lase_paint_info").contains(saved));
    }

    @Test
    public void autoBackupSavesAndAnUntouchedCanvasIsDeletedOnClose() {
        PictureMakingActivity a = PaintCanvasTest.newCanvas();
        drag(a, 20, 100, 180, 100);
        autoBackup();
        String saved = savedName();
        assertNotNull(saved);
        assertTrue(new File(app().getFilesDir(), saved).exists());
        assertTrue(PreferenceHelper.getPrefs(app()).contains(saved + "_isColor"));
        // A backup leaves the screen open.
        assertFalse(a.isFinishing());

        // Undo returns the canvas to untouched, so closing finishes at once and deletes the backup
        // file and its settings.
        click(a, R.id.buttonUndo);
        click(a, R.id.btn_open_layer);
        assertTrue(a.isFinishing());
        assertFalse(new File(app().getFilesDir(), saved).exists());
        assertFalse(PreferenceHelper.getPrefs(app()).contains(saved + "_isColor"));
    }

    @Test
    public void shareWritesThePictureAsPngAndHandsItToTheTargets() throws Exception {
        Application app = app();
        // Sharing writes to external storage, so the permission and a mounted state are set first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PictureMakingActivity a = PaintCanvasTest.newCanvas();
        drag(a, 20, 100, 180, 100);
        PaintCanvasTest.menu(a, R.id.popup_share);
        // The share dialog shows up after background work, so the wait covers both the dialog and
        // its button.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_other_btn) != null);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.share_other_btn).performClick();
        // The button starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The gallery's own picture, not the file in the drawing folder.
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        Bitmap b = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
        // The PNG read back through the content resolver has the canvas width, the black line at y
        // 100 and white at y 50.
        assertEquals(PaintCanvasTest.SIZE, b.getWidth());
        assertEquals(BLACK, b.getPixel(100, 100));
        assertEquals(WHITE, b.getPixel(100, 50));

        dialog.findViewById(R.id.export_btn).performClick();
        // Export opens the same gallery picture with ACTION_VIEW.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
    }
}
