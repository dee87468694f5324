package com.prilelin.manlyphotoeditor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.gdpr.core.GdprApi;

/**
 * The privacy-policy consent: stored here and submitted through the GDPR SDK. Users outside the EU
 * need none.
 */
public class ConsentManager {

    private static final String KEY_AGREED = "policy_agreed";
    private static final String KEY_SHOWN = "policy_shown";
    private static ConsentManager sInstance;

    private Context context;
    private SharedPreferences prefs;

    public static synchronized ConsentManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConsentManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public boolean isOutsideEu() {
        return !GdprApi.isInEu();
    }

    public boolean hasConsent() {
        return prefs.getBoolean(KEY_AGREED, false);
    }

    /** Whether the app may go on: outside the EU, or the policy agreed. */
    public boolean isAccepted() {
        return isOutsideEu() || hasConsent();
    }

    /** In the EU an answer must be given before the app goes on. */
    public boolean isConsentRequired() {
        return !isOutsideEu();
    }

    public void requestConsent(Activity activity) {
        PolicyActivity.startPolicyActivity(activity, 2);
    }

    public void onPolicyShown() {
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
    }

    public void agreePolicy() {
        prefs.edit().putBoolean(KEY_AGREED, true).apply();
        GdprApi.submit(context, true, null);
    }

    /** Submits the current answer. */
    public void submitConsent(GdprApi.Callback callback) {
        GdprApi.submit(context, hasConsent(), callback);
    }

    /** Withdraws the consent given before and submits that. */
    public void resubmitConsent(GdprApi.Callback callback) {
        prefs.edit().putBoolean(KEY_AGREED, false).apply();
        GdprApi.submit(context, false, callback);
    }
}
