/*
 * Turns a JSON array text into a list of PhotoStickerBean objects, one per array element, copying
 * five same-named keys into each bean.
 */
package com.prilelin.manlyphotoeditor.camera.photostick.data;

import com.prilelin.manlyphotoeditor.camera.photostick.bean.PhotoStickerBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerJsonParser {

	public static ArrayList<PhotoStickerBean> parseStickers(String jsondata)
			throws JSONException {
		ArrayList<PhotoStickerBean> beans = new ArrayList<PhotoStickerBean>();
		// Throws JSONException if the text is not a JSON array, and getJSONObject below throws if
		// any element is not an object, so one bad element fails the whole parse.
		JSONArray array = new JSONArray(jsondata);
		PhotoStickerBean bean = null;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			bean = new PhotoStickerBean();
			// optString and optInt never throw for a missing key; they give an empty string and 0
			// instead.
			bean.setApkName(jo.optString("apkName"));
			bean.setIconSmallUrl(jo.optString("iconSmallUrl"));
			bean.setIconBigUrl(jo.optString("iconBigUrl"));
			bean.setStickerName(jo.optString("stickerName"));
			bean.setMapid(jo.optInt("mapid"));

			if (bean.getIconSmallUrl() != null) {
				beans.add(bean);
			}

		}
		
		return beans;
	}
}
