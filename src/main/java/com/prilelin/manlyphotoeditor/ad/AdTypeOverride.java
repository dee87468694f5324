package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * Debug override of the accepted ad types: the ad source stored as "ad_type_override" in the debug
 * switches (-1, the default, is off); every show type of that source is accepted.
 */
public class AdTypeOverride {

    private static int getSource() {
        return CameraApp.getApplication().getSharedPreferences("debug_switches", Context.MODE_PRIVATE)
                .getInt("ad_type_override", -1);
    }

    public static boolean isEnabled() {
        return getSource() != -1;
    }

    public static void apply(AdSdkParamsBuilder.Builder builder) {
        builder.supportAdTypeArray(new AdSet.Builder()
                .add(new AdSet.AdType(getSource(), AdSet.ALL_ONLINE_AD_SHOW_TYPE)).build());
    }
}
