/*
 * A full-screen overlay that shows a still guide picture with a caption over the image-edit screen
 * and hides itself when tapped. Construction binds the view to its hosting ImageEditActivity and
 * locks that activity to portrait. After inflation the picture and caption are looked up and click
 * listeners are registered. start() then sizes and fills them for a given id.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.utils.DensityUtils;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;

public class GuideImageView extends RelativeLayout implements View.OnClickListener{

	private ImageEditActivity activity;
	private ImageView guideImage;
	private TextView guideText;
	
	public GuideImageView(Context context) {
		super(context);
		initActivity(context);
	}

	public GuideImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initActivity(context);
	}
	
	public GuideImageView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		initActivity(context);
	}

	private void initActivity(Context context) {
		// The context must be an ImageEditActivity, otherwise this cast throws ClassCastException,
		// so the view can only be inflated inside that activity.
		activity=(ImageEditActivity)context;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation has finished, and start() uses these fields, so
		// calling start() before this point would dereference null.
		guideImage=(ImageView) findViewById(R.id.lo);
		guideImage.setOnClickListener(this);
		setOnClickListener(this);
		guideText=(TextView) findViewById(R.id.yj);
		setOnClickListener(this);
	}
	
	public void start(long id,long param){
		RelativeLayout.LayoutParams imageLayoutPrams=(RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		RelativeLayout.LayoutParams textLayoutParams=(RelativeLayout.LayoutParams) guideText.getLayoutParams();
		// Only the R.id.dr id changes anything. The picture gets the same 200dp value for width
		// and height, so it is square. The caption's bottom margin is 234dp, which puts it 34dp
		// above the picture's height. Any other id just reapplies the current params unchanged.
		if (id==R.id.dr) {
			guideText.setText(R.string.b0);
			imageLayoutPrams.height=imageLayoutPrams.width=DensityUtils.dip2px(CameraApp.getApplication(),200);
			textLayoutParams.bottomMargin=DensityUtils.dip2px(CameraApp.getApplication(), 234);
			PrefHelper.saveBoolean("pref_body_waist_star_click", true);
			guideImage.setImageResource(R.drawable.guide_image_waist);
		}
		// Setting the params again is what makes the changed sizes and margin take effect in the
		// next layout pass.
		guideImage.setLayoutParams(imageLayoutPrams);
		guideText.setLayoutParams(textLayoutParams);
	}

	@Override
	public void onClick(View v) {
		// GONE hides the overlay and frees its space and touches without removing it, so start()
		// can show it again later.
		setVisibility(View.GONE);
	}
}
