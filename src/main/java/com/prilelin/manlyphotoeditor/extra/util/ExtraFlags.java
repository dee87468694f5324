package com.prilelin.manlyphotoeditor.extra.util;

/**
 * The "store has new content" badge: whether it is set and which store tab it is for (1 filters).
 * Opening that tab clears it.
 */
public class ExtraFlags {
    private static volatile boolean flagSet;
    private static volatile int flagType;

    public static boolean isFlagSet() {
        return flagSet;
    }

    public static int getFlagType() {
        return flagType;
    }

    public static void setFlag(boolean set) {
        flagSet = set;
    }
}
