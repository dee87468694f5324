/* Stand-in for MoPub's RequestParameters (the native asset names). */
package com.mopub.nativeads;

public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING
    }
}
