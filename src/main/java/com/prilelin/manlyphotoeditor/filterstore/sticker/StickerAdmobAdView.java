/*
 * Wraps an AdMob native ad in a white frame. The constructor checks the ad's class: an app-install
 * ad and a content ad each get their own layout, asset views and fill-in steps, and any other
 * class adds nothing. After the ad layout is added, the inner container is looked up so that load
 * can later set its height. Call load only after construction has found that container.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.prilelin.manlyphotoeditor.R;

import java.util.List;

public class StickerAdmobAdView extends FrameLayout {
    private RelativeLayout adContainer;

    public StickerAdmobAdView(Context context, NativeAd ad) {
        super(context);
        addAdView(ad);
    }

    private void addAdView(NativeAd adObject) {
        setBackgroundColor(Color.WHITE);
        Context context = getContext();
        if (adObject instanceof NativeAppInstallAd) {
            addInstallAdView((NativeAppInstallAd) adObject, context);
        } else if (adObject instanceof NativeContentAd) {
            addContentAdView((NativeContentAd) adObject, context);
        }
        // Looked up after the ad layout has been added, so it comes from whichever layout was
        // inflated. For ad classes other than the two handled, no layout is added.
        adContainer = (RelativeLayout) findViewById(R.id.ew);
    }

    private void addInstallAdView(NativeAppInstallAd nativeAd, Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Inflated without a parent, so the centered wrap-content params are supplied when the
        // view is added to this frame.
        View adView = LayoutInflater.from(context).inflate(R.layout.gi, null);
        NativeAppInstallAdView installAdView = (NativeAppInstallAdView) adView.findViewById(R.id.ad_view);
        // Each asset view is registered with the ad view before its text is set, because the
        // getters below return these registered views.
        installAdView.setHeadlineView(installAdView.findViewById(R.id.c5));
        installAdView.setBodyView(installAdView.findViewById(R.id.c3));
        installAdView.setCallToActionView(installAdView.findViewById(R.id.c4));
        installAdView.setIconView(installAdView.findViewById(R.id.c2));
        installAdView.setStarRatingView(installAdView.findViewById(R.id.c9));

        ((TextView) installAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) installAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) installAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() != null) {
            ((ImageView) installAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getStarRating() != null) {
            ((RatingBar) installAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        }
        // The icon and star rating are optional and are set only when the ad supplies them.
        installAdView.setNativeAd(nativeAd);
        this.addView(adView, params);
    }

    private void addContentAdView(NativeContentAd nativeAd, Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        View adView = LayoutInflater.from(context).inflate(R.layout.gj, null);
        // Content ads use a main image instead of an icon and have no star rating.
        NativeContentAdView contentAdView = (NativeContentAdView) adView.findViewById(R.id.ad_view);
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.f1));
        contentAdView.setImageView(contentAdView.findViewById(R.id.f3));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.ez));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.f0));

        ((TextView) contentAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) contentAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is shown; an ad with no images leaves the image view empty.
        if (images != null && images.size() > 0) {
            Drawable drawable = images.get(0).getDrawable();
            ((ImageView) contentAdView.getImageView()).setImageDrawable(drawable);
        }

        // Handing the ad to the view after all asset views are registered lets the SDK attach
        // clicks and impressions to them.
        contentAdView.setNativeAd(nativeAd);
        this.addView(adView, params);
    }

    public void load(int height) {
        // The container's params are cast to FrameLayout.LayoutParams, so its parent in the ad
        // layout has to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        params.height = height;
        adContainer.setLayoutParams(params);
    }
}
