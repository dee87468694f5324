/*
 * Builds the intent for WebPageActivity by copying the caller's extras, then setting the address
 * and an ad flag, and starts it.
 */
package com.prilelin.manlyphotoeditor.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a link inside the app, in WebPageActivity, with the extras of the given intent.
 */
public class WebPageJumper {

    public static void jump(Context context, Intent paramsIntent, String url, boolean showAd) {
        Intent intent = new Intent(context, WebPageActivity.class);
        if (paramsIntent != null && paramsIntent.getExtras() != null) {
            intent.putExtras(paramsIntent.getExtras());
        }
        // This is put after the copied extras, so any URL among them is overridden.
        intent.putExtra(WebPageActivity.EXTRA_URL, url);
        intent.putExtra("extra_show_ad", showAd);
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
