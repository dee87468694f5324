/*
 * Opens a URL with whatever app accepts ACTION_VIEW for it and reports whether one was found.
 */
package com.prilelin.manlyphotoeditor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prilelin.manlyphotoeditor.log.Logger;

public class UrlOpener {

    /**
     * Opens a link with the app that handles it (browser, store). False when none does.
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught; the url is logged together with the exception.
            Logger.warn("UrlOpener", url, e);
            return false;
        }
    }
}
