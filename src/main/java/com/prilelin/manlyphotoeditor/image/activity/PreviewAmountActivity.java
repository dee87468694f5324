/*
 * Shows a preview image loaded from the URL in FullscreenConfig, with a back button that closes
 * the screen. A download area opens a fixed app-store URL through UrlOpener and logs a tracking
 * event.
 */
package com.prilelin.manlyphotoeditor.image.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.config.FullscreenConfig;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.utils.UrlOpener;

public class PreviewAmountActivity extends CustomThemeActivity implements View.OnClickListener {

	/**
	 * Same package id as the one in the store URL built in onClick.
	 */
	public static final String VIDEO_ME_PACKAGE_NAME = "com.jb.video";
	private ImageView backButton;
	private TextView titleView;
	private KPNetworkImageView previewImage;
	private TextView downloadText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a7);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.ch);
		backButton.setImageResource(R.drawable.top_panel_back);
		backButton.setBackgroundResource(R.drawable.top_panel_button_bg_selector);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.lg);
		// Uses fixed resources rather than the getThemeDrawable and getThemeColor helpers, so
		// these colors do not depend on the current theme.
		titleView.setTextColor(getResources().getColor(R.color.default_color));

		downloadText = (TextView)findViewById(R.id.rc);
		downloadText.setText(R.string.b4);

		previewImage = (KPNetworkImageView)findViewById(R.id.by);
		previewImage.setImageUrl(FullscreenConfig.getInstance().getPreviewImageUrl());

		// The clickable download target is the R.id.re view, not downloadText (R.id.rc).
		findViewById(R.id.re).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ch) {
			finish();
		} else if (id == R.id.re) {
			String url = "https://play.google.com/store/apps/details?id=com.jb.video&referrer=utm_source%3Dcom.prilelin.manlyphotoeditor_sedit%26utm_medium%3DHyperlink%26utm_campaign%3Dsedit";
			// The event is logged after openUrl, so if openUrl throws, no event is recorded.
			UrlOpener.openUrl(this, url);
			EventTracker.logEvent("preview_cli_amount_download");
		}

	}
}
