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

	/** Called when the camera page becomes the visible one. */
	public void onPageEnter() {
	}

	/** A page can't be entered while the fragment is not attached to its activity. */
	public boolean isBlocked() {

		return !isAdded();
	}

	/** Re-reads the themed backgrounds; subclasses apply them to their views. */
	public void applyTheme() {
	}
}
