/*
 * Shows an image loaded from a URL. setImageUrl records the URL and shows the default image, then
 * decodes the image on a shared two-thread pool and posts the result to the main thread. The
 * posted step applies the result only if the view's current URL still equals the one requested, so
 * only the latest request shows. On success the loaded-image listener sees the bitmap before it is
 * set; on failure the error image is set.
 */
package com.prilelin.manlyphotoeditor.filterstore.imageloade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows an image from a URL (http or file): the default image while it loads or
 * when there is no URL, the error image when loading fails.
 */
public class KPNetworkImageView extends ImageView {
    /**
     * Shared by all instances, so at most two loads run at once and the rest queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    /**
     * Delivers results on the main looper, where the view may be touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int defaultImageResId, errorImageResId;
    /**
     * The latest requested URL, compared in the posted step. It is also updated for an empty URL,
     * so results of earlier pending loads are then dropped.
     */
    private String url;
    private ImageLoadedListener imageLoadedListener;

    public KPNetworkImageView(Context context) {
        this(context, null);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorImageResId = resId;
    }

    /** Told each loaded bitmap before it is shown. */
    public void setImageLoadedListener(ImageLoadedListener listener) {
        imageLoadedListener = listener;
    }

    public void setImageUrl(final String url) {
        this.url = url;
        // A zero id leaves the image the view already shows.
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        // For a null or empty URL nothing is loaded, so the view keeps the default image, or its
        // previous image if there is no default.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // URL.openStream handles both http and file URLs.
                    InputStream in = new URL(url).openStream();
                    try {
                        // decodeStream returns null for data it cannot decode, which leads to the
                        // same error-image path as an exception.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // shown as the error image
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(KPNetworkImageView.this.url)) {
                            return; // the view shows another URL by now
                        }
                        if (result != null) {
                            if (imageLoadedListener != null) {
                                // The listener's boolean result is ignored, and the bitmap is
                                // shown either way.
                                imageLoadedListener.onImageLoaded(result);
                            }
                            setImageBitmap(result);
                        } else if (errorImageResId != 0) {
                            setImageResource(errorImageResId);
                        }
                    }
                });
            }
        });
    }

    public interface ImageLoadedListener {
        boolean onImageLoaded(Bitmap bitmap);
    }
}
