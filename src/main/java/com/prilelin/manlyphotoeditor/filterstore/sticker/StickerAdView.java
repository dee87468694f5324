/*
 * Fills a card for a Facebook Audience Network native ad. The constructor inflates the card layout
 * and wires its close icon to the listener. load then sizes the ad container, fills the icon,
 * title, body and call-to-action text, binds the ad-choices area and registers those views so taps
 * reach the ad. setAdCloseListner can be called at any time, since the listener is read only when
 * the close icon is tapped.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.AdCloseListener;
import com.prilelin.manlyphotoeditor.ad.NativeAdBinder;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerAdView extends LinearLayout {
    private KPNetworkImageView iconImage;
    private TextView titleView;
    private TextView bodyView;
    private TextView callToActionButton;
    private FrameLayout adChoiceLayout;
    private RelativeLayout adContainer;
    /**
     * Optional; a close tap does nothing while it is null.
     */
    private AdCloseListener closeListener;

    public StickerAdView(Context context) {
        this(context, null);
    }

    public StickerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.gh, this, true);
        setOrientation(LinearLayout.VERTICAL);
        iconImage = (KPNetworkImageView) findViewById(R.id.ad_icon);
        titleView = (TextView) findViewById(R.id.ad_title);
        bodyView = (TextView) findViewById(R.id.ad_content);
        callToActionButton = (TextView) findViewById(R.id.ad_button);
        adContainer = (RelativeLayout) findViewById(R.id.ew);
        adChoiceLayout = (FrameLayout) findViewById(R.id.ad_choice_layout);
        findViewById(R.id.ad_close_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * A null ad leaves the card as it was.
     */
    public void load(NativeAd nativeAd, int height) {
        if (nativeAd != null) {
            // The container's layout params are cast to LinearLayout.LayoutParams, so its parent
            // in the inflated layout has to be a LinearLayout or this throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = height;
            adContainer.setLayoutParams(params);

            NativeAd.Image adCoverImage = nativeAd.getAdIcon();
            // An ad without an icon passes a null URL to the image view.
            iconImage.setImageUrl(adCoverImage != null ? adCoverImage.getUrl() : null);
            titleView.setText(nativeAd.getAdTitle());
            bodyView.setText(nativeAd.getAdBody());
            callToActionButton.setText(nativeAd.getAdCallToAction());
            NativeAdBinder.bind(getContext(), nativeAd, adChoiceLayout);
            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Only these four views react to taps; the rest of the container is registered for
            // rendering and impression tracking.
            clickableViews.add(iconImage);
            clickableViews.add(titleView);
            clickableViews.add(bodyView);
            clickableViews.add(callToActionButton);

            // Register the view used for ad rendering for user interaction.
            nativeAd.registerViewForInteraction(adContainer, clickableViews);
        }
    }

    public void setAdCloseListner(AdCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
