/*
 * Keeps the ordered sticker sources in a lazily created singleton: a map from key to source plus a
 * parallel list of names, both rebuilt by load. load gathers sources from the local database, then
 * from installed apps offering sticker activities, then from recommended stickers parsed from a
 * stored JSON preference, writing back to the database as it goes. getInstance reloads with a
 * fresh icon cache when needsReload is set. getEmojiDrawable resolves a key to its icon.
 */
package com.prilelin.manlyphotoeditor.camera.photostick;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.camera.photostick.bean.PhotoStickerBean;
import com.prilelin.manlyphotoeditor.camera.photostick.bean.RecommendInstallSticker;
import com.prilelin.manlyphotoeditor.camera.photostick.data.PreferenceReader;
import com.prilelin.manlyphotoeditor.camera.photostick.data.StickerJsonParser;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.image.emoji.source.AppEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.source.BaseEmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.source.ResourceEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.source.ZipEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class PhotoStickerManager {

	private LinkedHashMap<String, BaseEmojiItem> sources;
	private ArrayList<String> sourceNames;
	private boolean needsReload = false;
	private static PhotoStickerManager instance;
	
	private PhotoStickerManager(Context context) {

		needsReload = false;
		cache = new EmojiIconCache();
		load(context);
	}
	
	public static synchronized PhotoStickerManager getInstance() {
		
		if(instance == null) {
			instance = new PhotoStickerManager(CameraApp.getApplication());
		} else if(instance.needsReload) {
			instance.needsReload = false;
			instance.cache = new EmojiIconCache();
			instance.load(CameraApp.getApplication());
		}		
		return instance;
	}

	public synchronized void load(Context context) {
		
		if(sources == null) {
			sources = new LinkedHashMap<String, BaseEmojiItem>();
		}else{
			// Clearing keeps the same collections, and load holds the instance lock, so the
			// synchronized getEmojiDrawable never sees a half-filled map.
			sources.clear();
		}
		
		if(sourceNames == null) {
			sourceNames = new ArrayList<String>();
		} else {
			sourceNames.clear();
		}
		
		// 1. 从本地记录中, 加载所有贴纸源，按照内置，apk，zip包来加载
		ArrayList<ExtraBean> stickers = ResourceDBHelper.getInstance().getAllStickers();
		if(stickers == null || stickers.size() == 0) {
			ExtraBean emoji = ExtraBean.create("Emoji", "com.prilelin.manlyphotoeditor.extra.emoji", 2, false, 1, 0, null);
			stickers.add(emoji);
		}
		int size = stickers.size();
		for(int i = 0; i < size; i++) {
			ExtraBean sticker = stickers.get(i);
			if(sticker.isType(2)) {
				// Every built-in row maps to the one app emoji source, so it is listed once.
				if(sources.get(context.getPackageName()) != null) {
					continue;
				}
				AppEmojiSource appEmoji = new AppEmojiSource(context, R.drawable.emoji_icon);
				// The map key is the app's own package name, while the name list gets the fixed
				// emoji extra name, so the two differ for this entry.
				sources.put(context.getPackageName(), appEmoji);
				sourceNames.add("com.prilelin.manlyphotoeditor.extra.emoji");
			} else {
				String path = sticker.getPkgName();
				if(sticker.isResType(1)) {
					ZipEmojiSource zes = new ZipEmojiSource(context, path, sticker.getZipPath(), true);
					// Unavailable zip or resource sources are deleted from the database, so a
					// missing pack is also dropped from later loads.
					if(zes.isAvailable()) {
						sources.put(path, zes);
						sourceNames.add(path);
					} else {
						ResourceDBHelper.getInstance().deleteSticker(path, sticker.getResType());
					}
				} else if(sticker.isResType(0)) {
					ResourceEmojiSource res = new ResourceEmojiSource(context, path, true);
					if(res.isAvailable()) {
						if(sources.get(path) == null) {
							sources.put(path, res);
							sourceNames.add(path);
						}
					} else {
						ResourceDBHelper.getInstance().deleteSticker(path, sticker.getResType());
					}
				}
			}
		}

		// 2. 从其他应用中获取贴纸，如果本地记录里面有了，也就不再读其他应用的评估
		List<ResolveInfo> emojis = StickerUtils.queryStickerActivities(context);
		for(ResolveInfo emoji : emojis) {
			String path = emoji.activityInfo.packageName;
			// Packages already loaded from the database are skipped, so each installed app is
			// added and saved only once per load.
			if(sources.get(path) == null) {
				ResourceEmojiSource res = new ResourceEmojiSource(context, path, true);
				sources.put(path, res);
				sourceNames.add(path);
				int enabled = res.isEnabled() ? 1 : 0;
				// 将加载到的其他应用贴纸，保存到本地数据库
				ResourceDBHelper.getInstance().saveSticker(ExtraBean.create(res.getName(), res.getPackageName(), enabled, res.getStatus()));
			}
		}

		//add recommend sticker of net data
		String stickerJsonValue = PreferenceReader.getPreferenceValue("photosticker_req_data");
		// When no recommendation data is stored, load ends here, after the local and installed
		// sources are in place.
		if (stickerJsonValue.equals("")) {
			return;
		}

		try {
			ArrayList<PhotoStickerBean> beanArrayList = StickerJsonParser.parseStickers(stickerJsonValue);
			if (beanArrayList.size() > 0) {
				for (PhotoStickerBean photoStickerBean : beanArrayList) {
					String apkName = photoStickerBean.getApkName();
					// The check is against names already listed, while a recommended entry is
					// keyed and listed by its small icon URL.
					if (!sourceNames.contains(apkName)) {
						sourceNames.add(photoStickerBean.getIconSmallUrl());
						sources.put(photoStickerBean.getIconSmallUrl(), new
								RecommendInstallSticker(photoStickerBean.getIconSmallUrl(), photoStickerBean));
					}
				}

			}
		} catch (JSONException e) {
			// A parse failure is printed, and the sources gathered in the first two steps are
			// kept.
			e.printStackTrace();
		}
	}

	public synchronized Drawable getEmojiDrawable(Context context, String key) {
		
		try {
			// Any failure, including an unknown key giving a null item, falls back to the app's
			// default emoji icon.
			BaseEmojiItem item = sources.get(key);
			Drawable d = item.getResources().getDrawable(item.getIconResId());
			return d;
		} catch(Throwable t) {
			return context.getResources().getDrawable(R.drawable.emoji_icon);
		}
	}

	
	
	private EmojiIconCache cache;

}
