/*
 * Renders small square previews of filters on a background thread and shows them in ImageViews.
 * drawPreview scales the image to a square thumbnail, and loadIcon posts a request to a
 * main-thread handler. The handler reuses a cached icon keyed by package name or queues an
 * IconLoadTask on a single worker thread. The task applies the filter to the thumbnail through
 * GPUImage and posts the bitmap back, where it is shown and cached only if the view's tag still
 * names that filter. The thumbnail and GPUImage are shared under one lock, and release stops the
 * worker and drops the cache and thumbnail.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.image.filters.FilterHelper;
import com.prilelin.manlyphotoeditor.imagefilter.GPUImage;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.IDynamicFilter;
import com.prilelin.manlyphotoeditor.utils.BitmapTransformer;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FilterIconLoader {
    private AbsMediaEditActivity activity;
    /**
     * Read and written in the main-looper handler, and cleared in release; the constructor limits
     * it to 100 entries.
     */
    private LinkedHashMap<String, Bitmap> iconCache;
    private final int iconHeight;
    private final int iconWidth;
    private Paint paint;
    private Rect iconRect;
    /**
     * Guards sourceBitmap and gpuImage between the worker thread and the callers of drawPreview
     * and release, so a render never sees the thumbnail swapped mid-way.
     */
    private Object lock = new Object();
    private GPUImage gpuImage;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are named in order, such as "FilterIconTask #1" and then "FilterIconTask
            // #2".
            return new Thread(r, "FilterIconTask #" + counter.getAndIncrement());
        }
    };

    protected ExecutorService executor;
    private Bitmap sourceBitmap;

    /**
     * Runs on the main looper, so view updates and cache access happen on the UI thread: 100
     * delivers a rendered icon, 101 clears the cache, 102 is a load request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                IconResult result = (IconResult) msg.obj;
                LocalFilterBO data = (LocalFilterBO) result.view.getTag();

                // The view may have been rebound to another filter while rendering ran, so the
                // package-name check drops stale results instead of showing an icon on the wrong
                // item.
                if (result.bitmap != null && !result.bitmap.isRecycled() && result.view != null && data != null && result.filter != null && result.filter.getPackageName().equals(data.getPackageName())) {
                    result.view.setImageBitmap(result.bitmap);
                    iconCache.put(data.getPackageName(), result.bitmap);
                }
            } else if (msg.what == 101) {
                //清空
                iconCache.clear();
            } else if (msg.what == 102) {
                IconResult result = (IconResult) msg.obj;
                ImageView view = result.view;
                LocalFilterBO filter = result.filter;
                Bitmap bimtap = iconCache.get(filter.getPackageName());
                if (bimtap == null || bimtap.isRecycled()) {
                    // submit after shutdown would throw RejectedExecutionException, so requests
                    // that arrive after release are dropped.
                    if (!executor.isShutdown()) {
                        executor.submit(new IconLoadTask(view, filter));
                    }
                } else {
                    view.setImageBitmap(bimtap);
                }
            }

        }
    };

    class IconLoadTask implements Runnable {
        /**
         * A weak reference keeps a queued task from holding a discarded view alive.
         */
        private final WeakReference<ImageView> viewRef;
        private LocalFilterBO filter;

        public IconLoadTask(ImageView view, LocalFilterBO filter) {
            this.viewRef = new WeakReference<ImageView>(view);
            this.filter = filter;
        }

        @Override
        public void run() {
            if (filter != null) {
                ImageView view = viewRef.get();
                // The tag is read again at run time because the view may have been rebound since
                // the request was queued.
                LocalFilterBO data = view != null ? (LocalFilterBO) view.getTag() : null;
                synchronized (lock) {
                    // Skips the render when no thumbnail is set, the view is gone, or the view now
                    // shows a different filter.
                    if (sourceBitmap != null && view != null && data != null && filter != null && data.getPackageName().equals(filter.getPackageName())) {
                        GPUImageFilter imageFilter = FilterHelper.createFilter(activity, filter);
                        if (imageFilter instanceof IDynamicFilter) {
                            ((IDynamicFilter) imageFilter).setUpdateOn(false);
                        }
                        gpuImage.setFilter(imageFilter, false);
                        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                        // The bitmap goes back to the main thread rather than being set here,
                        // because views may only be changed on the UI thread.
                        Message msg = Message.obtain(handler, 100);
                        IconResult result = new IconResult();
                        result.bitmap = bitmap;
                        result.view = view;
                        result.filter = filter;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    protected class IconResult {
        Bitmap bitmap;
        ImageView view;
        LocalFilterBO filter;
    }


    public FilterIconLoader(AbsMediaEditActivity activity) {
        this.activity = activity;
        executor = Executors.newSingleThreadExecutor(threadFactory);
        // Capacity 100, load factor 0.5, access order: each get moves an entry to the end. When a
        // 101st key is added, the least recently used entry is removed, so the map holds at most
        // 100 icons.
        iconCache = new LinkedHashMap<String, Bitmap>(100, 0.5f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                if (size() > 100) {
                    return true;
                }

                return super.removeEldestEntry(eldest);
            }
        };

        // Icons are square, with both sides taken from one dimension resource.
        iconHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.dp);
        iconWidth = iconHeight;
        iconRect = new Rect(0, 0, iconWidth, iconHeight);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gpuImage = new GPUImage(activity, false);
    }

    /**
     * Icons render only after a non-null bitmap is passed here, because tasks skip work while
     * sourceBitmap is null. A new bitmap queues a cache clear because the cached icons came from
     * the old image. Null turns rendering off.
     */
    public void drawPreview(Bitmap bitmap) {
        synchronized (lock) {
            if (bitmap == null) {
                sourceBitmap = null;
            } else {
                handler.sendEmptyMessage(101);
                sourceBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // adjust the source area to a 1:1 ratio
                BitmapTransformer.cropToRatio(rect, 1.0f);
                Canvas canvas = new Canvas(sourceBitmap);
                canvas.drawBitmap(bitmap, rect, iconRect, paint);
            }
        }
    }

    /**
     * Posts to the handler, so the cache lookup and task submission run on the main thread
     * whichever thread calls. A null view or filter is ignored.
     */
    public void loadIcon(ImageView view, LocalFilterBO filter) {
        if (filter != null && view != null) {
            Message msg = Message.obtain(handler, 102);
            IconResult result = new IconResult();
            result.view = view;
            result.filter = filter;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * shutdownNow interrupts the worker and discards queued tasks. Taking the lock waits for a
     * render in progress, and the tasks that follow then skip their work.
     */
    public void release() {
        try {
            executor.shutdownNow();
            iconCache.clear();
            synchronized (lock) {
                sourceBitmap = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
