/* Stand-in for Google Mobile Ads' NativeAppInstallAd: a plain placeholder. */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    public CharSequence getHeadline() { return "Sponsored"; }
    public CharSequence getBody() { return "Placeholder ad"; }
    public CharSequence getCallToAction() { return "Install"; }
    public NativeAd.Image getIcon() { return new NativeAd.Image(); }
    public Double getStarRating() { return 4.0; }
}
