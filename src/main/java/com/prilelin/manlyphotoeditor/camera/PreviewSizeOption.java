/*
 * Pairs a display label with a PreviewSize; toString returns the label, so list widgets that
 * render items through toString show it.
 */
package com.prilelin.manlyphotoeditor.camera;

import com.prilelin.manlyphotoeditor.camera.preview.PreviewSize;

public class PreviewSizeOption {

	public String label;
	public PreviewSize size;

	public PreviewSizeOption(String label, PreviewSize size) {

		this.size = size;
		this.label = label;
	}

	@Override
	public String toString() {

		return this.label;
	}
}
