/*
 * Builds a fresh root module carrying the fixed module id that the inside provider installs on
 * preload.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import com.prilelin.manlyphotoeditor.fullscreen.bean.FullscreenRootModule;

public class FullscreenModuleFactory {

    public static FullscreenRootModule createRootModule() {
        FullscreenRootModule rootModule = new FullscreenRootModule();
        rootModule.setModuleId(7677);
        return rootModule;
    }
}
