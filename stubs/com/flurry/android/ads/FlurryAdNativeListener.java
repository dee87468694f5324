/* Stand-in for Flurry's native ad listener (the callbacks the app uses). */
package com.flurry.android.ads;

public interface FlurryAdNativeListener {
    void onFetched(FlurryAdNative ad);

    void onError(FlurryAdNative ad, int errorCode);

    void onClicked(FlurryAdNative ad);
}
