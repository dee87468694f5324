package com.prilelin.manlyphotoeditor.theme;

import android.os.Bundle;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;

/**
 * Adds install and uninstall events from ResourceInstallHelper to the theme events. Each event is
 * dispatched by package prefix to a per-type hook.
 */
public class ZipInstalledNotifyActivity extends CustomThemeActivity {

    protected boolean hasResourceInstalled;
    /**
     * Registered in onCreate and unregistered in onDestroy, so callbacks arrive only while the
     * activity exists.
     */
    private ResourceInstallHelper.ResourceListener resourceListener = new ResourceInstallHelper.ResourceListener() {
        @Override
        public void onResourceInstalled(final String str) {
            // Hooks always run on the UI thread, whatever thread reports the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(str)) {
                        // Set for any non-empty name, even one that matches none of the prefixes
                        // below.
                        hasResourceInstalled = true;
                        if (str.startsWith("com.prilelin.manlyphotoeditor.extra.sticker") || "com.prilelin.manlyphotoeditor.extra.emoji".equals(str)) {
                            // false marks events from ResourceInstallHelper; package broadcasts
                            // arriving through ThemeListener pass true.
                            onStickerInstalled(str, false);
                        } else if (str.startsWith("com.prilelin.manlyphotoeditor.extra.theme")) {
                            onThemeInstalled(str, false);
                        } else if (str.startsWith("com.prilelin.manlyphotoeditor.imagefilter.plugins")) {
                            onFilterInstalled(str);
                        } else if (str.startsWith("com.prilelin.manlyphotoeditor.pipframe")) {
                            onPipInstalled(str);
                        }else if (str.startsWith("com.prilelin.manlyphotoeditor.extra.magazine")) {
                            onTempletInstalled(str);
                        } else if (str.startsWith("com.prilelin.manlyphotoeditor.extra.arlook")) {
                            onArModelInstalled(str);
                        }
                        // Subclass hook, called after the type-specific one.
                        setHasResourceInstall();
                    }
                }
            });
        }

        @Override
        public void onResourceUninstalled(final String str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uninstalls leave hasResourceInstalled unchanged and do not call
                    // setHasResourceInstall.
                    if (!TextUtils.isEmpty(str)) {
                        if (str.startsWith("com.prilelin.manlyphotoeditor.extra.sticker") || "com.prilelin.manlyphotoeditor.extra.emoji".equals(str)) {
                            onStickerUninstalled(str, false);
                        } else if (str.startsWith("com.prilelin.manlyphotoeditor.extra.theme")) {
                            onThemeUninstalled(str, false);
                        } else if(str.startsWith("com.prilelin.manlyphotoeditor.imagefilter.plugins")){
                            onFilterUninstalled(str);
                        } else if(str.startsWith("com.prilelin.manlyphotoeditor.pipframe")){
                            onPipUninstalled(str);
                        }else if(str.startsWith("com.prilelin.manlyphotoeditor.extra.magazine")){
                            onTempletUninstalled(str);
                        }else if(str.startsWith("com.prilelin.manlyphotoeditor.extra.arlook")){
                            onArModelUninstalled(str);
                        }
                    }
                }
            });
        }
    };

    public boolean isHasResourceInstall() {
        return this.hasResourceInstalled;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ResourceInstallHelper.registerListener(this, this.resourceListener);
    }

    protected void onDestroy() {
        super.onDestroy();
        ResourceInstallHelper.unregisterListener(this, this.resourceListener);
    }

    public void setHasResourceInstall() {
    }

    public void onArModelInstalled(String str) {
    }

    public void onPipInstalled(String str) {
    }

    public void onFilterInstalled(String str) {
    }

    public void onTempletInstalled(String str) {
    }

    public void onPipUninstalled(String str) {
    }

    public void onFilterUninstalled(String str) {
    }

    public void onTempletUninstalled(String str) {
    }

    public void onArModelUninstalled(String str) {
    }
}
