/*
 * Shows a details screen for one image. It reads a BitmapBean and a private-mode flag from the
 * launching Intent and gets a ContentValues of named fields from ImageUtils, using the private or
 * the regular lookup as the flag chooses. Each field's row and label are shown only when its value
 * is non-empty. Tapping the underlined location text passes it to ImageUtils.openLocation. In
 * private mode, onStop and onStart share GalleryHelper.pendingCheck: a stop while
 * ActivityLauncher2.isAppInForeground is false sets it, and the next start asks
 * GalleryHelper.checkPrivateLock.
 */
package com.prilelin.manlyphotoeditor.image.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.gallery.view.GalleryHelper;
import com.prilelin.manlyphotoeditor.image.BitmapBean;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;

public class MoreInfoActivity extends CustomThemeActivity {
	/**
	 * Intent key for the BitmapBean parcelable that initViews passes to the ImageUtils info
	 * lookup.
	 */
	public static final String EXTRA_BEAN = "extra_bean";
	/**
	 * Intent key for a boolean that defaults to false when absent, which selects the regular
	 * lookup and turns off the lock check in onStart and onStop.
	 */
	public static final String EXTRA_PRIVATE = "extra_private";

	/**
	 * Assigned in onCreate before initViews, because onThemeChanged and onColorChanged both set
	 * its background.
	 */
	private View rootLayout;
	private View toolbar;
	/**
	 * Each field has a row holding its value TextView plus a separate label view, and the two are
	 * always shown or hidden together.
	 */
	private View nameRow;

	private View nameLabel;
	private View typeRow;

	private View typeLabel;
	private View albumRow;
	private View albumLabel;
	private View dateRow;
	private View dateLabel;
	private View resolutionRow;
	private View resolutionLabel;
	private View sizeRow;
	private View sizeLabel;
	private View pathRow;
	private View pathLabel;
	private View locationRow;
	private View locationLabel;

	private ImageView backButton;
	private TextView titleView;

