/*
 * RelativeLayout container whose onFinishInflate looks up the DashedImageView child with id a1i
 * and then sets inflated, so inflated stays false until the layout's children exist.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ui.DashedImageView;

public class WaterMarkBarView extends RelativeLayout {
	private DashedImageView dashedImage;
	private boolean inflated = false;

	public WaterMarkBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterMarkBarView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The lookup waits until onFinishInflate because the child is only found after inflation
		// has added it.
		dashedImage = (DashedImageView) findViewById(R.id.a1i);
		inflated = true;
	}

}
