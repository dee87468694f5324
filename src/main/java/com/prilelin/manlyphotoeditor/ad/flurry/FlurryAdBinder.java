package com.prilelin.manlyphotoeditor.ad.flurry;

import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;

/**
 * Puts a Flurry native ad's text asset into a view; a missing asset leaves the view empty.
 */
public class FlurryAdBinder {

    public static void bindAsset(FlurryAdNative ad, String assetName, TextView view) {
        FlurryAdNativeAsset asset = ad.getAsset(assetName);
        if (asset != null) {
            asset.loadAssetIntoView(view);
        } else {
            view.setText(null);
        }
    }
}
