/*
 * Reads build-time constants from the generated BuildConfig: the channel name, and whether this is
 * a debug build.
 */
package com.prilelin.manlyphotoeditor.appinfo;

import com.prilelin.manlyphotoeditor.BuildConfig;

/**
 * The build's distribution channel.
 */
public class ChannelUtil {

    public static String getChannel() {
        return BuildConfig.CHANNEL;
    }

    public static boolean isTestBuild() {
        return BuildConfig.DEBUG;
    }
}
