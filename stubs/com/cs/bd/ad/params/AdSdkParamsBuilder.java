/* Stand-in for the vendor ad SDK's request parameters (one ad request: scene, position, listener, options). */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.AdmobAdConfig;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdSdkParamsBuilder {
    public final Context context;
    public final int virtualModuleId;
    public final String tabCategory;
    public final AdSdkManager.ILoadAdvertDataListener listener;
    public final AdSet adSet;
    public final MoPubAdConfig moPubAdConfig;
    public final OuterAdLoader outerAdLoader;
    public final AdSdkManager.IAdControlInterceptor interceptor;

    private AdSdkParamsBuilder(Builder b) {
        context = b.context;
        virtualModuleId = b.virtualModuleId;
        tabCategory = b.tabCategory;
        listener = b.listener;
        adSet = b.adSet;
        moPubAdConfig = b.moPubAdConfig;
        outerAdLoader = b.outerAdLoader;
        interceptor = b.interceptor;
    }

    public static Builder createEmptyBuilder(String buyChannel, int cdays, String userFrom) {
        return new Builder(null, -1, null, null).buyuserchannel(buyChannel).cdays(cdays).userFrom(userFrom);
    }

    public static class Builder {
        private final Context context;
        private final int virtualModuleId;
        private final String tabCategory;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSet adSet;
        private MoPubAdConfig moPubAdConfig;
        private OuterAdLoader outerAdLoader;
        private AdSdkManager.IAdControlInterceptor interceptor;

        public Builder(Context context, int virtualModuleId, String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.virtualModuleId = virtualModuleId;
            this.tabCategory = tabCategory;
            this.listener = listener;
        }

        public Builder buyuserchannel(String buyChannel) { return this; }
        public Builder userFrom(String userFrom) { return this; }
        public Builder cdays(int cdays) { return this; }
        public Builder isNeedPreResolve(boolean value) { return this; }
        public Builder isPreResolveBeforeShow(boolean value) { return this; }
        public Builder needShownFilter(boolean value) { return this; }
        public Builder detectVpn(boolean value) { return this; }
        public Builder appMonetApplicationId(String id) { return this; }
        public Builder moPubAdConfig(MoPubAdConfig config) { this.moPubAdConfig = config; return this; }
        public Builder admobAdConfig(AdmobAdConfig config) { return this; }
        public Builder outerAdLoader(OuterAdLoader loader) { this.outerAdLoader = loader; return this; }
        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) { this.interceptor = interceptor; return this; }
        public Builder supportAdTypeArray(AdSet adSet) { this.adSet = adSet; return this; }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
