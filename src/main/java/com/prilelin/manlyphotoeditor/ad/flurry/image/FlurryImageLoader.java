package com.prilelin.manlyphotoeditor.ad.flurry.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a Flurry ad image URL into a view; an empty URL clears the view.
 */
public class FlurryImageLoader {
    private static FlurryImageLoader instance;

    public static synchronized FlurryImageLoader getInstance() {
        if (instance == null) {
            instance = new FlurryImageLoader();
        }
        return instance;
    }

    public void loadImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }
}
