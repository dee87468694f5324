/*
 * Holds emoji icon bitmaps in a static least-recently-used map shared by all instances, and
 * delivers fetched icons on the main thread. A result arrives as message 100 carrying an IconTask.
 * The handler sets the bitmap on the item and caches it only if the item's tag still names the
 * same sticker. Each instance also creates a fixed thread pool sized from the CPU count found when
 * the class loads.
 */
package com.prilelin.manlyphotoeditor.camera.photostick;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilelin.manlyphotoeditor.image.emoji.EmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class EmojiIconCache {

	private static LinkedHashMap<String, Bitmap> iconCache;
	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 100: an icon bitmap has been fetched
			if (msg.what == 100) {
				IconTask task = (IconTask) msg.obj;
				EmojiItem2 tag = (EmojiItem2) task.item.getTag();
				// The package and name check drops results for items whose tag has changed since
				// the fetch began, such as an item now bound to a different sticker.
				if (task.bitmap != null && task.bitmap.isRecycled() == false 
					&& task.item != null && tag != null 
					&& task.info != null 
					&& task.info.getPackageName().equals(tag.getPackageName()) && task.info.getName().equals(tag.getName())) {
					task.item.setIconBitmap(task.bitmap);
					if (tag.isRecent()) {
						// Recent entries get a ":recent" segment so the same sticker is cached
						// apart from its normal entry.
						iconCache.put(tag.getPackageName() + ":recent" + File.separator + tag.getName(), task.bitmap);
					} else {
						iconCache.put(tag.getPackageName() + File.separator + tag.getName(), task.bitmap);
					}
				}
			}
		}
	};

	protected class IconTask {
		Bitmap bitmap;
		EmojiItem item;
		EmojiItem2 info;
	}

	private HashMap<String, Bitmap> pendingBitmaps = new HashMap<String, Bitmap>();
	private HashMap<String, Future> futures = new HashMap<String, Future>();

	protected ExecutorService executor;

	private static int cpuCount = 1;

	public EmojiIconCache() {
		executor = Executors.newFixedThreadPool(cpuCount+1, threadFactory);
		if (EmojiIconCache.iconCache == null) {
			// Access order set to true plus removal above 64 entries makes this a
			// least-recently-used cache of 64 bitmaps.
			iconCache = new LinkedHashMap<String, Bitmap>(64, 0.5f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					if (size() > 64) {
						return true;
					}
					return super.removeEldestEntry(eldest);
				}
			};
		}
	}

	static {
		// If the directory cannot be listed, list is null and the resulting exception is caught,
		// leaving the count at 1.
		int cpuCount = 1;
		try {
			File cpuDir = new File("/sys/devices/system/cpu/");
			if (null != cpuDir) {
				File[] list = cpuDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						if (Pattern.matches("cpu[0-9]", pathname.getName())) {
							return true;
						}
						return false;
					}
				});
				cpuCount = list.length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		EmojiIconCache.cpuCount = cpuCount;
	}

	static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable run) {
			return new Thread(run, "EmojiIconTask #" + counter.getAndIncrement());
		}
	};

}
