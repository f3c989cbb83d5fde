/*
 * Shows the live camera preview through a GPUImage filter chain, and a slider sets the contrast of
 * that chain. Pressing OK captures the filtered frame on an AsyncTask, builds a new canvas, pastes
 * the frame into it through PaintActivity's static calls, saves through PaintSessionManager, and
 * then opens PictureMakingActivity. onCreate binds the layout, opens the camera, primes the slider
 * and installs listeners, in that order. openCamera asks for the camera permission and then the
 * storage permission, one per pass, and onRequestPermissionsResult runs it again after a grant.
 * The preview stops in onPause, restarts in onResume, and the camera is released in onDestroy.
 */
package com.brivoro.android.colors.pages;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.PaintInitializer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/**
 * カメラ映像にフィルターをかけてキャプチャーし、キャンバスに貼り付けるアクティビティークラス
 */
public class CaptureActivity extends BaseActivity{
    /**
     * CaptureActivity_ViewBinding assigns these fields directly, so they must not be private.
     */
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    @BindView(R.id.seek_line_width)
    SeekBar mContrastSeekBar;

    @BindView(R.id.button_ok)
    Button mOkButton;

    private ProgressDialog progressDialog = null;


    /**
     * This stays null until both permissions are granted and Camera.open runs. The OK button and
     * the lifecycle methods check it before use.
     */
    private Camera camera = null;

    // Map percentage value coming from SeekBar to suit each filter's valid value range
    private float toPercent(int progress) {
        // This is the inverse of toProgress: slider progress 300 gives 0.01 × 300 = 3.0.
        return 0.0f + 0.01f * progress;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CaptureActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. openCamera and initSeekBar below use the bound
        // views mGPUImageView and mContrastSeekBar.
        setContentView(R.layout.activity_capture);
        super.onCreate(savedInstanceState);
        // If a permission is missing, this returns after the request and camera stays null until
        // onRequestPermissionsResult opens it.
        openCamera();
        initSeekBar();
        setupListeners();
    }

    private void initSeekBar() {
        // toProgress(5.0) sets the slider maximum to 500, and toProgress(3.0) gives a starting
        // position of 300.
        float max = 5.0f;
        mContrastSeekBar.setMax(toProgress(max));
        float low = 3.0f;
        mContrastSeekBar.setProgress(toProgress(low));


        // The change listener is not installed yet at this point, so setProgress fires nothing and
        // the first filter has to be applied by hand.
        applyFilter(low);
    }

    /**
     * Builds a new group on every call, which replaces the whole chain. Filters run in the order
     * they are added, and only the contrast filter takes the slider value.
     */
    private void applyFilter(float contrast) {
        GPUImageSaturationFilter saturationfilter = new GPUImageSaturationFilter();
        saturationfilter.setSaturation(1.0f);

        GPUImageContrastFilter contrastfilter = new GPUImageContrastFilter();
        contrastfilter.setContrast(contrast);

        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();

        GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
        exposureFilter.setExposure(1000.0f);

        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        filters.addFilter(saturationfilter);
        filters.addFilter(contrastfilter);
        filters.addFilter(vignetteFilter);
        filters.addFilter(exposureFilter);

        // The new group replaces whatever filter the view held before, on each slider movement.
        mGPUImageView.setFilter(filters);
    }

    // Map Filter's value to SeekBar slide percentage
    private int toProgress(float percent) {
        // The value is divided by 0.01 and truncated: 3.0 becomes 300 and 2.567 becomes 256.
        return (int) ((percent - 0.0f) / 0.01f);
    }

