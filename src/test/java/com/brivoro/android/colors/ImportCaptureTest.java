/*
 * Drives CaptureActivity under Robolectric's shadow Camera and checks three things. Permissions
 * are requested one at a time before the camera opens. The camera is released and opened again
 * when the activity is recreated. A made-up preview frame, filtered by the contrast slider, is
 * saved as an .mdp file and reopened in PictureMakingActivity. The private camera field is read by
 * reflection, centre samples the middle pixel of a drawn view through TestServer.draw, and allow
 * replays the permission dialog's result with a pause and a resume around it.
 */
package com.brivoro.android.colors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;

import com.brivoro.android.colors.pages.CaptureActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The camera's picture, through the filter the slider sets, becomes a new canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportCaptureTest {

    @Test
    public void filteredCaptureOpensAsNewCanvas() throws Exception {
        // Both permissions are granted before setup so that the camera opens during setup; the
        // permission test starts without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The device's frame: white with a dark grey (luma 70) square in the middle.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame holds width × height luma bytes plus half as many chroma bytes.
        // Filling them all with 128 leaves the chroma neutral, so only luma decides the colours.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The square's half side is height / 4 on both axes. For a 640 x 480 preview, |x −
                // 320| < 120 and |y − 240| < 120 give a 240 px square.
                boolean square = Math.abs(x - size.width / 2) < size.height / 4
                        && Math.abs(y - size.height / 2) < size.height / 4;
                // Only the first width × height bytes are written, which is the luma plane.
                frame[y * size.width + x] = (byte) (square ? 70 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        View preview = capture.findViewById(R.id.gpuimage);
        // At the starting contrast 3.0 the grey turns black; at 1.0 it stays light.
        assertEquals(Color.BLACK, centre(preview));
        // Progress 100 must give the light centre and 300 the dark one again, so the frame is
        // saved at the starting contrast.
        SeekBar slider = capture.findViewById(R.id.seek_line_width);
        slider.setProgress(100);
        assertEquals(Color.WHITE, centre(preview));
        slider.setProgress(300);

        capture.findViewById(R.id.button_ok).performClick();
        ShadowActivity.IntentForResult open =
                TestServer.await(() -> shadowOf(capture).getNextStartedActivityForResult());
        assertTrue(capture.isFinishing());
        assertEquals(PictureMakingActivity.class.getName(), open.intent.getComponent().getClassName());
        // Exactly one .mdp file must be in the files directory after the OK tap.
        assertEquals(1, capture.getFilesDir().list((dir, name) -> name.endsWith(".mdp")).length);

        // The paint screen is built from the very intent that the capture screen started.
        PictureMakingActivity paint = Robolectric.buildActivity(PictureMakingActivity.class, open.intent).setup().get();
        View canvas = paint.findViewById(R.id.canvasview);
        // The saved canvas loads in the background.
        TestServer.await(() -> centre(canvas) == Color.BLACK);
    }

    @Test
    public void cameraOpensOnceBothPermissionsAreGranted() {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        // Without permissions, the camera field is still null after setup.
        assertNull(ReflectionHelpers.getField(controller.get(), "camera"));
        // The order matters: CAMERA is asked for first and storage second, and allow checks that
        // each request names only its own permission.
        allow(controller, Manifest.permission.CAMERA);
        allow(controller, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void cameraIsReleasedWhenTheScreenGoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        // recreate destroys the old instance. Its camera must be released, and the new instance
        // must hold a previewing camera of its own.
        controller.recreate(); // e.g. on rotation
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "camera")).isPreviewing());
    }

    /** The device asks the user (the screen pauses meanwhile), who allows the one permission asked for. */
    private static void allow(ActivityController<CaptureActivity> controller, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // 1010 is the request code the capture screen sends with each request.
        assertEquals(1010, asked.requestCode);
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        // The dialog's intent is needed to send the result back through receiveResult.
        Intent dialog = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The pause, grant and resume order follows a real dialog that covers the screen while the
        // user answers.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The extras carry the requested names and their results in the form the platform's
        // permission dialog returns them.
        shadowOf(controller.get()).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED}));
        controller.resume();
    }

    /** The view's centre pixel as drawn on screen. */
    private static int centre(View view) {
        // Integer division picks the centre pixel, so an odd width rounds down.
        return TestServer.draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
