package com.prilelin.manlyphotoeditor.image.body;

import com.prilelin.manlyphotoeditor.utils.PrefHelper;

/**
 * When the body tools' first-use guides show.
 */
public class BodyGuide {

    /** The manual tool has a video guide. */
    public static boolean isManualGuideEnabled() {
        return true;
    }

    /** The manual guide shows until its course has been seen once. */
    public static boolean isGuideShowable() {
        return !PrefHelper.getBoolean("pref_body_mamual_star_click");
    }
}
