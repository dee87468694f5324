/*
 * Extends CustomThemeActivity with notifications from ResourceInstallHelper, registered in
 * onCreate and removed in onDestroy. Each install or uninstall callback is moved to the UI thread,
 * sorted by package-name prefix into sticker, theme, filter, pip frame, magazine or AR look, and
 * passed to the matching hook. Sticker and theme events reuse the inherited hooks with
 * installedApk set to false. An install also sets hasResourceInstalled and then calls
 * setHasResourceInstall, which subclasses can override.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.os.Bundle;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;

public class ZipInstalledNotifyActivity extends CustomThemeActivity {

    /**
     * Becomes true on the first install callback with a non-empty name; nothing in this class
     * clears it.
     */
    protected boolean hasResourceInstalled;
    private ResourceInstallHelper.ResourceListener resourceListener = new ResourceInstallHelper.ResourceListener() {
        @Override
        public void onResourceInstalled(final String packageName) {
            // The hooks run on the UI thread, whatever thread the helper calls from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(packageName)) {
                        hasResourceInstalled = true;
                        // The sticker test comes first and also covers the exact emoji package
                        // name. Names that match no prefix still set the flag and call
                        // setHasResourceInstall, but reach no specific hook.
                        if (packageName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker") || "com.prilelin.manlyphotoeditor.extra.emoji".equals(packageName)) {
                            onStickerInstalled(packageName, false);
                        } else if (packageName.startsWith("com.prilelin.manlyphotoeditor.extra.theme")) {
                            onThemeInstalled(packageName, false);
                        } else if (packageName.startsWith("com.prilelin.manlyphotoeditor.imagefilter.plugins")) {
                            onFilterInstalled(packageName);
                        } else if (packageName.startsWith("com.prilelin.manlyphotoeditor.pipframe")) {
                            onPipInstalled(packageName);
                        }else if (packageName.startsWith("com.prilelin.manlyphotoeditor.extra.magazine")) {
                            onTempletInstalled(packageName);
                        } else if (packageName.startsWith("com.prilelin.manlyphotoeditor.extra.arlook")) {
                            onArModelInstalled(packageName);
                        }
                        setHasResourceInstall();
                    }
                }
            });
        }

        @Override
        public void onResourceUninstalled(final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(packageName)) {
                        // Uses the same prefix order as installs; names that match nothing are
                        // ignored, and the install flag is left as it is.
                        if (packageName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker") || "com.prilelin.manlyphotoeditor.extra.emoji".equals(packageName)) {
                            onStickerUninstalled(packageName, false);
                        } else if (packageName.startsWith("com.prilelin.manlyphotoeditor.extra.theme")) {
                            onThemeUninstalled(packageName, false);
                        } else if(packageName.startsWith("com.prilelin.manlyphotoeditor.imagefilter.plugins")){
                            onFilterUninstalled(packageName);
                        } else if(packageName.startsWith("com.prilelin.manlyphotoeditor.pipframe")){
                            onPipUninstalled(packageName);
                        }else if(packageName.startsWith("com.prilelin.manlyphotoeditor.extra.magazine")){
                            onTempletUninstalled(packageName);
                        }else if(packageName.startsWith("com.prilelin.manlyphotoeditor.extra.arlook")){
                            onArModelUninstalled(packageName);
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
        // Paired with the unregister call in onDestroy, so the helper stops calling back into this
        // activity once it is destroyed.
        ResourceInstallHelper.registerListener(this, this.resourceListener);
    }

    protected void onDestroy() {
        super.onDestroy();
        ResourceInstallHelper.unregisterListener(this, this.resourceListener);
    }

    public void setHasResourceInstall() {
    }

    public void onArModelInstalled(String packageName) {
    }

    public void onPipInstalled(String packageName) {
    }

    public void onFilterInstalled(String packageName) {
    }

    public void onTempletInstalled(String packageName) {
    }

    public void onPipUninstalled(String packageName) {
    }

    public void onFilterUninstalled(String packageName) {
    }

    public void onTempletUninstalled(String packageName) {
    }

    public void onArModelUninstalled(String packageName) {
    }
}
