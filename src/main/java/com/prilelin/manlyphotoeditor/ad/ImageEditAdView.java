package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerAdView;
import com.prilelin.manlyphotoeditor.image.ImageUtils;

/**
 * The editor's top native ad card: the sticker ad card at 64dp; closing it hides it.
 */
public class ImageEditAdView extends StickerAdView {

    public ImageEditAdView(Context context) {
        super(context);
        setAdCloseListner(new AdCloseListener() {
            @Override
            public void onClose() {
                setVisibility(GONE);
            }
        });
    }

    public void load(NativeAd nativeAd) {
        load(nativeAd, ImageUtils.dpToPx(getResources(), 64));
    }
}
