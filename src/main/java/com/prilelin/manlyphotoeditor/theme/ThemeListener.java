/*
 * Callbacks that ThemeManager sends to registered screens when the active theme changes or theme
 * and sticker packages come and go.
 */
package com.prilelin.manlyphotoeditor.theme;

public interface ThemeListener {
    void themeChanged(String packageName);

    void currentThemeUpdated(String packageName);

    void themeUninstalled(String packageName);

    void themeInstalled(String packageName);

    void stickerUninstalled(String packageName);

    void stickerInstalled(String packageName);
}
