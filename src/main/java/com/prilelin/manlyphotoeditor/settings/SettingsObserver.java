package com.prilelin.manlyphotoeditor.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.base.setting.model.SettingItem;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.version.RateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays the remote-settings SDK's events to the screens that listen: a settings check starting
 * (onSettingChanged) and its result item (onSettingItemChanged). Events may come from any thread.
 */
public class SettingsObserver {

    /** Action of the app-settings / update check. */
    public static final int KEY_SETTINGS = 1;

    public interface AdManager {
        void onSettingChanged(int action);

        void onSettingItemChanged(SettingItem item, int action);
    }

    private static final SettingsObserver instance = new SettingsObserver();

    private final List<AdManager> listeners = new ArrayList<>();

    public static SettingsObserver getInstance() {
        return instance;
    }

    public synchronized void registerListener(AdManager listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(AdManager listener) {
        listeners.remove(listener);
    }

    /** Called by the settings SDK when a check with this action starts. */
    public void notifySettingChanged(int action) {
        for (AdManager l : copy()) {
            l.onSettingChanged(action);
        }
    }

    /** Called by the settings SDK with the result of a check. */
    public void notifySettingItemChanged(SettingItem item, int action) {
        for (AdManager l : copy()) {
            l.onSettingItemChanged(item, action);
        }
    }

    private synchronized List<AdManager> copy() {
        return new ArrayList<>(listeners);
    }

    /** Offers the update the item announces; "Update" opens the app's store page. */
    public void showUpdate(final Activity activity, SettingItem item) {
        if (item == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateManager.openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
