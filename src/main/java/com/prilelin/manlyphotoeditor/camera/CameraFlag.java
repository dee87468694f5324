/*
 * Exposes a static flag through a getter synchronized on the class.
 */
package com.prilelin.manlyphotoeditor.camera;

public class CameraFlag {

	private static boolean flag;
	
	public synchronized static boolean isFlagSet() {
		
		return flag;
	}
}
