/* Stand-in for the vendor ad SDK's ad module description: its show type. */
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    public static final int AD_DATA_SOURCE_FACEBOOK_NATIVE = 2;
    public static final int AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL = 3;
    public static final int AD_DATA_SOURCE_ADMOB = 8;
    public static final int AD_DATA_SOURCE_MOPUB = 39;
    public static final int ONLINE_AD_SHOW_TYPE_NATIVE = 1;
    public static final int ONLINE_AD_SHOW_TYPE_BANNER = 2;
    public static final int ONLINE_AD_SHOW_TYPE_BANNER_300_250 = 3;
    public static final int ONLINE_AD_SHOW_TYPE_FULL_SCREEN = 4;

    private final int showType;

    public BaseModuleDataItemBean(int showType) {
        this.showType = showType;
    }

    public static boolean isNativeAd(BaseModuleDataItemBean bean) {
        return bean != null && bean.showType == ONLINE_AD_SHOW_TYPE_NATIVE;
    }
}
