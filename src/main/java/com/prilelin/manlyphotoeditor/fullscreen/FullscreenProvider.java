/*
 * Contract for a full-screen source: its stored show record, root module, user type, suspension
 * and lifecycle hooks.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import com.prilelin.manlyphotoeditor.fullscreen.bean.FullscreenRootModule;

public interface FullscreenProvider {

    int getType();

    FullscreenShowRecord getPrefs();

    FullscreenRootModule getRootModule();

    String getUserType();

    void setSuspended(boolean suspended);

    void preload();

    void release();
}
