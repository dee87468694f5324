/*
 * Stand-in for a ViewPager page transformer: the centred page is full size and its neighbours
 * shrink linearly to minScale one page away.
 */
package com.view.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - distance * (1f - minScale);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
