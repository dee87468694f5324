/* Stand-in for Google Mobile Ads' NativeContentAd: a plain placeholder. */
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    /**
     * Fixed values; real ads return their loaded assets.
     */
    public CharSequence getHeadline() { return "Sponsored"; }
    public CharSequence getBody() { return "Placeholder ad"; }
    public CharSequence getCallToAction() { return "Open"; }
    public List<NativeAd.Image> getImages() { return Collections.singletonList(new NativeAd.Image()); }
}
