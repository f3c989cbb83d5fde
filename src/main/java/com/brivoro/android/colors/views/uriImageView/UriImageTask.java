package com.brivoro.android.colors.views.uriImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the image at a URL (or file URI) into BitmapCache, then runs onLoaded on the loader's
 * thread, whether or not the image could be had.
 */
public class UriImageTask implements Runnable {

    private final String url;
    private final File cacheDir;
    private final Runnable onLoaded;

    public UriImageTask(String url, File cacheDir, Runnable onLoaded) {
        this.url = url;
        this.cacheDir = cacheDir;
        this.onLoaded = onLoaded;
    }

    @Override
    public void run() {
        if (url != null && BitmapCache.get(cacheDir, url) == null) {
            download(BitmapCache.fileFor(cacheDir, url));
            BitmapCache.get(cacheDir, url);
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    /**
     * Writes to a part file first, so a failed download leaves no file behind.
     */
    private void download(File file) {
        File part = new File(file.getPath() + "." + Thread.currentThread().getId());
        try {
            file.getParentFile().mkdirs();
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int size;
                    while ((size = in.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            part.delete();
        }
    }
}
