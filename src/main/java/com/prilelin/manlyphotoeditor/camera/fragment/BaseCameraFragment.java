package com.prilelin.manlyphotoeditor.camera.fragment;

import android.view.View;

import com.prilelin.manlyphotoeditor.theme.ThemeFragment;

public abstract class BaseCameraFragment extends ThemeFragment {

	/**
	 * Set only by markReady and never cleared in this class.
	 */
	protected boolean ready;
	
	public void markReady() {
		
		ready = true;
	}
	
	public boolean isReady() {
		
		return ready;
	}
	
	/**
	 * The default ignores button clicks. Subclasses override it to react.
	 */
	public void clickedButton(View button) {
		
		// Do nothing.
	}
}
