/* Stand-in for the vendor ad SDK's answer to a request: type 2 holds a network ad, otherwise offline ads. */
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {
    public static final int AD_TYPE_SDK = 2;
    public static final int AD_TYPE_OFFLINE = 1;

    private final int adType;
    private final BaseModuleDataItemBean moduleDataItemBean;
    private final SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean;
    private final List<AdInfoBean> adInfoList;

    public AdModuleInfoBean(int adType, BaseModuleDataItemBean module, SdkAdSourceAdInfoBean sdkInfo, List<AdInfoBean> adInfoList) {
        this.adType = adType;
        this.moduleDataItemBean = module;
        this.sdkAdSourceAdInfoBean = sdkInfo;
        this.adInfoList = adInfoList;
    }

    public int getAdType() { return adType; }
    public BaseModuleDataItemBean getModuleDataItemBean() { return moduleDataItemBean; }
    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() { return sdkAdSourceAdInfoBean; }
    public List<AdInfoBean> getAdInfoList() { return adInfoList; }
}
