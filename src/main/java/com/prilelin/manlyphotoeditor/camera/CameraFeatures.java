/*
 * Reads and writes the camera settings as static accessors over the application's default
 * SharedPreferences. Each key has a default that is returned when nothing is stored. Values are
 * read on every call rather than cached, so the next read sees what a setter just wrote. Setters
 * use apply, which updates memory at once and writes to disk in the background. getSaveLocation is
 * the one accessor with logic: it checks that the stored folder is still usable and swaps in the
 * DCIM camera folder when it is not.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.image.folder.FolderSelectActivity;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;

import java.io.File;

public class CameraFeatures {

	/**
	 * Resolved on every call from the application object, so the class needs no setup step, but
	 * CameraApp.getApplication() must already return a context.
	 */
	private static SharedPreferences getPrefs() {

		return PreferenceManager.getDefaultSharedPreferences(CameraApp
				.getApplication());
	}

	public static boolean isMirrorFrontCamera() {

		return getPrefs().getBoolean("preference_mirror_front_camera",
				true);
	}

	public static boolean isShutterSound() {

		return getPrefs().getBoolean("preference_shutter_sound", true);
	}

	public static boolean isThumbnailAnimation() {

		return getPrefs().getBoolean("preference_thumbnail_animation",
				true);
	}

	public static boolean isLocationEnabled() {

		return getPrefs().getBoolean("preference_location", true);
	}

	public static String getTimer() {

		// Stored as a string rather than an int, so callers parse it; "0" comes back until a value
		// is saved.
		return getPrefs().getString("preference_timer", "0");
	}

	public static void setSaveLocation(String location) {

		getPrefs().edit()
				.putString("preference_save_location", location)
				.apply();
	}

	public static String getSaveLocation() {

		// The default is the Camera folder under the DCIM root, built from the folder screen's
		// constants; the same path is the fallback below.
		String path = getPrefs().getString(
				"preference_save_location",
				FolderSelectActivity.DICM_ROOT_PATH
						+ FolderSelectActivity.SEPARATOR + "Camera");
		// 如果是SD卡权限的话 还需要判断是否有权限
		if (DeviceUtils.supportsExternalSdAccess()
                && com.prilelin.manlyphotoeditor.image.folder.SdCardAccessHelper.isOnExternalSdCard(path)) {
			// On the external SD card the reset happens when the access grant is missing or the
			// folder is gone; the read and write flags are not consulted on this branch.
			boolean hasAccess = com.prilelin.manlyphotoeditor.image.folder.SdCardAccessHelper.hasSdCardAccess();
			File dir = new File(path);
            if (!hasAccess || !dir.exists()) {
				path = FolderSelectActivity.DICM_ROOT_PATH
						+ FolderSelectActivity.SEPARATOR + "Camera";
				// The fallback is saved so later reads return it directly; it is stored without
				// being checked itself.
				CameraFeatures.setSaveLocation(path);
			}
		} else {
			File dir = new File(path);
            // Elsewhere the folder must exist and be readable and writable; for example, a folder
            // deleted since it was chosen fails exists() and is replaced.
            if (!dir.exists() || !dir.canRead() || !dir.canWrite()) {
				path = FolderSelectActivity.DICM_ROOT_PATH
						+ FolderSelectActivity.SEPARATOR + "Camera";
				CameraFeatures.setSaveLocation(path);
			}
		}
		return path;
	}

	public static String getRotatePreview() {

		return getPrefs().getString("preference_rotate_preview", "0");
	}

	public static String getPreviewSize() {

		return getPrefs().getString("preference_preview_size",
				"preference_preview_size_wysiwyg");
	}

	public static String getGrid() {

		return getPrefs().getString("preference_grid", "");
	}

	public static String getQuality() {

		return getPrefs().getString("preference_quality", "100");
	}

	public static String getVideoBitrate() {

		return getPrefs().getString("preference_video_bitrate",
				"default");
	}

	public static String getVideoFps() {

		return getPrefs().getString("preference_video_fps", "default");
	}

	public static boolean isTouchToTakePicture() {

		return getPrefs().getBoolean("preference_touch_to_take_picture", false);
	}

	/**
	 * The square and 3:4 ratios live under separate keys and their setters do not clear each
	 * other, so callers keep them consistent; with nothing stored, only 3:4 reads true.
	 */
	public static boolean isRatio1To1() {

		return getPrefs().getBoolean("preference_square", false);
	}

	public static void setRatio1To1(boolean b) {

		getPrefs().edit().putBoolean("preference_square", b).apply();
	}

	public static boolean isRatio3To4() {

		return getPrefs().getBoolean("preference_rect", true);
	}

	public static void setRatio3To4(boolean b) {

		getPrefs().edit().putBoolean("preference_rect", b).apply();
	}

	public static boolean isScreenLightOn() {

		return getPrefs().getBoolean("preference_fill_in_light", false);
	}

	public static void setScreenLightOn(boolean b) {

		 getPrefs().edit().putBoolean("preference_fill_in_light", b).apply();
	}

	public static boolean isHdrOn() {

		return getPrefs().getBoolean("preference_hdr_on", false);
	}

	public static String getFlashValue() {

		return getPrefs().getString("preference_flash_value", "flash_off");
	}

	public static void setFlashValue(String s) {

		getPrefs().edit().putString("preference_flash_value", s).apply();
	}

	public static boolean isVip() {

		return getPrefs().getBoolean("preference_is_vip", false);
	}

	/** The beauty, collage and makeup features; this app ships none of them unless set. */
	public static boolean isBeautyEnabled() {

		return getPrefs().getBoolean("preference_beauty_enabled", false);
	}

	public static boolean isCollageEnabled() {

		return getPrefs().getBoolean("preference_collage_enabled", false);
	}

	public static boolean isMakeupEnabled() {

		return getPrefs().getBoolean("preference_makeup_enabled", false);
	}

	public static boolean isAds() {

		return getPrefs().getBoolean("preference_is_ads", false);
	}

	public static boolean isFilter() {

		return getPrefs().getBoolean("preference_is_filter", false);
	}

	public static boolean isFree() {

		return getPrefs().getBoolean("preference_is_free", false);
	}

	public static String cameraResolutionKey(int cameraId) {

		// Returns only the key, for example "camera_resolution_1" for cameraId 1, so each camera
		// keeps its own setting in the same preference file.
		return "camera_resolution_" + cameraId;
	}

	public static String videoQualityKey(int cameraId) {

		return "video_quality_" + cameraId;
	}

	public static int getArLookSaveCount() {

		return getPrefs().getInt("ar_look_save_count", 0);
	}

	public static float getPreviewRatio() {

		// The default is 3.0f / 4.0f, that is 0.75, returned until setPreviewRatio stores another
		// value.
		return getPrefs().getFloat("preference_preview_wanted_ratio", 3.0f / 4.0f);
	}

	public static void setPreviewRatio(float value) {

		getPrefs().edit().putFloat("preference_preview_wanted_ratio", value).apply();
	}
}
