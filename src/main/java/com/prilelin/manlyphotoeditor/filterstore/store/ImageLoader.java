package com.prilelin.manlyphotoeditor.filterstore.store;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by id off the UI thread and keeps them in a small memory cache. A view is set only
 * if its tag still holds the id it asked for, so recycled views never show an old image.
 */
public abstract class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16);

    /** Decodes the image of an id on a background thread; null when it cannot be read. */
    protected abstract Bitmap decode(String id);

    public void loadImage(final ImageView view, final String id) {
        Bitmap cached = id == null ? null : cache.get(id);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (id == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(id);
                if (bitmap == null) {
                    return;
                }
                cache.put(id, bitmap);
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void clear() {
        cache.evictAll();
    }
}
