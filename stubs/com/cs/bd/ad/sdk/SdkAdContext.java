/* Stand-in for the vendor ad SDK's request context: the app context plus the activity the ad belongs to. */
package com.cs.bd.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class SdkAdContext extends ContextWrapper {
    private final Activity activity;

    public SdkAdContext(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean needPassActivity2FbNativeAd() {
        return true;
    }
}
