/* Stand-in for the vendor ad SDK's listener types. */
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public class AdSdkManager {

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean success, AdModuleInfoBean bean);

        void onAdImageFinish(AdModuleInfoBean bean);

        void onAdFail(int errorCode);

        void onAdShowed(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);
    }

    /** Asked before an ad is loaded for a module; false stops the load. */
    public interface IAdControlInterceptor {
        boolean isLoadAd(BaseModuleDataItemBean module);
    }
}
