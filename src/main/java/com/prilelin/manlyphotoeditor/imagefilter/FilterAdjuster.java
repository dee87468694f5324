package com.prilelin.manlyphotoeditor.imagefilter;

import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageWhiteBalanceAndToneCurveFilter;

/** Maps 0..100 beautify progress onto the white-balance/tone filter: 0 leaves the image as is. */
public class FilterAdjuster {
    private final GPUImageWhiteBalanceAndToneCurveFilter filter;

    public FilterAdjuster(GPUImageWhiteBalanceAndToneCurveFilter filter) {
        this.filter = filter;
    }

    /** Saturation 1.0 at 0 up to 1.2 at 100, with a slight warming (up to 5300 K). */
    public void setSaturation(int progress) {
        filter.setSaturation(1f + 0.2f * progress / 100f);
        filter.setTemperature(5000f + 3f * progress);
    }

    /** Midtone lift from 0 at 0 up to 0.1 at 100. */
    public void setContrast(int progress) {
        filter.setToneCurve(0.1f * progress / 100f);
    }
}
