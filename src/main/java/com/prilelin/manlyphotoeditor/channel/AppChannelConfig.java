package com.prilelin.manlyphotoeditor.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The buy channel: the utm_source of the install referrer, "organic" when there is none. Nothing is
 * collected until collection is allowed (consent or outside the EU).
 */
public class AppChannelConfig {

    private static final String ORGANIC = "organic";
    private static AppChannelConfig sInstance;

    private SharedPreferences prefs;
    private boolean collectionAllowed;

    public static synchronized AppChannelConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AppChannelConfig();
        }
        return sInstance;
    }

    public void init(Context context, boolean collectionAllowed) {
        prefs = context.getSharedPreferences("app_channel", Context.MODE_PRIVATE);
        this.collectionAllowed = collectionAllowed;
    }

    public void start(Context context) {
        if (prefs == null) {
            init(context, true);
        }
        collectionAllowed = true;
    }

    /**
     * Stores the referrer's utm_source; the first one seen is kept as the original source.
     */
    public void setReferrer(String referrer) {
        if (!collectionAllowed || prefs == null || TextUtils.isEmpty(referrer)) {
            return;
        }
        String source = Uri.parse("?" + referrer).getQueryParameter("utm_source");
        if (TextUtils.isEmpty(source)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().putString("utm_source", source);
        if (!prefs.contains("first_utm_source")) {
            editor.putString("first_utm_source", source);
        }
        editor.apply();
    }

    public String getBuyChannel() {
        return prefs == null ? ORGANIC : prefs.getString("utm_source", ORGANIC);
    }

    /** "organic" or "paid", by the buy channel. */
    public String getUserFrom() {
        return ORGANIC.equals(getBuyChannel()) ? ORGANIC : "paid";
    }

    public boolean isUtmSourceChanged() {
        return prefs != null && prefs.contains("first_utm_source")
                && !prefs.getString("first_utm_source", "").equals(getBuyChannel());
    }
}
