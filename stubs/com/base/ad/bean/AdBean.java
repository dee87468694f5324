/* Stand-in for the vendor ad module's AdBean: one loaded ad object handed to the app. */
package com.base.ad.bean;

public class AdBean {
    private final Object adObject;

    public AdBean(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
