package com.prilelin.manlyphotoeditor.store.module;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

/**
 * A recommended app shown in the store; tapping it opens its Google Play address.
 */
public class AppBean extends ExtraNetBean {
    private String gpUrl;
    private String appName;
    private int iconId;

    public String getGpUrl() { return gpUrl; }

    public String getAppName() { return appName; }

    public int getIconId() { return iconId; }
}
