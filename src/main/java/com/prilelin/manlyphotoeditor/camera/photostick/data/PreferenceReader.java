/*
 * Reads a string from the application's default shared preferences and returns an empty string
 * when the key has no value.
 */
package com.prilelin.manlyphotoeditor.camera.photostick.data;

import android.preference.PreferenceManager;

import com.prilelin.manlyphotoeditor.CameraApp;

public class PreferenceReader {
	
	public static String getPreferenceValue(String key) {
		return PreferenceManager
				.getDefaultSharedPreferences(CameraApp.getApplication())
				.getString(key, "");
	}
}
