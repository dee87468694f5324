package com.prilelin.manlyphotoeditor.filterstore.theme;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

/**
 * A theme package in the store; it is installed as an app and applied through ThemeManager.
 */
public class ThemeNetBean extends ExtraNetBean {
}
