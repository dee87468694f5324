/* Stand-in for the vendor ad SDK's AdMob options: the banner size asked for. */
package com.cs.bd.ad.sdk;

import com.google.android.gms.ads.AdSize;

public class AdmobAdConfig {
    public AdmobAdConfig(AdSize adSize) {
    }
}
