/*
 * Returns the version code and name that were fixed into the generated BuildConfig at build time.
 */
package com.prilelin.manlyphotoeditor.appinfo;

import com.prilelin.manlyphotoeditor.BuildConfig;

public class VersionUtil {

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
