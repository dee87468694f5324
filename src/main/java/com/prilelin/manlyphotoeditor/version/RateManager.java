package com.prilelin.manlyphotoeditor.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.pref.PrefManager;

/**
 * The "rate us" prompt. Uses that count (downloads, shots, saves) are recorded; once
 * USES_PER_PROMPT more uses have been made since the last prompt, a screen may show it, until the
 * user has rated.
 */
public class RateManager {

    public enum TYPE {
        ACTIVITY_MAIN
    }

    static final int USES_PER_PROMPT = 3;
    private static final String KEY_RATED = "rated";
    private static final String KEY_USES = "uses";
    private static final String KEY_PROMPTED_AT = "prompted_at";

    private static SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public static boolean isRated() {
        return prefs().getBoolean(KEY_RATED, false);
    }

    public static void setRated() {
        prefs().edit().putBoolean(KEY_RATED, true).apply();
    }

    /** Records one use that counts toward the prompt (a download started, a photo taken or saved). */
    public static void promptRate() {
        prefs().edit().putInt(KEY_USES, prefs().getInt(KEY_USES, 0) + 1).apply();
    }

    public static boolean shouldShow(Activity activity, TYPE type) {
        SharedPreferences p = prefs();
        return !activity.isFinishing() && !p.getBoolean(KEY_RATED, false)
                && p.getInt(KEY_USES, 0) - p.getInt(KEY_PROMPTED_AT, 0) >= USES_PER_PROMPT;
    }

    /** Shows the prompt; "Rate now" rates the app through PrefManager.rateApp. */
    public static void show(final Activity activity, TYPE type) {
        SharedPreferences p = prefs();
        p.edit().putInt(KEY_PROMPTED_AT, p.getInt(KEY_USES, 0)).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefManager.getInstance().rateApp(activity, new Handler());
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    /** Opens the app's page in the store app, or in the browser when there is no store app. */
    public static void openStorePage(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
