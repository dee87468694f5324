/*
 * Supplies the decode step of ImageLoader for one sticker pack, so display gets ImageLoader's
 * caching and its check of the view's tag. decode runs on the loader's background thread and picks
 * its source by the bean's type: an asset folder for a built-in pack, or plugin resources for
 * other packs.
 */
package com.prilelin.manlyphotoeditor.filterstore.store;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerInnerBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import java.io.InputStream;

/**
 * Image loader for the pictures of a sticker pack on this device: a built-in pack's images are
 * the files of its folder under assets/sticker (named without extension), an installed pack's are
 * drawables of its plugin resources.
 */
public class BannerImageCache extends ImageLoader {
    /**
     * Fixed for the life of the instance. The inherited cache belongs to this instance, so its
     * entries all come from this pack.
     */
    private final StickerNetBean bean;

    public BannerImageCache(StickerNetBean bean) {
        this.bean = bean;
    }

    public void display(ImageView view, String id) {
        loadImage(view, id);
    }

    @Override
    protected Bitmap decode(String id) {
        try {
            if (bean instanceof StickerInnerBean) {
                // The pack's package name gives the index of its asset folder.
                int index = StickerUtils.indexOfFreeSticker(bean.getPkgName());
                String folder = "sticker/" + StickerUtils.STICKER_ASSET_FOLDERS[index];
                for (String file : CameraApp.getApplication().getAssets().list(folder)) {
                    // The match uses the prefix id + ".", so id "a1" matches "a1.png" but not
                    // "a10.png". The first match in the listing order wins.
                    if (file.startsWith(id + ".")) {
                        InputStream in = CameraApp.getApplication().getAssets().open(folder + "/" + file);
                        try {
                            return BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                }
                // With no matching file the result is null, so nothing is cached or shown.
                return null;
            }
            // The archive is used when the bean has a zip path; otherwise the installed package is
            // used.
            Resources resources = bean.getZipPath() != null
                    ? PluginResourceManager.getInstance().getResources(bean.getZipPath(), bean.getPkgName())
                    : PluginResourceManager.getInstance().getResources(bean.getPkgName());
            if (resources == null) {
                return null;
            }
            int resId = resources.getIdentifier(id, "drawable", bean.getPkgName());
            // getIdentifier returns 0 when no drawable has that name.
            return resId == 0 ? null : BitmapFactory.decodeResource(resources, resId);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
