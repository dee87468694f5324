/*
 * Millisecond lengths for the background task schedules, all shrunk a thousandfold in test mode so
 * hours pass in seconds.
 */
package com.prilelin.manlyphotoeditor.background;

import com.prilelin.manlyphotoeditor.debug.DebugFlags;

public class TaskIntervals {

    /**
     * use 0.001 for test only
     * <p>
     * 0.001 ---> 试验用
     * 1.0   ---> 发布用
     */
    public static final double timeScale = DebugFlags.isTestMode() ? 0.001 : 1.0;

    /**
     * Example: one hour is 3,600,000 ms in release and 3,600 ms in test mode; the int product, at
     * most 86,400,000 for a day, fits before the double scaling.
     */
    public static final long oneHour =
            (long) (1 * 60 * 60 * 1000 * timeScale);

    public static final long twoHours =
            (long) (2 * 60 * 60 * 1000 * timeScale);

    public static final long fourHours =
            (long) (4 * 60 * 60 * 1000 * timeScale);

    public static final long sixHours =
            (long) (6 * 60 * 60 * 1000 * timeScale);

    public static final long eightHours =
            (long) (8 * 60 * 60 * 1000 * timeScale);

    public static final long tenHours =
            (long) (10 * 60 * 60 * 1000 * timeScale);

    public static final long twelveHours =
            (long) (12 * 60 * 60 * 1000 * timeScale);

    public static final long oneDay =
            (long) (24 * 60 * 60 * 1000 * timeScale);

    public static final long fiveMinutes =
            (long) (5 * 60 * 1000 * timeScale);

}
