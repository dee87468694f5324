package com.prilelin.manlyphotoeditor.image.filter;

import com.prilelin.manlyphotoeditor.image.filters.FilterHelper;

/**
 * The filters bundled with the app, as the filter database is first filled with them (same
 * index = same filter): display names, built-in keys, package names and label colours.
 */
public class DefaultFilters {
    public static final String[] names = FilterHelper.filterLabels;
    public static final String[] imageNames = FilterHelper.filterNames;
    public static final String[] packageNames = FilterHelper.stylePluginPackages;
    public static final String[] colors = FilterHelper.filterColors;
}