	/**
	 * Read once in initViews and used afterwards only by onStop and onStart.
	 */
	private boolean privateMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.da);
		rootLayout = findViewById(R.id.zc);
		initViews();
		// Must run after initViews, because it styles backButton and titleView, which are assigned
		// there and would still be null before it.
		onThemeChanged();
	}

	private void initViews() {
		// Every detail row below is looked up inside this view, so the rows must be its
		// descendants in the layout, or findViewById returns null and the later setVisibility call
		// throws.
		toolbar = findViewById(R.id.ex);
		// One listener serves both the back button and the location text, and it tells them apart
		// by view id.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.nh) {
					EventTracker.logEvent("lib_cli_location");
					TextView tv = (TextView) v;
					// An empty location text is not sent to openLocation.
					if (!TextUtils.isEmpty(tv.getText())) {
						ImageUtils.openLocation(MoreInfoActivity.this, tv.getText().toString());
					}
				} else if (id == R.id.ch) {
					finish();
				}
			}
		};
		backButton = (ImageView) toolbar.findViewById(R.id.ch);
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) toolbar.findViewById(R.id.title);
		titleView.setText(R.string.fu);
		nameRow = toolbar.findViewById(R.id.ox);
		nameLabel = toolbar.findViewById(R.id.mu);
		typeRow = toolbar.findViewById(R.id.a0b);
		typeLabel = toolbar.findViewById(R.id.mv);
		albumRow = toolbar.findViewById(R.id.bq);
		albumLabel = toolbar.findViewById(R.id.mw);
		dateRow = toolbar.findViewById(R.id.fp);
		dateLabel = toolbar.findViewById(R.id.mx);
		resolutionRow = toolbar.findViewById(R.id.t7);
		resolutionLabel = toolbar.findViewById(R.id.my);
		sizeRow = toolbar.findViewById(R.id.vf);
		sizeLabel = toolbar.findViewById(R.id.mz);
		pathRow = toolbar.findViewById(R.id.q7);
		pathLabel = toolbar.findViewById(R.id.n0);
		locationRow = toolbar.findViewById(R.id.ni);
		TextView tv = (TextView) locationRow.findViewById(R.id.nh);
		// setFlags replaces the paint's whole flag set, so the text ends up with exactly underline
		// and anti-aliasing.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv.setOnClickListener(clickListener);
		locationLabel = toolbar.findViewById(R.id.n1);

		Intent intent = getIntent();
		BitmapBean bean = intent.getParcelableExtra(EXTRA_BEAN);
		privateMode = intent.getBooleanExtra(EXTRA_PRIVATE, false);
		ContentValues cv;
		// The flag picks which ImageUtils lookup builds the field values for the bean.
		if (privateMode) {
			cv = ImageUtils.getPrivateImageInfo(this, bean);
		} else {
			cv = ImageUtils.getImageInfo(this, bean);
		}

		// getAsString returns null for a missing key, and TextUtils.isEmpty treats null like "",
		// so any field the lookup leaves out simply hides its row.
		String name = cv.getAsString("name");
		String type = cv.getAsString("type");
		String album = cv.getAsString("album");
		String date = cv.getAsString("date");
		String resolution = cv.getAsString("resolution");
		String size = cv.getAsString("size");
		String path = cv.getAsString("path");
		String location = cv.getAsString("location");

		// Each of the eight blocks follows the same pattern: for example, a name of "" sets
		// nameRow and nameLabel to GONE and leaves the old text untouched.
		if (!TextUtils.isEmpty(name)) {
			nameRow.setVisibility(View.VISIBLE);
			nameLabel.setVisibility(View.VISIBLE);
			((TextView) nameRow.findViewById(R.id.ow)).setText(name);
		} else {
			nameRow.setVisibility(View.GONE);
			nameLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(type)) {
			typeRow.setVisibility(View.VISIBLE);
			typeLabel.setVisibility(View.VISIBLE);
			((TextView) typeRow.findViewById(R.id.a0a)).setText(type);
		} else {
			typeRow.setVisibility(View.GONE);
			typeLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(album)) {
			albumRow.setVisibility(View.VISIBLE);
			albumLabel.setVisibility(View.VISIBLE);
			((TextView) albumRow.findViewById(R.id.bp)).setText(album);
		} else {
			albumRow.setVisibility(View.GONE);
			albumLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(date)) {
			dateRow.setVisibility(View.VISIBLE);
			dateLabel.setVisibility(View.VISIBLE);
			((TextView) dateRow.findViewById(R.id.fo)).setText(date);
		} else {
			dateRow.setVisibility(View.GONE);
			dateLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resolution)) {
			resolutionRow.setVisibility(View.VISIBLE);
			resolutionLabel.setVisibility(View.VISIBLE);
			((TextView) resolutionRow.findViewById(R.id.t6)).setText(resolution);
		} else {
			resolutionRow.setVisibility(View.GONE);
			resolutionLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(size)) {
			sizeRow.setVisibility(View.VISIBLE);
			sizeLabel.setVisibility(View.VISIBLE);
			((TextView) sizeRow.findViewById(R.id.ve)).setText(size);
		} else {
			sizeRow.setVisibility(View.GONE);
			sizeLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(path)) {
			pathRow.setVisibility(View.VISIBLE);
			pathLabel.setVisibility(View.VISIBLE);
			((TextView) pathRow.findViewById(R.id.q6)).setText(path);
		} else {
			pathRow.setVisibility(View.GONE);
			pathLabel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(location)) {
			locationRow.setVisibility(View.VISIBLE);
			locationLabel.setVisibility(View.VISIBLE);
			((TextView) locationRow.findViewById(R.id.nh)).setText(location);
		} else {
			locationRow.setVisibility(View.GONE);
			locationLabel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flags a pending lock check only when a private-mode screen stops while the app is not
		// reported as in the foreground.
		if (privateMode && !ActivityLauncher2.isAppInForeground(this)) {
			GalleryHelper.pendingCheck = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Acts on the flag set in onStop, so the private lock is checked again on return.
		if (privateMode && GalleryHelper.pendingCheck) {
			GalleryHelper.checkPrivateLock(this);
		}
	}

	@Override
	public void onColorChanged() {
		super.onColorChanged();
		// Sets a plain primary color, whereas onThemeChanged sets a themed drawable on the same
		// view, so whichever of the two runs last decides the background.
		rootLayout.setBackgroundColor(getPrimaryColor());
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		rootLayout.setBackgroundDrawable(getThemeDrawable(R.drawable.top_panel_bg, R.drawable.primary_color));

		backButton.setImageDrawable(getThemeDrawable(R.drawable.top_panel_back));
		backButton.setBackgroundDrawable(getThemeDrawable(R.drawable.top_panel_button_bg_selector));

		titleView.setTextColor(getThemeColor(R.color.top_panel_title_color, R.color.default_color));
	}
}
