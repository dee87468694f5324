/*
 * Supplies the in-app full-screen source. preload installs a new root module on the type-2 loader
 * and marks the user type, and the module is exposed only while both the ad switch and the stored
 * turn-on flag allow it.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.fullscreen.bean.FullscreenRootModule;
import com.prilelin.manlyphotoeditor.fullscreen.loader.FullscreenLoaderFactory;

public class InsideFullscreenProvider implements FullscreenProvider {

    private FullscreenRootModule rootModule;

    public InsideFullscreenProvider() {

    }

    @Override
    public void preload() {
        setRootModule(FullscreenModuleFactory.createRootModule());
        getPrefs().setUserType("b");
    }

    public boolean canShow() {
        return AdSwitch.isEnabled() && getPrefs().isTurnedOn();
    }

    /**
     * Null until preload has run, and null whenever canShow is false, which makes
     * FullscreenManager.canShow refuse.
     */
    @Override
    public FullscreenRootModule getRootModule() {
        if (canShow()) {
            return rootModule;
        } else {
            return null;
        }
    }

    public void setRootModule(FullscreenRootModule rootModule) {
        this.rootModule = rootModule;
        FullscreenLoaderFactory.get(2).setModules(rootModule, rootModule, true);
    }

    /**
     * Resolved through FullscreenPrefsCache on each call, so it is the same record
     * FullscreenManager reads.
     */
    @Override
    public FullscreenShowRecord getPrefs() {
        return FullscreenPrefsCache.getRecord(getPrefFileName());
    }

    @Override
    public void setSuspended(boolean suspended) {
        FullscreenManager.getInstance().setSuspended(suspended);
    }

    @Override
    public String getUserType() {
        return getPrefs().getUserType();
    }

    @Override
    public void release() {
        FullscreenManager.getInstance().release();
    }

    @Override
    public int getType() {
        return 3;
    }

    public String getPrefFileName() {
        return "fullscreen_inside_pref_file";
    }
}
