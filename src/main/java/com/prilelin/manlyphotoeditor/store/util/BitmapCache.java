package com.prilelin.manlyphotoeditor.store.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Process-wide LRU cache of store banner bitmaps, sized in bytes to an eighth of the heap.
 */
public class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }

    /** Decodes a drawable resource, or returns null when the id is 0 or the decode fails. */
    public static Bitmap decodeBitmap(Resources resources, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }
}
