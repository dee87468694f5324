/* Stand-in for the vendor ad SDK's AdSet: the (ad source, show type) pairs a request accepts, in order. */
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.List;

public class AdSet {
    public static final int ADV_ADINFOBEAN = -1;
    public static final int ALL_ONLINE_AD_SHOW_TYPE = -1;

    private final List<AdType> adTypes;

    private AdSet(List<AdType> adTypes) {
        this.adTypes = adTypes;
    }

    public List<AdType> getAdTypes() {
        return adTypes;
    }

    public static class AdType {
        public final int source;
        public final int showType;

        public AdType(int source, int showType) {
            this.source = source;
            this.showType = showType;
        }
    }

    public static class Builder {
        private final List<AdType> adTypes = new ArrayList<>();

        public Builder add(AdType adType) {
            adTypes.add(adType);
            return this;
        }

        public AdSet build() {
            return new AdSet(adTypes);
        }
    }
}
