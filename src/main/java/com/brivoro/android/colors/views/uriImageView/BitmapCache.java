package com.brivoro.android.colors.views.uriImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivoro.android.colors.util.FileHasher;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Images by URL: soft references in memory, over the files UriImageTask downloads into the
 * cache directory.
 */
public class BitmapCache {

    private static final String FOLDER = "uri_images";
    private static final Map<String, SoftReference<Bitmap>> memory =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * Returns null when the image is neither in memory nor downloaded. A downloaded file is
     * decoded and kept in memory.
     */
    public static SoftReference<Bitmap> get(File cacheDir, String url) {
        if (url == null) {
            return null;
        }
        SoftReference<Bitmap> ref = memory.get(url);
        if (ref != null && ref.get() != null) {
            return ref;
        }
        File file = fileFor(cacheDir, url);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            return null;
        }
        ref = new SoftReference<>(bitmap);
        memory.put(url, ref);
        return ref;
    }

    /**
     * Empties the memory and deletes the downloaded files.
     */
    public static void clearCache(File cacheDir) {
        memory.clear();
        File[] files = new File(cacheDir, FOLDER).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The file an image is downloaded to: named by the MD5 of its URL. */
    static File fileFor(File cacheDir, String url) {
        return new File(new File(cacheDir, FOLDER), FileHasher.hash(url.getBytes(Charset.forName("UTF-8"))));
    }
}
