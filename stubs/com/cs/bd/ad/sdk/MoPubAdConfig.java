/* Stand-in for the vendor ad SDK's MoPub options: the native renderer config. */
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    public MoPubNativeConfig nativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        this.nativeConfig = config;
        return this;
    }
}
