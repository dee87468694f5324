/*
 * Loads emoji thumbnails off the main thread and hands them back to items on it. loadIcon checks a
 * static 64-entry LRU cache keyed by package name and emoji name. On a miss it submits an
 * IconLoadTask to a fixed thread pool, which decodes a downsampled bitmap and posts it to a
 * main-looper Handler. The handler applies the bitmap only if the item still carries the same
 * emoji, then caches it. getBitmap is a separate synchronous path that decodes full-size bitmaps
 * into a per-instance map emptied by clearCache.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiManager;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;
import com.prilelin.manlyphotoeditor.image.emoji.source.BaseEmojiItem;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class EmojiIconLoader {
    /**
     * Shared by all instances and created by the first constructor call; access-ordered, so a read
     * counts as use for eviction.
     */
    private static LinkedHashMap<String, Bitmap> memoryCache;
    /**
     * Set by the static initializer before any instance builds its pool; it stays 1 if the CPU
     * listing throws, which gives two threads.
     */
    private static int cpuCount = 1;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "EmojiIconTask #" + count.getAndIncrement());
        }
    };
    /**
     * Runs on the main looper, so icons from worker threads are set and cached on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // 100 is the code IconLoadTask sends.
            if (message.what == 100) {
                IconMessage iconMessage = (IconMessage) message.obj;
                EmojiItem2 emojiItem2 = (EmojiItem2) iconMessage.item.getTag();
                // Only apply the icon if the item still shows the same emoji
                if (iconMessage.bitmap != null && !iconMessage.bitmap.isRecycled() && iconMessage.item != null && emojiItem2 != null && iconMessage.tag != null
                        && iconMessage.tag.getPackageName().equals(emojiItem2.getPackageName()) && iconMessage.tag.getName().equals(emojiItem2.getName())) {
                    iconMessage.item.setIconBitmap(iconMessage.bitmap);
                    memoryCache.put(emojiItem2.getPackageName() + File.separator + emojiItem2.getName(), iconMessage.bitmap);
                }
            }
        }
    };
    /**
     * Per-instance cache for getBitmap with no size limit, emptied only by clearCache.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap();
    /**
     * Uses cpuCount + 1 threads, so four listed cores give five.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(cpuCount + 1, threadFactory);

    /**
     * Carries a decoded bitmap, its target item and the emoji it was decoded for from a worker to
     * the handler.
     */
    protected class IconMessage {
        Bitmap bitmap;
        EmojiItem item;
        EmojiItem2 tag;
    }

    class IconLoadTask implements Runnable {
        private EmojiItem2 tag;
        /**
         * Weak, so an item dropped while its task waits in the queue can still be collected.
         */
        private final WeakReference<EmojiItem> weakItem;

        public IconLoadTask(EmojiItem emojiItem, EmojiItem2 emojiItem2) {
            this.weakItem = new WeakReference(emojiItem);
            this.tag = emojiItem2;
        }

        public void run() {
            Bitmap bitmap = null;
            try {
                if (this.tag != null) {
                    EmojiItem emojiItem = (EmojiItem) this.weakItem.get();
                    EmojiItem2 emojiItem2 = (EmojiItem2) emojiItem.getTag();
                    // Skips decoding when the item has meanwhile been bound to another emoji.
                    if (emojiItem != null && emojiItem2 != null && this.tag != null && emojiItem2.getPackageName().equals(this.tag.getPackageName()) && emojiItem2.getName().equals(this.tag.getName())) {
                        Resources resources = CameraApp.getApplication().getResources();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inDither = false;
                        // The first matching type wins, in the order 1, 5, 2, 4, 3; inSampleSize 2
                        // halves width and height, and 3 cuts them to a third.
                        if (emojiItem2.hasType(1)) {
                            options.inSampleSize = 2;
                            bitmap = BitmapFactory.decodeResource(resources, emojiItem2.getResId(), options);
                        } else if (emojiItem2.hasType(5)) {
                            options.inSampleSize = 2;
                            // Type 5 reads the file named by getName() from the app's assets.
                            InputStream inputStream = resources.getAssets().open(emojiItem2.getName());
                            try {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                        } else if (emojiItem2.hasType(2)) {
                            options.inSampleSize = 2;
                            // Types 2, 4 and 3 decode from the Resources of the source that
                            // EmojiManager registers under the emoji's package name.
                            bitmap = BitmapFactory.decodeResource(((BaseEmojiItem) EmojiManager.getInstance().getSources().get(emojiItem2.getPackageName())).getResources(), emojiItem2.getResId(), options);
                        } else if (emojiItem2.hasType(4)) {
                            options.inSampleSize = 3;
                            bitmap = BitmapFactory.decodeResource(((BaseEmojiItem) EmojiManager.getInstance().getSources().get(emojiItem2.getPackageName())).getResources(), emojiItem2.getResId(), options);
                        } else if (emojiItem2.hasType(3)) {
                            options.inSampleSize = 3;
                            bitmap = BitmapFactory.decodeResource(((BaseEmojiItem) EmojiManager.getInstance().getSources().get(emojiItem2.getPackageName())).getResources(), emojiItem2.getResId(), options);
                        }
                        // Nothing is posted when decoding fails or no type matches, so the item
                        // keeps its current icon.
                        if (bitmap != null) {
                            Message obtain = Message.obtain(EmojiIconLoader.this.handler, 100);
                            IconMessage iconMessage = new IconMessage();
                            iconMessage.bitmap = bitmap;
                            iconMessage.item = emojiItem;
                            iconMessage.tag = this.tag;
                            obtain.obj = iconMessage;
                            EmojiIconLoader.this.handler.sendMessage(obtain);
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    static {
        try {
            File file = new File("/sys/devices/system/cpu/");
            if (file != null) {
                // Count the cpu0..cpu9 entries to size the thread pool
                cpuCount = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File child) {
                        return Pattern.matches("cpu[0-9]", child.getName());
                    }
                }).length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EmojiIconLoader() {
        if (memoryCache == null) {
            // Uses capacity 64, load factor 0.5 and access order; removeEldestEntry drops the
            // least recently used entry once a put brings the size to 65.
            memoryCache = new LinkedHashMap<String, Bitmap>(64, 0.5f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> entry) {
                    if (size() > 64) {
                        return true;
                    }
                    return super.removeEldestEntry(entry);
                }
            };
        }
    }

    /**
     * A cache hit sets the icon at once on the calling thread; a miss sets it later through the
     * handler.
     */
    public void loadIcon(EmojiItem emojiItem, EmojiItem2 emojiItem2) {
        Bitmap bitmap = (Bitmap) memoryCache.get(emojiItem2.getPackageName() + File.separator + emojiItem2.getName());
        if (bitmap != null) {
            emojiItem.setIconBitmap(bitmap);
        } else {
            this.executor.submit(new IconLoadTask(emojiItem, emojiItem2));
        }
    }

    /**
     * Decodes at full size, without sample options, and caches by package name and emoji name; a
     * null emojiItem2 gives null.
     */
    public Bitmap getBitmap(EmojiItem2 emojiItem2, Resources resources) {
        if (emojiItem2 == null) {
            return null;
        }
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(emojiItem2.getPackageName() + File.separator + emojiItem2.getName());
        if (bitmap != null) {
            return bitmap;
        }
        // Type 5 comes from the assets of the given Resources; every other type is decoded by its
        // resource id.
        if (emojiItem2.hasType(5)) {
            try {
                InputStream inputStream = resources.getAssets().open(emojiItem2.getName());
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeResource(resources, emojiItem2.getResId());
        }
        // Failed decodes are not cached, so the next call tries again.
        if (bitmap == null) {
            return bitmap;
        }
        this.bitmapCache.put(emojiItem2.getPackageName() + File.separator + emojiItem2.getName(), bitmap);
        return bitmap;
    }

    public void clearCache() {
        this.bitmapCache.clear();
    }
}
