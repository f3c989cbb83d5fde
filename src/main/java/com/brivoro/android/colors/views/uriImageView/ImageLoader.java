package com.brivoro.android.colors.views.uriImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs UriImageTasks on a few background threads.
 */
public class ImageLoader {

    public enum Priority { HIGH }

    private static final int THREADS = 3;
    private static ImageLoader instance;

    private final LinkedBlockingDeque<UriImageTask> queue = new LinkedBlockingDeque<>();

    private final Runnable worker = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    queue.takeFirst().run();
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    // One bad task must not stop the thread.
                    e.printStackTrace();
                }
            }
        }
    };

    private ImageLoader() {
        for (int i = 0; i < THREADS; i++) {
            Thread thread = new Thread(worker, "UriImageLoader-" + i);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * A HIGH task (the only priority callers use) goes ahead of the waiting ones, so the image
     * asked for last loads first.
     */
    public void enqueue(UriImageTask task, Priority priority) {
        queue.offerFirst(task);
    }
}
