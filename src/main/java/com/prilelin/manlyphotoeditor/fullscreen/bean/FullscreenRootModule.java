package com.prilelin.manlyphotoeditor.fullscreen.bean;

/**
 * The ad module the fullscreen ad is requested from.
 */
public class FullscreenRootModule {
    private int moduleId;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }
}