    private void setupListeners() {



        mContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for every progress change, user or programmatic; progress 250 rebuilds
                // the chain with contrast 2.5.
                applyFilter(toPercent( progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the camera is open does nothing.
                if (camera == null) {
                    return;
                }
                camera.stopPreview();

                try {
                    // ProgressDialog.show already displays a dialog that cannot be cancelled, so
                    // the user cannot interact while the save runs. Any exception here is
                    // swallowed.
                    progressDialog = ProgressDialog.show(CaptureActivity.this, null, getString(R.string.saving), false, false);
                    progressDialog.show();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                CaptureTask.PasteCallback pasteCallback = new CaptureTask.PasteCallback() {
                    @Override
                    public Bitmap getBitmap() throws InterruptedException {
                        // The task calls this from doInBackground, so the capture runs off the UI
                        // thread.
                        return mGPUImageView.capture();
                    }

                    @Override
                    public void onSaved(String name) {

                        progressDialog.dismiss();

                        Intent intent = new Intent(CaptureActivity.this, PictureMakingActivity.class);
                        // The editor opens with request code 256, and this screen then finishes,
                        // so Back does not return to the camera.
                        startActivityForResult(intent, 256);

                        CaptureActivity.this.finish();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        progressDialog.dismiss();
                        Toast.makeText(CaptureActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        CaptureActivity.this.finish();
                    }
                };

                // The application context is passed as the task's only argument and is read back
                // as args[0].
                new CaptureTask(pasteCallback).execute(getApplicationContext());
            }
        });

    }

    /**
     * As a static nested class it holds no implicit reference to the activity. Its only link to
     * the UI is the PasteCallback.
     */
    private static class CaptureTask extends AsyncTask {
        PasteCallback listener;

        interface PasteCallback {
            Bitmap getBitmap() throws InterruptedException;

            void onSaved(String name);

            void onError(String errorMessage);
        }


        CaptureTask(PasteCallback callback) {
            listener = callback;
        }


        /**
         * The task creates a fresh PaintInfo marked as preview, sizes the canvas from it, and
         * captures and saves the frame as a temporary PNG. It pastes the frame centred onto layer
         * 1, clears the preview flag, and saves. It returns false only when the capture is
         * interrupted. The save outcome goes through the PaintSessionManager listener, not through
         * this return value.
         */
        protected Boolean pasteCapturedImage(Object... args) {
            Context context = (Context) args[0];

            PaintInfo paintInfo = PaintSessionManager.getInstance().createPaintInfo(false);
            paintInfo.setIsPreview(true);
            PaintSessionManager.getInstance().setPaintInfo(paintInfo);
            // The canvas has to exist before pasting, because the paste position below reads
            // nWidth and nHeight from it.
            PaintInitializer.createCanvas(paintInfo.getWidth(), paintInfo.getHeight(), paintInfo.getDpi());

            Bitmap bmp = null;
            String pasteFileUrl =null;
            try {
                bmp = listener.getBitmap();
                // saveTempPng returns a name relative to the app's files directory, and the lines
                // below prefix getFilesDir to get the full path.
                pasteFileUrl = FileUtils.saveTempPng(context, bmp);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }


            PaintActivity.nSetIdentity(context.getFilesDir() + "/" + pasteFileUrl);
            PaintActivity.nSetMaterialImage32(bmp, context.getFilesDir() + "/" + pasteFileUrl, false);
            // The paste is anchored at the canvas centre; a 2000 by 2000 canvas gives 1000, 1000.
            PaintActivity.nMaterialPasteStart(PaintActivity.nWidth() / 2, PaintActivity.nHeight() / 2);
            PaintInitializer.fitZoomToCanvas(bmp);
            PaintActivity.nSetActiveLayer(1);
            PaintActivity.nMaterialPasteFinish();

            // Layer 1 is converted only when nGetLayerType reports a nonzero type.
            if (PaintActivity.nGetLayerType(1) != 0) {
                PaintActivity.nLayerConvert1();
            }

            PaintInfo p = PaintSessionManager.getInstance().getPaintInfo();
            p.setIsPreview(false);
            PaintSessionManager.getInstance().setPaintInfo(p);


            PaintSessionManager.getInstance().savePaintInfo(context);
            // The listener is installed before save is called, so completion can reach the
            // PasteCallback. onSaveCompleted maps to onSaved and onSaveError maps to onError, and
            // the other events are ignored.
            PaintSessionManager.getInstance().setListener(new PaintSessionManager.Listener() {
                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onSaveError(String message) {
                    if (listener != null) {
                        listener.onError(message);
                    }

                }

                @Override
                public void onSaveCompleted(String name) {
                    if (listener != null) {
                        listener.onSaved(name);
                    }
                }

                @Override
                public void onAutoSaved() {

                }

                @Override
                public void onRestored() {

                }


                @Override
                public void onExportError(String message) {

                }

                @Override
                public void onNewCanvas() {

                }
            });
            PaintSessionManager.getInstance().save(context, false);

            return true;
        }

        /**
         * The Boolean result is not acted on; the UI learns the outcome only through
         * PasteCallback.
         */
        protected void onResult(Boolean result) {

        }

        @Override
        protected Object doInBackground( Object[] objs) {
            return pasteCapturedImage( objs);
        }

        @Override
        protected void onCancelled() {
            // Clearing the callback on cancel makes the session listener's null checks skip
            // onSaved and onError.
            listener = null;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object obj) {
            onResult( ( Boolean ) obj );
        }

    }

    @Override
    protected void onPause() {
        // The preview stops while the activity is hidden, and onResume restarts it on the same
        // camera instance.
        if (camera != null) {
            camera.stopPreview();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, @NonNull String permissions[], @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResult);

        switch (requestcode) {
            // 1010 is the code openCamera uses for both permission requests. A grant for either
            // one runs openCamera again, which then asks for the next missing permission or opens
            // the camera.
            case 1010:
                if (grantResult.length > 0 && ("android.permission.CAMERA".equals(permissions[0]) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0]) ) && grantResult[0] == PackageManager.PERMISSION_GRANTED)
                    openCamera();
                break;
        }
    }

    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] arrayOfString = new String[1];
                arrayOfString[0] = Manifest.permission.CAMERA;
                requestPermissions(arrayOfString, 1010);
                return;
            }
            if (this.checkSelfPermission( "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                String[] arrayOfString = new String[1];
                arrayOfString[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                requestPermissions(arrayOfString, 1010);
                return;
            }
        }

        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(parameters);
        // The preview is rotated 90 degrees in portrait and 180 otherwise, and it is not flipped
        // on either axis.
        mGPUImageView.getGPUImage().setUpCamera(camera, isPortrait() ? 90 : 180, false, false);
    }

    private boolean isPortrait() {
        Configuration configuration = this.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void onCleanup() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released here, after super.onDestroy, and the field is nulled so that no
        // later lifecycle call touches a released camera.
        if (camera != null) {
            camera.release();
        }
        camera = null;
    }
}
