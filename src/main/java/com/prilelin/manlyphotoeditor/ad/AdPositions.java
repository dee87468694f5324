package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * Ad positions: the names sent with each request and statistic, and the per-scene availability
 * (the "ad_positions" prefs, key "scene_" + scene; every scene available by default).
 */
public class AdPositions {

    public static final String PREFS = "ad_positions";

    /** Scene of the main screen's popup ad. */
    public static final int SCENE_MAIN_POPUP = 7679;

    public static final String nativeAdPosition = "native";
    public static final String smallAdPosition = "small";
    public static final String smartBannerAdPosition = "smart_banner";
    public static final String interceptedBannerAdPosition = "intercepted_banner";
    public static final String mopubNativeAdPosition = "mopub_native";
    public static final String rectangleAdPosition = "rectangle";
    public static final String rectangleAdVariantPosition = "rectangle_variant";
    public static final String outerSdkAdPosition = "outer_sdk";
    public static final String activityAdPosition = "activity";
    public static final String storeBanner = "store_banner";
    public static final String mainPopup = "main_popup";
    public static final String fullscreen = "fullscreen";
    public static final String IMAGE_EDIT = "image_edit";
    public static final String stickerDetail = "sticker_detail";
    public static final String STICKER_FILLER = "sticker_filler";

    public static boolean isAvailable(int scene) {
        return CameraApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("scene_" + scene, true);
    }
}
