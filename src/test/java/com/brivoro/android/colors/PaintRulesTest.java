/*
 * These Robolectric tests check the rules the paint screen rests on. They cover the PaintState
 * that PaintSessionManager.resolveState picks from the session's PaintInfo and a saved Bundle, and
 * that a failed SaveMdpTask leaves the earlier file and its preference alone. They also check that
 * a missing work file closes the screen with a toast, that BrushFactory writes a brush bitmap only
 * when it is absent, and which ToolType and engine tool each brush choice gives. The save helper
 * blocks on a static result array filled by the task's callback.
 */
package com.brivoro.android.colors;

import static com.brivoro.android.colors.PaintCanvasTest.WHITE;
import static com.brivoro.android.colors.PaintCanvasTest.app;
import static com.brivoro.android.colors.PaintCanvasTest.click;
import static com.brivoro.android.colors.PaintCanvasTest.drag;
import static com.brivoro.android.colors.PaintCanvasTest.picture;
import static com.brivoro.android.colors.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brivoro.android.colors.async.SaveMdpTask;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.enums.PaintState;
import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.BrushFactory;
import com.brivoro.android.colors.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The rules the painting jobs rest on: the session's states, keep-or-delete on save, the brushes
 * and the tool each brush choice gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintRulesTest {

    @Before
    public void setUp() {
        PaintCanvasTest.reset();
    }

    @Test
    public void sessionStateFollowsTheSessionAndTheSavedBundle() {
        PaintSessionManager m = PaintSessionManager.getInstance();
        Bundle saved = new Bundle();
        // Before createPaintInfo, a saved Bundle alone reads as a killed process.
        assertEquals(PaintState.STATE_MEMORY_KILL, m.resolveState(saved));

        PaintInfo info = m.createPaintInfo(false);
        // The order below traces the cases: no file name gives LOCAL_NEW, and a file name gives
        // LOCAL_LOAD with or without a Bundle. Once isFileLoad is set, a Bundle gives ROTATE, even
        // after the name is cleared, while null still gives LOCAL_LOAD. isRestart then turns that
        // Bundle case into RESTART.
        assertEquals(PaintState.STATE_LOCAL_NEW, m.resolveState(null));
        info.setFileName("1.mdp");
        assertEquals(PaintState.STATE_LOCAL_LOAD, m.resolveState(null));
        assertEquals(PaintState.STATE_LOCAL_LOAD, m.resolveState(saved));
        info.setIsFileLoad(true);
        assertEquals(PaintState.STATE_ROTATE, m.resolveState(saved));
        assertEquals(PaintState.STATE_LOCAL_LOAD, m.resolveState(null));
        info.setFileName(null);
        assertEquals(PaintState.STATE_ROTATE, m.resolveState(saved));
        info.setIsRestart(true);
        assertEquals(PaintState.STATE_RESTART, m.resolveState(saved));
    }

    /**
     * Holds {savedName, null} on success or {null, message} on failure; it stays null until a
     * callback runs, which is what save waits on.
     */
    private static String[] result;

    private static void save(String src) {
        result = null;
        new SaveMdpTask(new SaveMdpTask.SaveCallback() {
            @Override
            public void onSaved(String savedName) {
                result = new String[]{savedName, null};
            }

            @Override
            public void onSaveFailed(String message) {
                result = new String[]{null, message};
            }
        }).execute(app(), src, app().getFilesDir() + "/");
        // await idles the main looper until a callback has run, failing after 20 s.
        await(() -> result != null);
    }

    @Test
    public void aFailedSaveKeepsTheOldFileAndItsSettings() throws IOException {
        PreferenceHelper p = PreferenceHelper.getInstance();
        File old = new File(app().getFilesDir(), "1.mdp");
        new FileOutputStream(old).close();
        // A work's settings are preferences keyed by its file name plus a suffix.
        p.putString(app(), "1.mdp_contentId", "42");
        // No document to save.
        PaintActivity.initialize(0, 0, 2);
        save("1.mdp");
        // The failure message comes back through onSaveFailed, in result[1].
        assertEquals(app().getString(R.string.message_warning_cannot_save_in_device), result[1]);
        assertTrue(old.exists());
        assertEquals("42", p.getString(app(), "1.mdp_contentId"));
    }

    @Test
    public void aWorkWhoseFileIsGoneClosesWithAWord() {
        // A load session pointing at a file that was never written to the files directory.
        PaintSessionManager.getInstance().createPaintInfo(true).setFileName("gone.mdp");
        PictureMakingActivity a = PaintCanvasTest.paintScreen(1).setup().get();
        // The screen finishes itself once loading fails.
        await(a::isFinishing);
        assertEquals(app().getString(R.string.message_loading_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brushBitmapIsWrittenOnceAndLoadedByName() throws IOException {
        File f = new File(app().getFilesDir(), "brush_crayon.png");
        // Brush index 2 names its bitmap after the file it is written to in the files directory.
        String crayon = BrushFactory.createBrush(app(), 2).mBitmapName;
        assertEquals(f.getName(), crayon);
        assertTrue(FileUtils.loadInternalBitmap(app(), crayon) != null);
        // An existing file is kept as it is.
        f.setLastModified(1000);
        // A second call for the same brush must not rewrite the file, so the marker time of 1000
        // ms survives.
        BrushFactory.createBrush(app(), 2);
        assertEquals(1000, f.lastModified());
    }

    @Test
    public void advancedAssistShowsItsPanelUntilFinished() {
        PictureMakingActivity a = PaintColorTest.openWork();
        // Brush 1 with the advanced radio gives the pen tool and engine mode 2.
        PaintColorTest.chooseBrush(a, 1, R.id.radio_advanced);
        assertEquals(ToolType.PEN_TOOL, a.getCanvasView().getCurrentToolType());
        assertEquals(2, PaintActivity.nGetNurieMode());
        // A vertical stroke from y 30 to 90 at x 60 brings up the assist panel.
        drag(a, 60, 30, 60, 90);
        assertEquals(View.VISIBLE, a.findViewById(R.id.assist_panel).getVisibility());

        // Finishing ends multi-select in the engine and hides the panel.
        click(a, R.id.button_assist_finish);
        assertFalse(PaintActivity.nIsMultiSelect());
        assertEquals(View.GONE, a.findViewById(R.id.assist_panel).getVisibility());
    }

    @Test
    public void paletteBrushChoosesBucketOrGradation() {
        PictureMakingActivity a = PaintColorTest.openWork();
        // Brush 6 with the auto radio gives the gradation tool, engine tool 5.
        PaintColorTest.chooseBrush(a, 6, R.id.radio_auto);
        assertEquals(ToolType.GRAD_TOOL, a.getCanvasView().getCurrentToolType());
        assertEquals(5, PaintActivity.nGetTool());
        // The stroke runs along y 60 from x 25 through 60 to 95. Full red at x 26, more green at x
        // 90 than at x 30, and white at x 10, left of the start, show the gradation along the
        // stroke.
        drag(a, 25, 60, 60, 60, 95, 60);
        Bitmap b = picture();
        assertEquals(0xFF, Color.red(b.getPixel(26, 60)));
        assertTrue(Color.green(b.getPixel(90, 60)) > Color.green(b.getPixel(30, 60)));
        assertEquals(WHITE, b.getPixel(10, 60));

        // Brush 0 with the same radio gives the bucket, engine tool 4.
        PaintColorTest.chooseBrush(a, 0, R.id.radio_auto);
        assertEquals(ToolType.BUCKET_TOOL, a.getCanvasView().getCurrentToolType());
        assertEquals(4, PaintActivity.nGetTool());
    }
}
