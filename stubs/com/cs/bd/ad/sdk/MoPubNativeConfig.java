/* Stand-in for the vendor ad SDK's MoPub native config: renderer and requested assets. */
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;

public class MoPubNativeConfig {
    public final MoPubStaticNativeAdRenderer renderer;

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, EnumSet<RequestParameters.NativeAdAsset> assets) {
        this.renderer = renderer;
    }
}
