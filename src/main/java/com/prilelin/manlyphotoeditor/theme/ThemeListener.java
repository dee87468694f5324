package com.prilelin.manlyphotoeditor.theme;

/**
 * Theme and sticker events that ThemeManager delivers to each added listener.
 */
public interface ThemeListener {
    void themeChanged(String str);

    void currentThemeUpdated(String str);

    void themeUninstalled(String str);

    void themeInstalled(String str);

    void stickerUninstalled(String str);

    void stickerInstalled(String str);
}
