package com.prilelin.manlyphotoeditor.store.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilelin.manlyphotoeditor.store.module.StoreContentBean;

/**
 * Banner header above a store page's list; a tap on a banner goes to its BannerListener.
 */
public class StoreBannerHeaderView extends FrameLayout {

    public StoreBannerHeaderView(Context context) {
        super(context);
    }

    /** Releases the banner views. */
    public void destroy() {
        removeAllViews();
    }

    public interface BannerListener {
        void onBannerClick(StoreContentBean data);
    }
}
