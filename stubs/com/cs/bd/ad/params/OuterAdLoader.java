/* Stand-in for the vendor ad SDK's OuterAdLoader: the app loads an ad source the SDK does not load itself. */
package com.cs.bd.ad.params;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

public abstract class OuterAdLoader {
    private int adSourceType;
    private BaseModuleDataItemBean adSourceInfo;
    private String adRequestId;

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    public abstract long getTimeOut();

    /** Set by the SDK before it calls loadAd. */
    public void setRequest(int adSourceType, BaseModuleDataItemBean adSourceInfo, String adRequestId) {
        this.adSourceType = adSourceType;
        this.adSourceInfo = adSourceInfo;
        this.adRequestId = adRequestId;
    }

    public int getAdSourceType() {
        return adSourceType;
    }

    public BaseModuleDataItemBean getAdSourceInfo() {
        return adSourceInfo;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public interface OuterSdkAdSourceListener {
        void onFinish(SdkAdSourceAdInfoBean adInfo);

        void onException(int errorCode);

        void onAdClicked(Object ad);
    }
}
