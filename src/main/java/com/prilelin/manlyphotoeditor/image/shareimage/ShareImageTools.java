/*
 * Finds the activities on the device that accept an ACTION_SEND of a given MIME type and wraps
 * each one as a ShareItemData; it can also start one chosen activity with plain text.
 * queryShareTools is the shared step: getTop3ShareTools trims its result to count and appends a
 * "more" entry with no package, getAllShareTextTools returns the whole text list, and ShareManager
 * calls it directly for images and videos. The helpers that can fail report it as false rather
 * than throwing.
 */
package com.prilelin.manlyphotoeditor.image.shareimage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.prilelin.manlyphotoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed-app checks, the share targets on this device, and text sharing to a chosen app.
 */
public class ShareImageTools {

    /**
     * Returns true only when the package manager knows pkgName. A null context or name gives false
     * without a lookup, and an unknown name is caught as NameNotFoundException.
     */
    public static boolean getAppIsInstalled(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends text to one activity of an app; false when it cannot be started. */
    public static boolean startCommonShareTextActivity(Activity activity, String pkgName, String className, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Naming the exact component skips the chooser. If the activity cannot be started,
        // startActivity throws, and that becomes false.
        intent.setComponent(new ComponentName(pkgName, className));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first count share targets for text (or images / videos), then a "more" entry with no
     * package that stands for the full list.
     */
    public static List<ShareImageItem.ShareItemData> getTop3ShareTools(Context context, int count, boolean isImage, boolean isVideo) {
        // isImage wins when both flags are true; with neither set, text targets are listed.
        List<ShareImageItem.ShareItemData> tools = queryShareTools(context, isImage ? "image/*" : isVideo ? "video/*" : "text/plain");
        // With count 3 and five targets, the first three are copied into a new list; with two
        // targets, both stay. The copy gives an independent list, so the add below does not write
        // through a subList view.
        if (tools.size() > count) {
            tools = new ArrayList<>(tools.subList(0, count));
        }
        // The "more" entry is always appended, so the result has at most count + 1 items and never
        // fewer than one.
        tools.add(new ShareImageItem.ShareItemData(null, null, context.getString(R.string.share_more),
                context.getResources().getDrawable(android.R.drawable.ic_menu_more)));
        return tools;
    }

    public static List<ShareImageItem.ShareItemData> getAllShareTextTools(Context context) {
        return queryShareTools(context, "text/plain");
    }

    static List<ShareImageItem.ShareItemData> queryShareTools(Context context, String mimeType) {
        PackageManager pm = context.getPackageManager();
        List<ShareImageItem.ShareItemData> tools = new ArrayList<>();
        // The order is whatever queryIntentActivities returns; nothing here sorts it.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType(mimeType), 0)) {
            // The label and icon are loaded right away for every target while the list is built.
            tools.add(new ShareImageItem.ShareItemData(info.activityInfo.packageName, info.activityInfo.name,
                    info.loadLabel(pm), info.loadIcon(pm)));
        }
        return tools;
    }
}
