package com.prilelin.manlyphotoeditor.filterstore.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a sticker pack's icon: an app drawable for the built-in packs (the icon names it, decoded
 * once and kept), else the icon's URL.
 */
public class StickerImageLoader {

    private final Map<String, Bitmap> cache = new HashMap<>();

    public void display(KPNetworkImageView view, StickerNetBean bean) {
        String icon = bean.getIcon();
        int resId = icon == null ? 0 : view.getResources().getIdentifier(icon, "drawable", view.getContext().getPackageName());
        if (resId == 0) {
            view.setImageUrl(icon);
            return;
        }
        Bitmap bitmap = cache.get(icon);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
            cache.put(icon, bitmap);
        }
        view.setImageBitmap(bitmap);
    }

    public void clear() {
        cache.clear();
    }
}
