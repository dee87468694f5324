/*
 * Lazily builds providers and caches them by integer type in a SparseArray; only type 2 is known,
 * and it gives the inside provider.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import android.util.SparseArray;

import com.prilelin.manlyphotoeditor.log.Logger;

public class FullscreenProviderFactory {

    private static FullscreenProviderFactory instance;

    private SparseArray<FullscreenProvider> providers;

    private FullscreenProviderFactory() {
        providers = new SparseArray<>(2);
    }

    public static synchronized FullscreenProvider getProvider(int type) {
        if (instance == null) {
            instance = new FullscreenProviderFactory();
        }

        FullscreenProvider provider = instance.providers.get(type);
        // Any other type yields null and is not cached, so each later call for it tries again and
        // returns null.
        if (provider == null) {
            if (type == 2) {
                provider = new InsideFullscreenProvider();
            }
            if (provider != null) {
                instance.providers.put(type, provider);
            }
        }
        if (Logger.isEnabled()) {
            Logger.info("FullscreenManager", type == 1 ? "外部getInstance" : "内部getInstance");
        }
        return provider;
    }
}
