/*
 * Loads store banner bitmaps into list ImageViews, checking the shared BitmapCache first and
 * otherwise decoding on a fixed thread pool sized from the CPU count. loadBanner is the entry
 * point: on a cache hit it sets the bitmap at once, and on a miss it submits a BannerLoadTask. The
 * task decodes from either a downloaded plugin's resources or the app's own drawables. It then
 * posts to the UI thread, which sets the image and fills the cache only if the view's tag still
 * equals the requested position. For the image to be applied, the caller must have set the view's
 * tag to that position as an Integer.
 */
package com.prilelin.manlyphotoeditor.store.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.util.BitmapCache;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class StoreBannerItemManager {
    private static StoreBannerItemManager instance;
    /**
     * Starts at 1 and keeps that value if the directory listing in the static block throws; the
     * pool size is cpuCount + 1.
     */
    private static int cpuCount = 1;
    private final static ThreadFactory threadFactory;
    private Drawable mDefaultDrawable;

    static {
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            if (cpuDir != null) {
                // Counts entries named "cpu" plus one digit, so cpu0 through cpu7 gives 8, while
                // names like cpu10 or cpufreq don't match. If listFiles returns null, reading
                // length throws and the catch leaves cpuCount at 1.
                cpuCount = cpuDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (Pattern.matches("cpu[0-9]", pathname.getName()))
                            return true;
                        return false;
                    }
                }).length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Threads are numbered from 1 by a shared atomic counter, so names stay distinct when the
        // pool creates threads concurrently.
        threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "functionTask #" + counter.getAndIncrement());
            }
        };
    }

    /**
     * This instance field is initialised after the static block has set cpuCount, so 8 counted
     * cores give 9 workers. Because the class is a singleton, one pool serves every banner
     * request.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(cpuCount + 1,
            threadFactory);

    private StoreBannerItemManager() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build a single instance.
     */
    public static synchronized StoreBannerItemManager getInstance() {
        if (instance == null) {
            instance = new StoreBannerItemManager();
        }
        return instance;
    }

    /**
     * The cache key here must match the keys BannerLoadTask writes: the package name for plugin
     * banners, or the first preview image name for built-in ones. Otherwise every call misses and
     * decodes again.
     */
    public void loadBanner(ImageView canBitmapAwareView, StickerNetBean functionBean, int position) {
        String cacheKey = functionBean.getPkgName();
        if (cacheKey == "com.prilelin.manlyphotoeditor") {
            cacheKey = functionBean.getPreImageUrls()[0];
        }

        Bitmap bitmap = BitmapCache.getInstance().get(cacheKey);
        if (bitmap == null) {
            BannerLoadTask bannerLoadTask = new BannerLoadTask(canBitmapAwareView, functionBean, position);
            executor.submit(bannerLoadTask);
        } else {
            canBitmapAwareView.setImageBitmap(bitmap);
        }
    }

    /**
     * Loaded from app resources on the first call and reused on every later call.
     */
    public Drawable getDefaultDrawable() {
        if (mDefaultDrawable == null) {
            mDefaultDrawable = CameraApp.getApplication().getResources().getDrawable(R.drawable.store_banner_item_default);
        }
        return mDefaultDrawable;
    }

    private class BannerLoadTask implements Runnable {
        /**
         * A weak reference, so a task waiting in the queue doesn't keep a destroyed view alive.
         */
        private final WeakReference<ImageView> viewRef;
        private final int position;
        private StickerNetBean bean;

        public BannerLoadTask(ImageView canBitmapAwareView, StickerNetBean bean, int position) {
            viewRef = new WeakReference<ImageView>(canBitmapAwareView);
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void run() {
            try {
                final ImageView functionView = viewRef.get();
                Logger.debug("StoreBannerItemManager", "functionView.getTag() " + functionView.getTag() + "");
                Logger.debug("StoreBannerItemManager", "mPosition " + position + "");
                // Skips the decode when the view is gone, or when it has been rebound to another
                // position while the task waited in the queue.
                if (functionView != null && functionView.getTag().equals(position)) {
                    Bitmap bitmap = null;
                    String pkgName = "";
                    String textKey = "";
                    if (bean.getStickerResourceType() == StickerNetBean.LOCAL_DOWNLOAD) {
                        pkgName = bean.getPkgName();
                        Resources resources = PluginResourceManager.getInstance().getResources(bean.getZipPath(), pkgName);
                        if (resources != null) {
                            // Plugin banners name their image in a string array resource. The
                            // first entry of that array is then looked up as a drawable in the
                            // plugin package.
                            int id = resources.getIdentifier("sticker_banner_name", "array", pkgName);
                            String[] images = resources.getStringArray(id);
                            int resId = resources.getIdentifier(images[0], "drawable", pkgName);
                            bitmap = BitmapCache.decodeBitmap(resources, resId);
                        }
                    } else {
                        pkgName = "com.prilelin.manlyphotoeditor";
                        // Built-in banners use the first preview URL as a drawable name in the
                        // app's own resources. With no URLs, textKey stays empty.
                        if (bean.getPreImageUrls() != null && bean.getPreImageUrls().length > 0) {
                            textKey = bean.getPreImageUrls()[0];
                        }
                        Resources resources = CameraApp.getApplication().getResources();
                        int resId = resources.getIdentifier(textKey, "drawable", pkgName);
                        bitmap = BitmapCache.decodeBitmap(resources, resId);

                    }

                    if (bitmap != null) {
                        final Bitmap function = bitmap;
                        final String textKey1 = textKey;
                        final String pkgName1 = pkgName;
                        CameraApp.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The tag is checked again on the UI thread because the view may
                                // have been rebound while the bitmap was decoding.
                                if (functionView.getTag().equals(position)) {
                                    functionView.setImageBitmap(function);
                                    // The built-in branch assigned this same literal to pkgName,
                                    // so its bitmap is cached under the drawable name; plugin
                                    // bitmaps are cached under their package name.
                                    if (pkgName1 == "com.prilelin.manlyphotoeditor") {
                                        BitmapCache.getInstance().put(textKey1, function);
                                    } else {
                                        BitmapCache.getInstance().put(pkgName1, function);
                                    }
                                }
                            }
                        });

                    }
                }
            } catch (Throwable e) {
                // Any failure, such as a missing resource, is only logged, and the view keeps
                // whatever it was showing.
                Logger.debug("StoreBannerItemManager", "banner load error at position " + position + ": " + e);

            }
        }
    }
}
