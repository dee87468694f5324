/*
 * Static predicates, one per debug switch, each asking the PrefManager singleton whether the
 * switch with that exact name is on. Nothing is cached, so each call reads the preference afresh
 * and a flipped switch shows on the next call.
 */
package com.prilelin.manlyphotoeditor.debug;

import com.prilelin.manlyphotoeditor.pref.PrefManager;

/**
 * Debug flags, read from the debug switches; all false unless a switch is turned on.
 */
public class DebugFlags {

    public static boolean useTestServer() {
        return PrefManager.getInstance().isSwitchOn("useTestServer");
    }

    public static boolean isTestMode() {
        return PrefManager.getInstance().isSwitchOn("isTestMode");
    }

    public static boolean isFacebookOnly() {
        return PrefManager.getInstance().isSwitchOn("isFacebookOnly");
    }

    public static boolean isFacebookBannerOnly() {
        return PrefManager.getInstance().isSwitchOn("isFacebookBannerOnly");
    }

    public static boolean isFacebookFullScreenOnly() {
        return PrefManager.getInstance().isSwitchOn("isFacebookFullScreenOnly");
    }

    public static boolean isFacebookNativeOnly() {
        return PrefManager.getInstance().isSwitchOn("isFacebookNativeOnly");
    }

    public static boolean isAdmobOnly() {
        return PrefManager.getInstance().isSwitchOn("isAdmobOnly");
    }

    public static boolean isAdSource35Only() {
        return PrefManager.getInstance().isSwitchOn("isAdSource35Only");
    }

    public static boolean isAdSource36Only() {
        return PrefManager.getInstance().isSwitchOn("isAdSource36Only");
    }

    /**
     * This is a switch of its own, not derived from isAdSource35Only and isAdSource36Only; any of
     * the three can be on independently of the others.
     */
    public static boolean isAdSources35And36Only() {
        return PrefManager.getInstance().isSwitchOn("isAdSources35And36Only");
    }

    public static boolean isMopubOnly() {
        return PrefManager.getInstance().isSwitchOn("isMopubOnly");
    }

    public static boolean isMopubBannerOnly() {
        return PrefManager.getInstance().isSwitchOn("isMopubBannerOnly");
    }

    public static boolean isFlurryOnly() {
        return PrefManager.getInstance().isSwitchOn("isFlurryOnly");
    }

    /**
     * The sense is inverted: true means the detection is turned off.
     */
    public static boolean isVpnDetectionDisabled() {
        return PrefManager.getInstance().isSwitchOn("isVpnDetectionDisabled");
    }
}
