package com.prilelin.manlyphotoeditor.ad;

/**
 * Releases the ads the app still holds when the process ends.
 */
public class AdManager {

    public static void destroy() {
        SettingsObserver.getInstance().release();
        AdManager3.getInstance().releaseAll();
        AdManager4.getInstance().releaseAll();
    }
}
