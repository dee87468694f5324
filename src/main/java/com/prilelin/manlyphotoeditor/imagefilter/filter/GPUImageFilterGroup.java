/*
 * Chains filters so that each added filter's output bitmap becomes the next one's input, and the
 * group returns the last output.
 */
package com.prilelin.manlyphotoeditor.imagefilter.filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Filters applied one after the other, in the order added. */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = src;
        for (GPUImageFilter f : filters) {
            out = f.apply(out);
        }
        // If no filter produced a different bitmap (an empty group, or every filter returned its
        // input), the inherited apply runs on the source instead.
        return out == src ? super.apply(src) : out;
    }
}
