package com.prilelin.manlyphotoeditor.ad;

/**
 * Sets up the app's ads in the main process: starts loading the main screen's popup ad.
 */
public class AdInitHelper {

    public static void init() {
        SettingsObserver.getInstance().loadAd();
    }
}
