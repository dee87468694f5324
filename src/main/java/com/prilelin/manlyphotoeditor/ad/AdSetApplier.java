package com.prilelin.manlyphotoeditor.ad;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;

/**
 * Puts a loader's accepted ad types on its request.
 */
public class AdSetApplier {

    public static void apply(AdSdkParamsBuilder.Builder builder, AdSet adSet) {
        builder.supportAdTypeArray(adSet);
    }
}
