/*
 * Stand-in for the vendor news SDK: init keeps its arguments; startNewsActivity opens the stand-in
 * news screen (NewsActivity, which the app manifest must declare). No news is fetched.
 */
package com.sdk.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NewsSDK {

    private static volatile boolean initialized;

    private NewsSDK() {
    }

    public static void init(Context context, int cid, int productId, String buyChannel, String channel, String key) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Callers pass the application context, hence the new-task flag for non-activity contexts. */
    public static void startNewsActivity(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
