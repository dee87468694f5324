/* Stand-in for the vendor ad SDK's holder of one loaded network ad object. */
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
    private final Object adObject;

    public SdkAdSourceAdWrapper(String appKey, Object adObject) {
        this.adObject = adObject;
    }
    public Object getAdObject() { return adObject; }
}
