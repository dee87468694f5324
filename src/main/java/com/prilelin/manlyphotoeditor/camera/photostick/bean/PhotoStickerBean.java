/*
 * A plain serializable record for one downloadable sticker, filled by StickerJsonParser from a
 * JSON object with the same key names and read back through getters. toString lists all five
 * fields for logging.
 */
package com.prilelin.manlyphotoeditor.camera.photostick.bean;

import java.io.Serializable;

public class PhotoStickerBean implements Serializable {

	private String stickerName;

	/**
	 * Set from the JSON "iconSmallUrl" key with optString, so a missing key gives an empty string
	 * rather than null.
	 */
	private String iconSmallUrl;

	private String iconBigUrl;

	/**
	 * Set from the JSON "mapid" key with optInt, which yields 0 when the key is missing or not a
	 * number.
	 */
	private int mapid;

	private String apkName;

	public String getStickerName() {
		return stickerName;
	}

	public void setStickerName(String stickerName) {
		this.stickerName = stickerName;
	}

	public String getIconSmallUrl() {
		return iconSmallUrl;
	}

	public void setIconSmallUrl(String iconSmallUrl) {
		this.iconSmallUrl = iconSmallUrl;
	}

	public String getIconBigUrl() {
		return iconBigUrl;
	}

	public void setIconBigUrl(String iconBigUrl) {
		this.iconBigUrl = iconBigUrl;
	}

	public int getMapid() {
		return mapid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	@Override
	public String toString() {
		// StringBuffer builds output of the form PhotoStickerBean{stickerName='a',
		// iconSmallUrl='b', iconBigUrl='c', mapid=3, apkName='d'}.
		final StringBuffer sb = new StringBuffer("PhotoStickerBean{");
		sb.append("stickerName='").append(stickerName).append('\'');
		sb.append(", iconSmallUrl='").append(iconSmallUrl).append('\'');
		sb.append(", iconBigUrl='").append(iconBigUrl).append('\'');
		sb.append(", mapid=").append(mapid);
		sb.append(", apkName='").append(apkName).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
