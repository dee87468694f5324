/*
 * Turns a loaded ad object from any supported network into a view ready to add to a layout.
 * createAdView tests the object's runtime type in a fixed order. For native and offline ads it
 * builds one of the app's card views at an 80dp height, and for banner views it returns the object
 * itself. AdMob native cards go through the singleton's createAdmobView. An unknown type yields
 * null, which callers must handle.
 */
package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerAdView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerAdmobAdView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailYahooView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerFillerAdView;
import com.prilelin.manlyphotoeditor.image.ImageUtils;

/**
 * Builds the app's ad view for a loaded ad object of any network.
 */
public class AdViewFactory {
    private static AdViewFactory instance;

    public static synchronized AdViewFactory getInstance() {
        if (instance == null) {
            instance = new AdViewFactory();
        }
        return instance;
    }

    public StickerAdmobAdView createAdmobView(com.google.android.gms.ads.formats.NativeAd ad, Context context) {
        return new StickerAdmobAdView(context, ad);
    }

    /**
     * The card for a native or offline ad (80dp high), or the banner view itself; null for an
     * unknown object. The close button of a Facebook card calls closeListener.
     */
    public static View createAdView(Context context, Object adContent, AdCloseListener closeListener) {
        // Card height in pixels, converted from 80dp and passed to every card type.
        int height = ImageUtils.dpToPx(context.getResources(), 80);
        if (adContent instanceof NativeAd) {
            StickerAdView view = new StickerAdView(context);
            view.load((NativeAd) adContent, height);
            // Only the Facebook card gets closeListener; every other branch ignores it.
            view.setAdCloseListner(closeListener);
            return view;
        } else if (adContent instanceof NativeContentAd || adContent instanceof NativeAppInstallAd) {
            // Content and app-install ads share the formats NativeAd base type, so one card class
            // handles both.
            StickerAdmobAdView view = getInstance().createAdmobView((com.google.android.gms.ads.formats.NativeAd) adContent, context);
            view.load(height);
            return view;
        } else if (adContent instanceof AdInfoBean) {
            StickerFillerAdView view = new StickerFillerAdView(context);
            view.load((AdInfoBean) adContent, height);
            return view;
        } else if (adContent instanceof com.mopub.nativeads.NativeAd) {
            com.mopub.nativeads.NativeAd ad = (com.mopub.nativeads.NativeAd) adContent;
            // The MoPub ad creates and fills its own view instead of an 80dp card.
            View view = ad.createAdView(context, null);
            ad.prepare(view);
            ad.renderAdView(view);
            return view;
        } else if (adContent instanceof FlurryAdNative) {
            StickerDetailYahooView view = new StickerDetailYahooView(context);
            view.load((FlurryAdNative) adContent, height);
            return view;
        } else if (adContent instanceof AdView || adContent instanceof MoPubView) {
            View view = (View) adContent;
            // A view can have only one parent, so a banner is detached from its earlier layout
            // before being returned for reuse.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        return null;
    }
}
