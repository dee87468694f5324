package com.prilelin.manlyphotoeditor.camera;

public class PreviewSizeOption {

	public String label;
	public CameraController.PreviewSize size;

	public PreviewSizeOption(String label, CameraController.PreviewSize size) {

		this.size = size;
		this.label = label;
	}

	/**
	 * Returns the label, so widgets that render toString() show it.
	 */
	@Override
	public String toString() {

		return this.label;
	}
}
