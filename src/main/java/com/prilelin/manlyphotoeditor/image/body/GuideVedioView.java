/*
 * A guide overlay that plays a bundled video clip after a delay and lets the user replay or cancel
 * it. start() loads the clip and installs prepare and completion listeners. Preparation schedules
 * playRunnable on the handler, which switches to the guide layout and plays. playState is shared
 * by every path and records progress. The hosting activity must forward onStop and onResume, so a
 * playing clip is paused with its position saved and later resumed from there.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.background.EventLogger;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;

public class GuideVedioView extends LinearLayout implements View.OnClickListener {
	
	private ImageEditActivity activity;
	private ImageView cancelButton;
	private TextView titleText,subtitleText;
	private CustomVideoView videoView;
	private ImageView replayButton;
	/**
	 * Created with no looper argument, so it posts to the thread that builds the view, and
	 * playRunnable touches the views on that thread.
	 */
	private Handler handler=new Handler();
	/**
	 * The delay in milliseconds given to start(); onResume reuses it when a pending start has to
	 * be rescheduled.
	 */
	private long playDelay;
	// -1 idle, -2 prepared and waiting, -3 playing, -4 completed, -5 cancelled, >0 paused position
	private int playState = -1;
	private GuideVedioView rootView;
	private LinearLayout bottomPanel;
	private RelativeLayout videoContainer;
	
	/**
	 * Acts only in the waiting state -2. A run that arrives after a cancel (-5) or after another
	 * state change does nothing.
	 */
	private Runnable playRunnable=new Runnable() {
		@Override
		public void run() {
			if (playState == -2) {
				playState=-3;
				showGuideState();
				videoView.start();
			}
		}
	};
	
	public GuideVedioView(Context context) {
		super(context);
		initActivity(context);
	}
	
	public GuideVedioView(Context context,AttributeSet attr){
		super(context,attr);
		initActivity(context);
	}
	
	public GuideVedioView(Context context,AttributeSet attr,int defStyle){
		super(context,attr,defStyle);
		initActivity(context);
	}

	private void initActivity(Context context) {
		activity=(ImageEditActivity) context;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rootView=this;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cancelButton=(ImageView) findViewById(R.id.kg);
		videoView=(CustomVideoView) findViewById(R.id.a0v);
		replayButton=(ImageView) findViewById(R.id.t5);
		cancelButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		videoView.setOnClickListener(this);
		setOnClickListener(this);
		titleText=(TextView) this.findViewById(R.id.yj);
		subtitleText=(TextView) this.findViewById(R.id.yf);

		cancelButton.setImageDrawable(activity.getThemeDrawable(R.drawable.cancel_icon));
		cancelButton.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.image_edit_bottom_bg_selector, R.drawable.top_panel_button_bg_selector));
		bottomPanel=(LinearLayout)findViewById(R.id.kh);
		videoContainer=(RelativeLayout)findViewById(R.id.a0w);
	}
	
	/**
	 * Layout used while the clip is loading: the chrome is hidden and the backgrounds are
	 * transparent. Raising the surface's z-order keeps the video from being covered by the window.
	 */
	private void showVideoState(){
		rootView.setBackgroundColor(Color.TRANSPARENT);
		bottomPanel.setVisibility(View.INVISIBLE);
		videoContainer.setBackgroundColor(Color.TRANSPARENT);
		titleText.setVisibility(View.GONE);
		subtitleText.setVisibility(View.GONE);
		replayButton.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setZOrderOnTop(true);
		videoView.setZOrderMediaOverlay(true);
	}

	/**
	 * Same as the video layout, but with white backgrounds and visible text and bottom panel.
	 * Replay stays hidden until the clip completes.
	 */
	private void showGuideState(){
		rootView.setBackgroundColor(Color.WHITE);
		bottomPanel.setVisibility(View.VISIBLE);
		videoContainer.setBackgroundColor(Color.parseColor("#EEEEEE"));
		titleText.setVisibility(View.VISIBLE);
		subtitleText.setVisibility(View.VISIBLE);
		replayButton.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setZOrderOnTop(true);
		videoView.setZOrderMediaOverlay(true);
	}
	
	/**
	 * Example: start(R.id.ds, 1000) sets -1. Preparation then sets -2 and posts playRunnable,
	 * which sets -3 and plays 1000 ms later.
	 */
	public void start(long id,long param){
		playState=-1;
		playDelay=param;
		showVideoState();
		Uri videoUri=null;
		if (id==R.id.ds) {
			videoUri=Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.c);
			PrefHelper.saveBoolean("pref_body_mamual_star_click", true);
			EventLogger.EventTracker.logEvent("custom_click_body_shape_manual_vidio_guide");
			titleText.setText(R.string.ed);
			subtitleText.setText(R.string.ax);
		}
		videoView.setVideoURI(videoUri);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// A preparation from idle (-1) or from a saved position above 0 takes the else
				// branch. Any other state starts and immediately pauses the clip to show a frame
				// and offers replay.
				if (playState!=-1&&playState<=0 ) {
					videoView.start();
					videoView.pause();
					replayButton.setVisibility(View.VISIBLE);
				}else {
					// The delay is start()'s own param, captured by this listener rather than read
					// from playDelay.
					playState=-2;
					if (playState!=-3) {
						handler.postDelayed(playRunnable, param);
					}
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// -4 stops onStop from saving a position and counts as finished in isPlaybackOver.
				playState=-4;
				replayButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The simulated cancel tap runs onClick, which sets -5. Because -5 counts as over, this
	 * returns true once the view is inflated.
	 */
	public boolean cancleRunnable() {
		cancelButton.performClick();
		return isPlaybackOver();
	}

	private boolean isPlaybackOver() {
		// Idle (-1), waiting (-2) and a position of 0 are the only values that count as not over.
		return playState==-3||playState==-4||playState==-5||playState>0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kg:
			// The pending start is removed first so a delayed run cannot restart the clip. -5 then
			// keeps onResume from showing the view again.
			handler.removeCallbacks(playRunnable);
			videoView.setZOrderOnTop(false);
			videoView.setZOrderMediaOverlay(true);
			videoView.stopPlayback();
			videoView.setVisibility(View.GONE);
			setVisibility(View.GONE);
			playState=-5;
			break;
		case R.id.t5:
			// Start after completion plays the clip again; -3 lets onStop save its position.
			playState=-3;
			replayButton.setVisibility(View.GONE);
			videoView.setZOrderOnTop(true);
			videoView.setZOrderMediaOverlay(true);
			videoView.start();
			break;
		}
	}
	
	public void onDestroy() {
		
	}

	/**
	 * A waiting state stays -2, so onResume reposts the delayed start. A playing clip is paused
	 * and its millisecond position, for example 3500, is stored in playState.
	 */
	public void onStop() {
		handler.removeCallbacks(playRunnable);
		if (playState==-3) {
			videoView.pause();
			playState=videoView.getCurrentPosition();
		}
		
	}

	public void onResume() {
		// A cancelled guide stays hidden. A saved position resumes from that point, and any other
		// state brings the surface back on top, with a waiting video scheduled to start again.
		if (-5!=playState) {
			if (playState>0) {
				showGuideState();
				// Example: a saved 3500 seeks to 3500 ms, plays, and returns the state to -3.
				videoView.seekTo(playState);
				videoView.start();
				playState=-3;
			}else {
				if (playState==-2) {
					handler.postDelayed(playRunnable, playDelay);
				}
				videoView.setVisibility(View.VISIBLE);
				videoView.setZOrderOnTop(true);
				videoView.setZOrderMediaOverlay(true);
			}
		}
		
	}
}
