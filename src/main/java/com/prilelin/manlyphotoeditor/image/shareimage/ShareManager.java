package com.prilelin.manlyphotoeditor.image.shareimage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The share entry of the edit screens: the apps that take a shared image (or video), loaded ahead
 * of time by showShareEntry, and the share itself.
 */
public class ShareManager {
    private static ShareManager instance;
    private List<ShareImageItem.ShareItemData> targets = new ArrayList<ShareImageItem.ShareItemData>();
    private boolean video;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    private static String mimeType(boolean video) {
        return video ? "video/*" : "image/*";
    }

    /** Loads the share targets for images, or videos when video is true. */
    public synchronized void showShareEntry(Activity activity, boolean video) {
        this.video = video;
        List<ShareImageItem.ShareItemData> list = ShareImageTools.queryShareTools(activity, mimeType(video));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (activity.getPackageName().equals(list.get(i).getPkgName())) {
                list.remove(i);
            }
        }
        targets = list;
    }

    public synchronized List<ShareImageItem.ShareItemData> getTargets() {
        return targets;
    }

    /** Sends the uri to the target, or through the system chooser when target is null. */
    public boolean share(Context context, Uri uri, ShareImageItem.ShareItemData target) {
        if ("file".equals(uri.getScheme())) {
            // Another app may not be handed a file:// address: it gets the file's content address.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType(video));
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = target == null || target.getPkgName() == null ? Intent.createChooser(send, null)
                : send.setComponent(new ComponentName(target.getPkgName(), target.getClassName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
