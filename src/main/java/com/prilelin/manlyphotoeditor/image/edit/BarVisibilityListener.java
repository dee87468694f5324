/*
 * Declares two callbacks, onShow and onHide, for reporting when a bar appears or disappears.
 */
package com.prilelin.manlyphotoeditor.image.edit;

public interface BarVisibilityListener {
	void onShow();
	void onHide();
}
