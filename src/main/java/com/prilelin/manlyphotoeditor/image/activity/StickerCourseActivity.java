/*
 * Plays a muted, looping tutorial video chosen by the view id passed in the launching Intent.
 * onCreate maps that id to a raw video resource and a title. Two of the ids also override the
 * title and store a preference flag. An id that is missing or unmatched closes the screen.
 * playVideo registers the prepare, completion and error listeners before setting the URI, and the
 * lifecycle methods pause, resume and stop the VideoView.
 */
package com.prilelin.manlyphotoeditor.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.util.DpiUtil;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;

public class StickerCourseActivity extends Activity {


	/**
	 * Intent key whose int value is compared with view ids and with the literal values 101 and
	 * 102; the default of 0 makes the screen close.
	 */
	public static final String RESOURCE_CURRENT_ID ="current_id";

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d7);
		Intent intent = getIntent();
		int id = intent.getIntExtra(RESOURCE_CURRENT_ID, 0);
		int videoResId = 0;

		String numberStr = getResources().getString(R.string.et);

		String titleStr = getResources().getString(R.string.es);

		if (id == R.id.lg) {
			videoResId = R.raw.m;
		} else if (id == R.id.lj) {
			videoResId = R.raw.q;
		} else if (id == R.id.li) {
			videoResId = R.raw.o;
		} else if (id == R.id.lh) {
			videoResId = R.raw.n;
		} else if (id == 101) {
			videoResId = R.raw.r;
		} else if (id == 102) {
			videoResId = R.raw.p;
		} else if (id == R.id.cx) {
			videoResId = R.raw.c;

			titleStr = getResources().getString(R.string.ax);

			// The preference flag is saved as soon as this screen opens for this id, before any
			// video has played.
			PrefHelper.saveBoolean("pref_body_mamual_star_click", true);

		} else if (id == R.id.cv) {
			videoResId = R.raw.b;
			titleStr = getResources().getString(R.string.b0);
			PrefHelper.saveBoolean("pref_body_waist_star_click", true);
		}

		// A missing extra and an id that matches no branch both leave videoResId at 0, so both end
		// here.
		if (id == 0  || videoResId == 0) {
			finish();
		}else {

			RelativeLayout content = (RelativeLayout) findViewById(R.id.w9);

			adjustLayoutSize(content);

			videoView = (VideoView) findViewById(R.id.fe);
			TextView videoNumber = (TextView) findViewById(R.id.fd);
			TextView videoTitle = (TextView) findViewById(R.id.fb);
			videoNumber.setText(numberStr);
			videoTitle.setText(titleStr);

			// The back and close views both just finish the activity.
			View backButton = findViewById(R.id.lf);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			View closeButton = findViewById(R.id.w_);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			playVideo(videoResId);
		}
	}

	private void playVideo(int videoResId) {
		try {

			// Listeners are registered before setVideoURI, so the prepared callback cannot fire
			// before a listener is in place.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Logger.debug("ww", "onPrepared > " + mp.getVideoWidth() + " >>" + mp.getVideoHeight());
					// 播放器音量，第 一个参数为左声道，第二个参数为右声道
					mp.setVolume(0, 0);

					videoView.start();

					// Looping is turned on only after start, once the player is prepared.
					mp.setLooping(true);

				}
			});

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVideo();
				}
			});


			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what,
									   int extra) {
					stopVideo();
					// Returning true marks the error as handled, so VideoView does not show its
					// own error dialog.
					return true;
				}
			});

			// The URI is built from the package name and the numeric raw resource id.
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + videoResId);
			videoView.setVideoURI(uri);

		}catch (Exception e) {
			Logger.debug("ww", "Exception > " + e.getMessage());
			e.printStackTrace();

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Calls resume only when the video is not already playing.
		if (!videoView.isPlaying()) {
			videoView.resume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.canPause()) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopVideo();
	}

	/**
	 * Called from the completion and error callbacks and from onDestroy, so any exception from
	 * stopPlayback is caught and printed instead of crashing.
	 */
	private void stopVideo() {
		try {
			videoView.stopPlayback();
		}catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Sizes the content box by screen width: width 480 uses dimen dk, width 600 uses dl, and width
	 * 1080 returns early and keeps the layout's own params.
	 */
	private void adjustLayoutSize(RelativeLayout content) {
		int width = DpiUtil.getScreenWidth();
		int viewHeight = 0;
		if (width <= 480 ) {
			viewHeight = (int)getResources().getDimension(R.dimen.dk);
		}else if (width <= 720) {
			viewHeight = (int)getResources().getDimension(R.dimen.dl);
		}else {

			return;
		}


		int padding = (int)getResources().getDimension(R.dimen.dj);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
		// The same dj margin is applied on the left and right, and the box is centered vertically.
		params.setMargins(padding, 0, padding, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		content.setLayoutParams(params);
	}

}
