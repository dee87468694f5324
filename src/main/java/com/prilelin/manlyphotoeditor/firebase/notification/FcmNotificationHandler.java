/*
 * Turns the action and parameter strings of an incoming message into Android navigation: a view
 * intent for a URI, a store link, a Facebook page, or an explicit activity intent.
 * handleNotification reads both keys from the Bundle and dispatches on the action. applyParams is
 * shared by the URI and activity paths and decodes a "key=value&..." query into intent fields and
 * typed extras. The handler holds no state.
 */
package com.prilelin.manlyphotoeditor.firebase.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.jump.WebPageJumper;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.prilelin.manlyphotoeditor.utils.UrlOpener;

public class FcmNotificationHandler {

    private static final String TAG = "FcmNotification";

    private static FcmNotificationHandler instance;

    public static synchronized FcmNotificationHandler getInstance() {
        if (instance == null) {
            instance = new FcmNotificationHandler();
        }
        return instance;
    }

    private FcmNotificationHandler() {

    }

    /**
     * Returns true once a known action was dispatched, even if the launch then failed; false means
     * null data, an unknown action, or a parameter the open method refused.
     */
    public boolean handleNotification(Context context, Bundle data, boolean fromWebView) {
        if (data != null) {
            String action = data.getString(FcmNotificationKey.ACTION.getValue());
            String param = data.getString(FcmNotificationKey.PARAM.getValue());
            // hasValue filters out null and unknown actions before fromValue runs, so act is never
            // null in the branches below.
            if (FcmNotificationAction.hasValue(action)) {
                FcmNotificationAction act = FcmNotificationAction.fromValue(action);
                if (act == FcmNotificationAction.URI) {
                    return openUri(context, param);
                } else if (act == FcmNotificationAction.GP) {
                    return openStore(context, param);
                } else if (act == FcmNotificationAction.FB) {
                    return openFacebook(context, param);
                } else if (act == FcmNotificationAction.ACTIVITY) {
                    return openActivity(context, param, fromWebView);
                }
            }
        }
        return false;
    }

    public boolean handleNotification(Context context, Bundle data) {
        return handleNotification(context, data, false);
    }

    private boolean openUri(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        try {
            // The parameter may carry a URI and an option query separated by the literal "?#?#?",
            // as in "scheme:target?#?#?extra_internal_webview=true@B"; without the separator the
            // array has one element.
            String[] ss = param.split("\\?\\#\\?\\#\\?");
            String uri = ss[0];
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            // With no option query the whole parameter is parsed, which here equals ss[0].
            if (ss.length < 2) {
                Uri seg = Uri.parse(param);
                Intent intent = new Intent(Intent.ACTION_VIEW, seg);
                // Started from a Context that may not be an Activity, which requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // The options are decoded into a scratch intent just to read two boolean extras;
                // that intent goes to the jumper for an in-app page, otherwise a plain view intent
                // is started.
                Intent to = new Intent();
                applyParams(to, ss[1], false);
                if (to.getBooleanExtra("extra_internal_webview", false)) {
                    WebPageJumper.jump(context, to, ss[0], to.getBooleanExtra("extra_show_ad", false));
                } else {
                    Uri seg = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, seg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
        }
        // Still true when parsing or launching threw, as the error is only logged.
        return true;
    }

    private boolean openStore(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        UrlOpener.openUrl(context, param);
        return true;
    }

    /**
     * An empty parameter opens the Facebook home instead of failing, so this path always reports
     * success.
     */
    private boolean openFacebook(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            ActivityLauncher2.openFacebookHome(context);
        } else {
            ActivityLauncher2.openFacebookPage(context, param);
        }
        return true;
    }

    private boolean openActivity(Context context, String param, boolean fromWebView) {
        Intent intent = buildActivityIntent(context, param, fromWebView);
        if (intent != null) {
            try {
                // Adds new-task on top of any flags set by a _flags option, so the launch works
                // from a non-Activity context.
                intent.addFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
                Logger.error(TAG, "", e);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The parameter is "className?query"; "app.MainActivity?tab=2@I" gives an explicit intent with
     * int extra tab = 2, while a bare class name returns before applyParams and so gets no entry
     * marker extra.
     */
    private Intent buildActivityIntent(Context context, String param, boolean fromWebView) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        // Any text after a second "?" is ignored.
        String[] ss = param.split("\\?");
        String className = ss[0];
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (ss.length < 2) {
            return intent;
        }
        applyParams(intent, ss[1], fromWebView);
        return intent;
    }

    /**
     * Each "&" pair must split on "=" into exactly two parts, so "a", "a=" and "a=b=c" are
     * skipped. The keys _action, _type, _data, _flags and _package set intent fields, and _flags
     * replaces all flags. Other values need an "@" and a type letter B, I, D, F, L or S:
     * "count=5@I" puts int 5, "on=yes@B" puts false, and an unknown letter adds nothing.
     */
    public void applyParams(Intent intent, String param, boolean fromWebView) {
        String[] params = param.split("&");
        for (String p : params) {
            String[] parts = p.split("=");
            if (parts.length == 2) {
                if ("_action".equals(parts[0])) {
                    intent.setAction(parts[1]);
                } else if ("_type".equals(parts[0])) {
                    intent.setType(parts[1]);
                } else if ("_data".equals(parts[0])) {
                    try {
                        intent.setData(Uri.parse(parts[1]));
                    } catch (Throwable e) {
                        Logger.error(TAG, "", e);
                    }
                } else if ("_flags".equals(parts[0])) {
                    try {
                        //noinspection ResourceType
                        intent.setFlags(Integer.valueOf(parts[1]));
                    } catch (Throwable e) {
                        Logger.error(TAG, "", e);
                    }
                } else if ("_package".equals(parts[0])) {
                    intent.setPackage(parts[1]);
                } else {
                    try {
                        int symbolIndexTemp = -1;
                        // The "@" must sit after at least one character and before the last, so
                        // "@I" and "5@" are ignored; lastIndexOf lets the content itself contain
                        // "@".
                        if ((symbolIndexTemp = parts[1].lastIndexOf("@")) > 0 && symbolIndexTemp < parts[1].length() - 1) {
                            String type = parts[1].substring(symbolIndexTemp + 1);
                            String content = parts[1].substring(0, symbolIndexTemp);
                            if ("B".equals(type)) {
                                boolean value = Boolean.valueOf(content);
                                intent.putExtra(parts[0], value);

                            } else if ("I".equals(type)) {
                                int value = Integer.valueOf(content);
                                intent.putExtra(parts[0], value);

                            } else if ("D".equals(type)) {
                                double value = Double.valueOf(content);
                                intent.putExtra(parts[0], value);

                            } else if ("F".equals(type)) {
                                float value = Float.valueOf(content);
                                intent.putExtra(parts[0], value);

                            } else if ("L".equals(type)) {
                                long value = Long.valueOf(content);
                                intent.putExtra(parts[0], value);

                            } else if ("S".equals(type)) {
                                intent.putExtra(parts[0], content);
                            }
                        }
                    } catch (Throwable e) {
                        // A bad number such as "x@I" throws here; only that pair is skipped and
                        // the loop goes on.
                        Logger.warn(TAG, "", e);
                    }
                }
            }
        }
        // Runs after every pair, so these marker extras overwrite a same-named pair from the
        // query.
        if (fromWebView) {
            intent.putExtra("extra_is_webview_enter", true);
        } else {
            intent.putExtra("extra_is_firebase_enter", true);
        }
    }
}
