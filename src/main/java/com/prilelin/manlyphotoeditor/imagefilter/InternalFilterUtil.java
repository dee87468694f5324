package com.prilelin.manlyphotoeditor.imagefilter;

import com.prilelin.manlyphotoeditor.image.filter.DefaultFilters;

/**
 * Tells whether a filter package is one of the filters bundled with the app (the ones the filter
 * database is seeded with as built-in).
 */
public class InternalFilterUtil {

    public static boolean isInternalFilter(String pkg) {
        for (String p : DefaultFilters.packageNames) {
            if (p.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
}
