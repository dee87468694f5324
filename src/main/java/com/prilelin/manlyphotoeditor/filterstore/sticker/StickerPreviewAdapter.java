/*
 * Adapts a sticker pack's image names to image cells sized by the caller. The constructor reads
 * the URLs from the bean and decides once whether cells load through a BannerImageCache built for
 * that bean or straight from their URLs. getView creates a KPNetworkImageView for each new cell
 * and rebinds recycled ones. clearCache releases the cache when one was created.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.filterstore.store.BannerImageCache;

public class StickerPreviewAdapter extends ArrayAdapter {
    private Activity activity;
    private String[] urls;
    private boolean useCache;
    private BannerImageCache bannerCache;
    private int itemWidth, itemHeight;
    private StickerNetBean bean;

    @Override
    public Object getItem(int position) {
        return getUrlAt(position);
    }

    public StickerPreviewAdapter(Activity activity, StickerNetBean bean, int itemWidth, int itemHeight) {
        // The same array is passed to ArrayAdapter and kept as urls. getCount, getItem and isEmpty
        // are overridden to read urls directly.
        super(activity, 0, bean.getStickerImageUrls());
        this.activity = activity;
        urls = bean.getStickerImageUrls();
        this.bean = bean;
        // local and built-in stickers load their images through the cache
        if (bean instanceof StickerLocalBean || bean instanceof StickerInnerBean) {
            this.bannerCache = new BannerImageCache(bean);
            this.useCache = true;
        } else {
            // On this path bannerCache stays null, which clearCache checks for and callers of
            // getBannerCache must handle.
            this.useCache = false;
        }
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        if (urls != null) {
            return urls.length;
        }
        return 0;
    }

    public String getUrlAt(int position) {
        // Positions at or past the end return null rather than throwing.
        if (position < urls.length) {
            return urls[position];
        } else {
            return null;
        }
    }

    @Override
    public boolean isEmpty() {
        return urls == null || urls.length == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // New cells get fit-center scaling and the caller's fixed width and height. Recycled cells
        // keep those settings, so only the image is rebound.
        if (v == null) {
            v = new KPNetworkImageView(activity);
            ((KPNetworkImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);
            v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        }
        String url = urls[position];
        KPNetworkImageView imageView = (KPNetworkImageView) v;
        // The cell is tagged with the URL it now shows, and the tag is set before loading starts.
        imageView.setTag(url);
        if (useCache) {
            bannerCache.display(imageView, url);
        } else {
            // The placeholder color is set first. Then the URL is reset to null before the real
            // one is assigned, so each bind sets the URL anew even when the recycled cell already
            // held it.
            imageView.setDefaultImageResId(R.color.store_default_color);
            imageView.setImageUrl(null);
            imageView.setImageUrl(url);
        }
        return v;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public BannerImageCache getBannerCache() {
        return bannerCache;
    }

    /**
     * The null check covers network beans, for which no cache was built.
     */
    public void clearCache() {
        if (bannerCache != null) {
            bannerCache.clear();
        }
    }
}
