/*
 * Renders a filler ad card for the sticker screen from an AdInfoBean served by the ad SDK. The
 * constructors inflate the layout and cache its child views. load sets the tracking area's height,
 * fills in the icon, title and message, and wires one click listener to both the action button and
 * the tracking layout. A click reports the ad click to the SDK under the sticker filler position
 * and logs an AppsFlyer event.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.background.AppsFlyerTracker;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;

public class StickerFillerAdView extends LinearLayout {
    private KPNetworkImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;
    private RelativeLayout trackingLayout;

    public StickerFillerAdView(Context context) {
        this(context, null);
    }

    public StickerFillerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gm, this, true);
        setOrientation(LinearLayout.VERTICAL);
        iconView = (KPNetworkImageView) findViewById(R.id.ad_icon);
        titleView = (TextView) findViewById(R.id.ad_title);
        contentView = (TextView) findViewById(R.id.ad_content);
        actionButton = (Button) findViewById(R.id.ad_button);
        trackingLayout = (RelativeLayout) findViewById(R.id.ew);
    }

    public void load(final AdInfoBean adInfo, int height) {
        // A null ad info leaves the card as it was and attaches no listener.
        if (adInfo != null) {
            LayoutParams trackingParams = (LayoutParams) trackingLayout.getLayoutParams();
            trackingParams.height = height;
            trackingLayout.setLayoutParams(trackingParams);
            iconView.setImageUrl(adInfo.getIcon());
            titleView.setText(adInfo.getName());
            contentView.setText(adInfo.getRemdMsg());
            // The button caption is a fixed string resource, not text taken from the ad data.
            actionButton.setText(R.string.ce);
            // adInfo is final so this anonymous listener can capture it. Calling load again
            // replaces the listener with one bound to the new ad.
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the click through the SDK with the application context rather than
                    // this view's context, under the STICKER_FILLER position; the last two
                    // arguments are null and false.
                    AdSdkApi.clickAdvertWithToast(CameraApp.getApplication(), adInfo, AdPositions.STICKER_FILLER, null, false);
                    AppsFlyerTracker.trackEvent("event_click_ad");
                }
            };
            actionButton.setOnClickListener(clickListener);
            // Because both views share one listener, a tap on the button and a tap on the tracking
            // area follow the same click path.
            trackingLayout.setOnClickListener(clickListener);
        }
    }
}
