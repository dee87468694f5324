package com.prilelin.manlyphotoeditor.image.emoji.source;

import android.content.Context;
import android.content.res.Resources;

import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;
import com.prilelin.manlyphotoeditor.utils.FeatureSwitch;

/**
 * A pack held in plugin resources (an installed sticker app): string-array sticker_name lists its
 * drawables, string sticker_icon_name its icon, string app_name its name and bool need_buy whether
 * it must be paid for. With readLock false the pack counts as free.
 */
public class ResourceEmojiSource extends BaseEmojiItem {

    private boolean needBuy;

    public ResourceEmojiSource(Context context, String pkgName, boolean readLock) {
        this(pkgName, PluginResourceManager.getInstance().getResources(pkgName), readLock);
    }

    protected ResourceEmojiSource(String pkgName, Resources res, boolean readLock) {
        super(pkgName);
        resources = res;
        if (res == null) {
            return;
        }
        try {
            name = res.getString(res.getIdentifier("app_name", "string", pkgName));
        } catch (Exception e) {
            name = null;
        }
        try {
            emojiNames = res.getStringArray(res.getIdentifier("sticker_name", "array", pkgName));
            iconResId = res.getIdentifier(res.getString(res.getIdentifier("sticker_icon_name", "string", pkgName)), "drawable", pkgName);
        } catch (Exception e) {
            emojiNames = new String[0];
        }
        try {
            needBuy = readLock && res.getBoolean(res.getIdentifier("need_buy", "bool", pkgName));
        } catch (Exception e) {
            needBuy = false;
        }
    }

    public boolean isAvailable() {
        return resources != null;
    }

    /** Whether the pack is a paid one. */
    public boolean isEnabled() {
        return needBuy;
    }

    /** Whether the pack may be used (free, all resources free, or paid for). */
    public boolean getStatus() {
        return isUnlocked();
    }

    @Override
    public boolean isUnlocked() {
        return !needBuy || FeatureSwitch.isResourceFree() || ExtraDBHelper.getInstance().isPaid(packageName);
    }
}
