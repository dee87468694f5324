/*
 * Shows a Flurry native ad as a vertical card in the sticker detail screen. Construction inflates
 * the layout and caches its child views. load then fills those views from a FlurryAdNative. Text
 * assets go through FlurryAdBinder, while the thumbnail and the branding logo are fetched by the
 * shared FlurryImageLoader. The tracking layout is resized to the caller's height and registered
 * as the ad's tracking view.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.flurry.FlurryAdBinder;
import com.prilelin.manlyphotoeditor.ad.flurry.image.FlurryImageLoader;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;

public class StickerDetailYahooView extends LinearLayout {
    private KPNetworkImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;
    private RelativeLayout trackingLayout;
    private ImageView brandLogoView;

    public StickerDetailYahooView(Context context) {
        this(context, null);
    }

    public StickerDetailYahooView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors reach this method. The layout is inflated with attachToRoot true, so its
     * views become children of this LinearLayout and the findViewById lookups below resolve
     * against them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gk, this, true);
        setOrientation(LinearLayout.VERTICAL);
        iconView = (KPNetworkImageView) findViewById(R.id.ad_icon);
        titleView = (TextView) findViewById(R.id.ad_title);
        contentView = (TextView) findViewById(R.id.ad_content);
        actionButton = (Button) findViewById(R.id.ad_button);
        trackingLayout = (RelativeLayout) findViewById(R.id.ew);
        brandLogoView = (ImageView) findViewById(R.id.vu);
    }

    public void load(FlurryAdNative adNative, int height) {
        // A null ad leaves the card untouched, keeping whatever it showed before.
        if (adNative != null) {
            // The tracking area's height comes from the caller. The params are cast to the nested
            // LayoutParams, that is LinearLayout.LayoutParams, and set back so the view requests a
            // new layout with the new height.
            LayoutParams trackingParams = (LayoutParams) trackingLayout.getLayoutParams();
            trackingParams.height = height;
            trackingLayout.setLayoutParams(trackingParams);
            FlurryImageLoader flurryImageLoader = FlurryImageLoader.getInstance();
            // Hands the tracking layout to the ad object, which takes over ad tracking for that
            // view; this method sets no click handlers of its own.
            adNative.setTrackingView(trackingLayout);
            FlurryAdBinder.bindAsset(adNative, "headline", titleView);
            FlurryAdBinder.bindAsset(adNative, "summary", contentView);
            FlurryAdBinder.bindAsset(adNative, "callToAction", actionButton);
            // Unlike the text assets bound through FlurryAdBinder, the two image assets are read
            // directly with getAsset(...).getValue() and passed by value to the image loader.
            flurryImageLoader.loadImage(adNative.getAsset("secThumbnailImage").getValue(), iconView);
            flurryImageLoader.loadImage(adNative.getAsset("secHqBrandingLogo").getValue(), brandLogoView);
        }
    }
}
