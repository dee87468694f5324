/*
 * Holds an ad payload and a settable view type for a store list row; span size is always 0, and
 * StoreItemContainer reads the payload's ad content to build the ad view.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import com.prilelin.manlyphotoeditor.ad.wrapper.AdData;

public class AdItem implements ItemData<AdData> {
    private AdData data;
    private int viewType;

    public AdData getAdData() {
        return data;
    }

    public void setAdData(AdData mData) {
        this.data = mData;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
