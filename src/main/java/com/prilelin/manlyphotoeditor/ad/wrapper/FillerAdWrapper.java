package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.cs.bd.ad.bean.AdInfoBean;

/**
 * An offline (filler) ad from the ad server's own list.
 */
public class FillerAdWrapper extends AdData<AdInfoBean> {

    public FillerAdWrapper(AdInfoBean adInfo) {
        super(adInfo);
    }

    public AdInfoBean getAdInfo() {
        return ad;
    }
}
