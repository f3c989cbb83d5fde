/*
 * Keeps one shared painting session and drives it through its lifecycle: restoreState loads the
 * recent colors, resolveState picks a PaintState from the running load task, the held PaintInfo
 * and the saved instance Bundle, and the matching restore path sets up the native canvas through
 * PaintActivity and PaintInitializer. Loads and saves run as OpenMdpTask and SaveMdpTask on the
 * thread pool. Their success callbacks write the PaintInfo back as JSON to preferences under
 * "lase_paint_info" before telling the Listener, and that stored copy is what the restart and
 * background-kill paths read back. The same singleton also exports the canvas as PNG or JPEG,
 * imports a picture for preview, and keeps a capped list of recent colors.
 */
package com.brivoro.android.colors.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.async.OpenMdpTask;
import com.brivoro.android.colors.async.SaveMdpTask;
import com.brivoro.android.colors.async.ScaledBitmapTask;
import com.brivoro.android.colors.enums.PaintState;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.PaintInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PaintSessionManager {

    private static final String TAG = PaintSessionManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so every caller shares the same session state,
     * including paintInfo, the running tasks and the listener.
     */
    private static PaintSessionManager INSTANCE = new PaintSessionManager();
    /**
     * Stays null until loadRecentColors runs; updateRecentColors returns early while it is null,
     * and addRecentColor and saveRecentColors rely on it having been loaded.
     */
    private ArrayList<Integer> recentColors;
    /**
     * A null value is read by resolveState as a sign that the process was killed in the
     * background, so it should only be null before any session has been set up.
     */
    private PaintInfo paintInfo;
    /**
     * Every callback checks this for null before use except the error reports in exportImage,
     * which call it directly and so need a listener set beforehand.
     */
    private Listener listener;
    /**
     * Kept so that isLoading can ask whether a load is still running; each load path replaces it
     * with a new task.
     */
    private OpenMdpTask loadTask;
    /**
     * Kept so that isSaving can tell whether a save is in flight; save() uses that to skip
     * overlapping non-forced saves.
     */
    private SaveMdpTask saveTask;
    /**
     * Set by importImage once the scaled picture is ready, and read back by the preview screen
     * through getThumbnail.
     */
    private Bitmap thumbnail;
    private Uri imageUri;

    public static PaintSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh monochrome PaintInfo, marks it as a preview when the picture came from an
     * import, and opens the picture-making screen for a result with request code 256.
     * createPaintInfo already stores the new object in paintInfo, so setPaintInfo stores the same
     * object again.
     */
    private void startPreview(Activity activity, boolean isImageImport) {
        Intent intent;
        PaintInfo info = getInstance().createPaintInfo(false);
        info.setIsPreview(isImageImport);
        getInstance().setPaintInfo(info);
        intent = new Intent(activity, PictureMakingActivity.class);
        activity.startActivityForResult(intent, 256);
    }

    //*********************************************************************
    //region -----------Load bersistent file Logic------------------------
    //*********************************************************************

    private void loadFile(final Context context, boolean isFromMemoryKill) {

        // The native side is set up before the task starts so the file has a canvas to open into;
        // the real size comes from the file being opened.
        PaintActivity.initialize(0, 0, 2);
        PaintInitializer.resetPaintDefaults(context);
        loadTask = new OpenMdpTask(new OpenMdpTask.OpenMdpCallback() {
            @Override
            public void onSuccess(Boolean isNurie) {
                // On success the artwork info is cleared, the paint mode is applied, and the
                // PaintInfo is marked as loaded and stored with a fresh save time, so a later
                // resolveState on rotation sees isFileLoad set.
                PaintActivity.nClearArtworkInfo();
                paintInfo.setIsFileLoad(true);
                applyPaintMode(context);
                paintInfo.setLastSaveTime(System.currentTimeMillis());
                savePaintInfo(context);
                if (listener != null) {
                    listener.onRestored();
                }
            }

            @Override
            public void onError(String message) {
                // Even on failure the current PaintInfo is written back, so the stored copy
                // matches what is held in memory.
                PaintActivity.nClearArtworkInfo();
                savePaintInfo(context);
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

        });
        // The files directory is used as is, or its "tmp" subfolder after a memory kill;
        // restoreState calls this with false, so files are read from the files directory itself.
        String path = context.getFilesDir().toString();
        if (isFromMemoryKill) {
            path = path + "/tmp/";
        }
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, paintInfo.getFileName(), path);
    }

    //*********************************************************************
    //endregion
    //*********************************************************************

    //*********************************************************************
    //region -----------Save logic---------------------------------------
    //*********************************************************************

    /**
     * @param context
     * @param isSilentSave This is set by the auto save/force save mechanism
     */
    private void saveFile(final Context context, final boolean isSilentSave) {

        // A session with no file name gets one from the current time in milliseconds, for example
        // "1700000000000.mdp". The name is stored right away so the preference copy already names
        // the file before the asynchronous save finishes.
        if (TextUtils.isEmpty(paintInfo.getFileName())) {
            paintInfo.setFileName(System.currentTimeMillis() + ".mdp");
            savePaintInfo(context);
        }

        saveTask = new SaveMdpTask(new SaveMdpTask.SaveCallback() {
            @Override
            public void onSaved(String fileName) {
                // The save task reports the name it actually wrote, which replaces the stored one
                // before the PaintInfo is saved again.
                paintInfo.setFileName(fileName);
                paintInfo.setLastSaveTime(System.currentTimeMillis());
                savePaintInfo(context);
                // save() passes its isForce flag here, so forced saves report onAutoSaved and
                // ordinary saves report onSaveCompleted with a message.
                if (isSilentSave) {
                    if (listener != null) {
                        listener.onAutoSaved();
                    }
                } else {
                    if (listener != null) {
                        listener.onSaveCompleted(context.getString(R.string.message_file_save_complete));
                    }
                }
            }

            @Override
            public void onSaveFailed(String message) {
                if (listener != null) {
                    listener.onSaveError(message);
                }
            }
        });
        // Files are written directly into the app's files directory, unlike cache restores, which
        // read from its "tmp" subfolder.
        String path = context.getFilesDir().toString() + "/";
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, paintInfo.getFileName(), path);
    }

    //*********************************************************************
    //endregion
    //*********************************************************************

    //*********************************************************************
    //region -----------Common functions---------------------------------
    //*********************************************************************

    private void applyPaintMode(Context context) {
        // A monochrome session always uses mode 1. A color session uses the stored "paint_mode"
        // preference, and a stored -1 becomes 0, so -1 gives 0 while 3 stays 3.
        int paintMode;
        if (!paintInfo.isColor()) {
            paintMode = 1;
        } else {
            paintMode = PreferenceHelper.getInstance().getInt(context, "paint_mode");
            //Option default value is none
            paintMode = paintMode == -1 ? 0 : paintMode;
        }
        PaintActivity.nSetNurieMode(paintMode);
    }

    /**
     * initialise canvas from the current paint info and save the paint info
     *
     * @param context
     */
    private void restoreLocalSession(Context context) {
        // Builds a blank canvas from the size and dpi held in paintInfo; this path loads no file,
        // yet it still marks the session as loaded and stores it, so a later rotation resolves to
        // STATE_ROTATE.
        PaintInitializer.createCanvas(paintInfo.getWidth(), paintInfo.getHeight(), paintInfo.getDpi());
        PaintInitializer.resetPaintDefaults(context);
        PaintActivity.nClearArtworkInfo();
        applyPaintMode(context);
        paintInfo.setIsFileLoad(true);
        paintInfo.setLastSaveTime(System.currentTimeMillis());
        savePaintInfo(context);
        if (listener != null) {
            listener.onRestored();
        }
    }

    //*********************************************************************
    //endregion
    //*********************************************************************

    //*********************************************************************
    //region -----------Restore File from cache--------------------------
    //*********************************************************************

    /**
     * This is a help method when paint activity restart
     *
     * @param context
     */
    private void restoreFromCache(Context context) {
        // A 2000 by 2000 canvas at 72 dpi is created first and onNewCanvas is sent before the
        // cached file loads, so the screen has something to show while the task runs.
        PaintActivity.initialize(2000, 2000, 2);
        PaintInitializer.resetPaintDefaults(context);
        PaintActivity.nClearArtworkInfo();
        PaintActivity.nNew(2000, 2000);
        PaintActivity.nSetDpi(72);
        if (listener != null) {
            listener.onNewCanvas();
        }
        loadTask = new OpenMdpTask(new OpenMdpTask.OpenMdpCallback() {
            @Override
            public void onSuccess(Boolean isNurie) {
                // The PaintInfo is rebuilt from the stored preference rather than kept from
                // memory, then its restart flag is cleared so the next resolveState does not route
                // back to STATE_RESTART.
                String recoverPaintInfoString = PreferenceHelper.getInstance().getStringOrDefault(context, "lase_paint_info", "");
                paintInfo = new Gson().fromJson(recoverPaintInfoString, PaintInfo.class);
                PaintActivity.nClearArtworkInfo();
                paintInfo.setIsFileLoad(true);
                applyPaintMode(context);
                paintInfo.setIsRestart(false);
                paintInfo.setLastSaveTime(System.currentTimeMillis());
                savePaintInfo(context);
                if (listener != null) {
                    listener.onRestored();
                }
            }

            @Override
            public void onError(String message) {
                PaintActivity.nClearArtworkInfo();
                savePaintInfo(context);
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

        });
        // Restores use the fixed cache file "cash.mdp" in the "tmp" subfolder of the files
        // directory.
        String path = context.getFilesDir().toString() + "/tmp/";
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, "cash.mdp", path);
    }
    //*********************************************************************
    //endregion
    //*********************************************************************


    //*********************************************************************
    //region -----------Restore file after memory kill  -----------
    //*********************************************************************

    /**
     * Restores the last saved file after the app was killed in the background
     *
     * @param context
     */
    private void restoreAfterMemoryKill(Context context) {
        // The canvas is set up the same way as in restoreFromCache, but the native initialize call
        // gets 0 as its third argument instead of 2.
        PaintActivity.initialize(2000, 2000, 0);
        PaintInitializer.resetPaintDefaults(context);
        PaintActivity.nClearArtworkInfo();
        PaintActivity.nNew(2000, 2000);
        PaintActivity.nSetDpi(72);
        String recoverPaintInfoString;
        String path;
        PaintInfo savedPaintInfo;
        try {
            // Reading and parsing the stored PaintInfo may throw; any exception ends in a default
            // monochrome PaintInfo and onLoadFailed, so paintInfo is never left null on these
            // early exits.
            recoverPaintInfoString = PreferenceHelper.getInstance().getStringOrDefault(context, "lase_paint_info", "");
            savedPaintInfo = new Gson().fromJson(recoverPaintInfoString, PaintInfo.class);
            path = context.getApplicationContext().getFilesDir().toString() + "/";
        } catch (Exception ex) {
            paintInfo = createPaintInfo(false);
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        // The checks run in order: no stored string, a PaintInfo without a file name, and a file
        // that is not on disk each end the same way as a parse failure, with a default PaintInfo
        // and onLoadFailed.
        if (TextUtils.isEmpty(recoverPaintInfoString)) {
            paintInfo = createPaintInfo(false);
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        if (savedPaintInfo == null || TextUtils.isEmpty(savedPaintInfo.getFileName())) {
            paintInfo = createPaintInfo(false);
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        if (!FileUtils.fileExists(path + "/" + savedPaintInfo.getFileName())) {
            paintInfo = createPaintInfo(false);
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        // onNewCanvas is only sent once all checks have passed and a file is about to be loaded.
        if (listener != null) {
            listener.onNewCanvas();
        }
        loadTask = new OpenMdpTask(new OpenMdpTask.OpenMdpCallback() {
            @Override
            public void onSuccess(Boolean isNurie) {
                // The preference is read again when the load finishes, so the PaintInfo used is
                // whatever was saved at that moment, not savedPaintInfo.
                String paintInfoString = PreferenceHelper.getInstance().getStringOrDefault(context, "lase_paint_info", "");
                paintInfo = new Gson().fromJson(paintInfoString, PaintInfo.class);
                PaintActivity.nClearArtworkInfo();
                paintInfo.setIsFileLoad(true);
                applyPaintMode(context);
                paintInfo.setIsRestart(false);
                paintInfo.setLastSaveTime(System.currentTimeMillis());
                savePaintInfo(context);
                if (listener != null) {
                    listener.onRestored();
                }
            }

            @Override
            public void onError(String message) {
                PaintActivity.nClearArtworkInfo();
                savePaintInfo(context);
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

        });
        // The file name comes from the PaintInfo parsed before the load, while onSuccess reads the
        // preference again when the load ends.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, savedPaintInfo.getFileName(), path);
    }

    //*********************************************************************
    //endregion
    //*********************************************************************


    /**
     * @param savedInstanceState
     * @return Painting Activity State
     */
    public PaintState resolveState(Bundle savedInstanceState) {

        // The checks run in a fixed order, and the first match wins: a load still running, then a
        // missing PaintInfo, then a restart flag, then the file rules below.
        if (isLoading()) {
            Log.d(TAG, "PaintState:" + PaintState.STATE_LOADING);
            return PaintState.STATE_LOADING;
        }

        // Apps was killed on background
        if (paintInfo == null) {
            Log.d(TAG, "PaintState:" + PaintState.STATE_MEMORY_KILL);
            return PaintState.STATE_MEMORY_KILL;
        }

        // User Restart the paint activity
        if (paintInfo.isRestart()) {
            Log.d(TAG, "PaintState:" + PaintState.STATE_RESTART);
            return PaintState.STATE_RESTART;
        }

        //Handle File
        if ((savedInstanceState != null && paintInfo.isFileLoad() || !TextUtils.isEmpty
                (paintInfo.getFileName()))) {
            // A file is opened when it has a name and either there is no saved Bundle or it has
            // not been loaded yet, so a rotation after a finished load does not reopen the file.
            if ((savedInstanceState == null || !paintInfo.isFileLoad()) && !TextUtils.isEmpty
                    (paintInfo.getFileName())) {
                Log.d(TAG, "PaintState:" + PaintState.STATE_LOCAL_LOAD);
                return PaintState.STATE_LOCAL_LOAD;
            }

            if (savedInstanceState != null) {
                Log.d(TAG, "PaintState:" + PaintState.STATE_ROTATE);
                return PaintState.STATE_ROTATE;
            }

            Log.d(TAG, "PaintState:********* ALL ELSE *********");
            return PaintState.STATE_LOCAL_NEW;
        } else {
            // No saved load and no file name, for example a first start with an empty PaintInfo,
            // leads to a new local canvas.
            Log.d(TAG, "PaintState:" + PaintState.STATE_LOCAL_NEW);
            return PaintState.STATE_LOCAL_NEW;
        }
    }

    /**
     * Replaces the held session with a new 2000 by 2000 PaintInfo at 72 dpi whose restart flag is
     * off, and returns that same object.
     */
    public PaintInfo createPaintInfo(boolean isColor) {
        paintInfo = new PaintInfo();
        paintInfo.setColor(isColor);
        paintInfo.setWidth(2000);
        paintInfo.setHeight(2000);
        paintInfo.setDpi(72);
        paintInfo.setIsRestart(false);
        return paintInfo;
    }

    //*********************************************************************
    //region --------------------Public accessors---------------------------
    //*********************************************************************

    public File exportImage(Context context, int exportStyle) {
        String errMsg = null;
        String currDir, outputFileName = "";
        // Export needs mounted external storage and a drawing folder; each failure sends its
        // message to the listener and returns null.
        if (!FileUtils.isExternalStorageMounted()) {
            errMsg = context.getString(R.string.message_externalstorage_not_found_cannot_use);
            listener.onExportError(errMsg);
            return null;
        }

        currDir = FileUtils.getDrawingFolder();
        if (TextUtils.isEmpty(currDir)) {
            errMsg = context.getString(R.string.message_warning_cannot_save_in_device);
            listener.onExportError(errMsg);
            return null;
        }

        // Style 0 writes a normal PNG, 1 a PNG rasterized with the true flag, and 2 a JPEG at
        // quality 100; any other value returns null without telling the listener.
        switch (exportStyle) {

            case 0: // PNG
                outputFileName = System.currentTimeMillis() + ".png";
                // The bitmap matches the native canvas size, and nRasterize draws the artwork into
                // it before it is compressed.
                Bitmap buf = Bitmap.createBitmap(PaintActivity.nWidth(), PaintActivity.nHeight(), Bitmap.Config.ARGB_8888);
                PaintActivity.nRasterize(buf, false);
                try (FileOutputStream fos = new FileOutputStream(new File(currDir + outputFileName))) {
                    buf.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    FileUtils.addImageToGallery(context, currDir, outputFileName);
                } catch (IOException e1) {
                    errMsg = context.getString(R.string.message_warning_cannot_save_in_device);
                }
                break;

            case 1: // nurie PNG
                outputFileName = System.currentTimeMillis() + ".png";
                Bitmap buff = Bitmap.createBitmap(PaintActivity.nWidth(), PaintActivity.nHeight(), Bitmap.Config.ARGB_8888);
                PaintActivity.nRasterize(buff, true);
                try (FileOutputStream fos = new FileOutputStream(new File(currDir + outputFileName))) {
                    buff.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    FileUtils.addImageToGallery(context, currDir, outputFileName);
                } catch (IOException e1) {
                    errMsg = context.getString(R.string.message_warning_cannot_save_in_device);
                }
                break;

            case 2: // JPEG
                outputFileName = System.currentTimeMillis() + ".jpg";
                Bitmap buffJ = Bitmap.createBitmap(PaintActivity.nWidth(), PaintActivity.nHeight(), Bitmap.Config.ARGB_8888);
                PaintActivity.nRasterize(buffJ, false);
                try (FileOutputStream fos = new FileOutputStream(new File(currDir + outputFileName))) {
                    buffJ.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    FileUtils.addImageToGallery(context, currDir, outputFileName);
                } catch (IOException e1) {
                    errMsg = context.getString(R.string.message_warning_cannot_save_in_device);
                }
                break;

            default:
                return null;
        }

        // On success the same path is rebuilt, the media scanner is asked to index it, and the
        // file is returned; a scanner exception is only printed, so the export still counts as a
        // success.
        if (TextUtils.isEmpty(errMsg)) {
            File file = new File(currDir + outputFileName);

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            try {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        } else {
            listener.onExportError(errMsg);
            return null;
        }
    }

    /**
     * Appends the color and then trims from the front to keep the newest nine. For example, adding
     * to a full list of nine gives ten entries, the loop runs once with i = 9, and the oldest
     * entry is removed.
     */
    public void addRecentColor(int color) {
        recentColors.add(color);

        int totalColor = 9;
        if (recentColors.size() > totalColor) {
            for (int i = totalColor; i < recentColors.size(); i++) {
                recentColors.remove(0);
            }
        }
    }

    /**
     * Callbacks the painting screen implements to hear about saves, exports, loads and restores;
     * this class checks the listener for null except in exportImage.
     */
    public interface Listener {
        void onSaveCompleted(String message);

        void onExportError(String message);

        void onLoadFailed();

        void onSaveError(String message);

        void onNewCanvas();

        void onRestored();

        void onAutoSaved();
    }

    /**
     * The picked content is first copied to "tmp.png" in the files directory, and ScaledBitmapTask
     * then decodes that copy rather than the URI. The activity must be a PageActivity, since both
     * the success and failure paths cast it to reach its progress dialog.
     */
    public void importImage(final Activity activity, final Uri uri) {
        final File tmpCacheFile = new File(activity.getApplicationContext().getFilesDir(), "tmp" + ".png");
        try {
            InputStream inputStream = activity.getApplicationContext().getContentResolver().openInputStream(uri);
            FileUtils.writeStreamToFile(inputStream, tmpCacheFile);

            ScaledBitmapTask task = new ScaledBitmapTask(activity, new ScaledBitmapTask.ScaledBitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap newBitmap) {
                    // A decoded picture is stored with its URI, the preview screen opens, and the
                    // progress dialog is dismissed after a 2000 ms delay posted on a new Handler;
                    // a null bitmap counts as a failed import.
                    if (newBitmap != null) {
                        setThumbnail(newBitmap);
                        setImageUri(uri);
                        startPreview(activity, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((PageActivity) activity).getProgressDialog().dismiss();
                            }
                        }, 2000);

                    } else {
                        importFailed(activity);
                    }
                }
            });
            task.execute(tmpCacheFile.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            importFailed(activity);
        }
    }

    /** An import that gives no picture ends as a failed load: the dialog closes with a toast. */
    private static void importFailed(Activity activity) {
        ((PageActivity) activity).getProgressDialog().dismiss();
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.message_loading_fail),
                Toast.LENGTH_LONG).show();
    }

    public void savePaintInfo(Context context) {
        // Gson turns the whole PaintInfo into JSON under "lase_paint_info", the key every restore
        // path reads. The color flag is also stored under the file name plus "_isColor", for
        // example "1700000000000.mdp_isColor".
        String paintInfoString = new Gson().toJson(paintInfo);
        Log.d(TAG, "savePaintInfo:" + paintInfoString);
        PreferenceHelper.getInstance().putString(context, "lase_paint_info", paintInfoString);
        String keyNameSuffix = "_isColor";
        PreferenceHelper.getInstance().putBoolean(context, paintInfo.getFileName() + keyNameSuffix, paintInfo.isColor());
    }

    /**
     * A non-forced save is skipped while another save is running; a forced save always starts a
     * new task, even during a running save.
     */
    public void save(Context context, boolean isForce) {
        if (!isForce) {
            if (isSaving()) {
                return;
            }
        }
        saveFile(context, isForce);
    }

    public void setThumbnail(Bitmap newBitmap) {
        thumbnail = newBitmap;
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    /**
     * Recent colors are loaded before anything else so color updates work in every state. Each
     * state then has its own restore path, except that STATE_LOADING does nothing and STATE_ROTATE
     * only reports onRestored, because the canvas is still in place.
     */
    public void restoreState(Bundle savedInstanceState, Context context) {
        loadRecentColors(context);
        PaintState paintState = resolveState(savedInstanceState);
        if (paintState == PaintState.STATE_LOCAL_NEW) {
            restoreLocalSession(context);
        } else if (paintState == PaintState.STATE_LOCAL_LOAD) {
            loadFile(context, false);
        } else if (paintState == PaintState.STATE_MEMORY_KILL) {
            restoreAfterMemoryKill(context);
        } else if (paintState == PaintState.STATE_RESTART) {
            restoreFromCache(context);
        } else if (paintState == PaintState.STATE_ROTATE) {
            if (listener != null) {
                listener.onRestored();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPaintInfo(PaintInfo info) {
        this.paintInfo = info;
    }

    public void updateRecentColors(int newColor) {
        if (recentColors == null) {
            return;
        }
        // Finds the last position of the color. Tracing [1, 2, 3] with 2: the last entry is 3, the
        // index is 1, entry 1 is removed and 2 is appended, giving [1, 3, 2]. An empty list skips
        // straight to the append.
        int index = recentColors.lastIndexOf(newColor);
        if (recentColors.size() != 0) {
            // If the color is already the newest entry, nothing changes. If it appears earlier, it
            // is moved to the end. If it is absent, it is appended through addRecentColor so the
            // cap applies.
            if (recentColors.get(recentColors.size() - 1) == newColor) {
                return;
            } else {
                if (index >= 0) {
                    // The int argument makes remove() drop the entry at that position, not an
                    // entry equal to the color.
                    recentColors.remove(index);
                } else if (index == -1) {
                    addRecentColor(newColor);
                    return;
                } else {
                    return;
                }
            }
        }
        recentColors.add(newColor);
    }

    public void loadRecentColors(Context context) {
        try {
            String json = PreferenceHelper.getInstance().getString(context, "recent_color_list");
            ArrayList<Integer> recent;
            // No stored JSON gives an empty list, and any parse exception also falls back to an
            // empty list, so recentColors is non-null after this runs.
            if (TextUtils.isEmpty(json)) {
                recent = new ArrayList<>();
            } else {
                // The TypeToken gives Gson the full ArrayList<Integer> type, so the JSON numbers
                // come back as Integer values.
                Type type = new TypeToken<ArrayList<Integer>>() {
                }.getType();
                recent = new Gson().fromJson(json, type);
            }
            recentColors = recent;
        } catch (Exception e) {
            recentColors = new ArrayList<>();
        }
    }

    public boolean isLoading() {
        // Only RUNNING counts; a task that is still PENDING or already FINISHED reads as not
        // loading.
        if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return true;
        }
        return false;
    }

    public void saveRecentColors(Context context) {
        try {
            // Writes the list as JSON under "recent_color_list", the key loadRecentColors reads;
            // any exception is swallowed, so the stored list simply stays as it was.
            String json = new Gson().toJson(recentColors);
            PreferenceHelper.getInstance().putString(context, "recent_color_list", json);
        } catch (Exception e) {

        }
    }

    public boolean isSaving() {
        // Same rule as isLoading: only a save task in the RUNNING state counts as saving.
        if (saveTask != null && saveTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return true;
        }
        return false;
    }

    public boolean isPreview() {
        // Reads the flag that startPreview sets, so a PaintInfo must be held when this is called.
        return paintInfo.isPreview();
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void recycleThumbnail() {
        // Frees the pixel memory of the imported preview and clears the URI; the thumbnail field
        // still refers to the recycled bitmap after this.
        thumbnail.recycle();
        imageUri = null;
    }

    /**
     * Returns the live list itself, so changes made by the caller show up in this session and in
     * the next saveRecentColors.
     */
    public ArrayList<Integer> getRecentColors() {
        return recentColors;
    }

    public PaintInfo getPaintInfo() {
        return paintInfo;
    }
    //endregion
}
