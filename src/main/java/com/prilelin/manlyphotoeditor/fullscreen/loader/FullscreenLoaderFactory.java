/*
 * Lazily creates one loader per provider type and keeps it in a SparseArray. The method is
 * synchronized, so concurrent first calls for a type get the same loader. Loaders are never
 * removed, so each keeps its held ad and task between calls.
 */
package com.prilelin.manlyphotoeditor.fullscreen.loader;

import android.util.SparseArray;

/**
 * One fullscreen loader per provider type.
 */
public class FullscreenLoaderFactory {
    private static final SparseArray<FullscreenLoader> loaders = new SparseArray<>();

    public static synchronized FullscreenLoader get(int type) {
        FullscreenLoader loader = loaders.get(type);
        if (loader == null) {
            loader = new FullscreenLoader();
            loaders.put(type, loader);
        }
        return loader;
    }
}
