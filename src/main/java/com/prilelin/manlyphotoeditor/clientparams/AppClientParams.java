/*
 * Supplies the dynamic-loading update library with this app's client details: install time from
 * AdConfig, an upgrade flag that is the inverse of the new-user setting, and fixed cid and
 * entrance id strings.
 */
package com.prilelin.manlyphotoeditor.clientparams;

import com.cs.bd.dyload.update.AbsClientParams;
import com.prilelin.manlyphotoeditor.ad.AdConfig;
import com.prilelin.manlyphotoeditor.utils.SettingsUtil;

public class AppClientParams extends AbsClientParams {
    @Override
    public long getInstalledTime() {
        return AdConfig.getInstallTime();
    }

    @Override
    public boolean getIsUpgrade() {
        // A user who is not new counts as an upgrade, so a fresh install reports false.
        return !SettingsUtil.isNewUser();
    }

    @Override
    public String getCid() {
        return "256";
    }

    @Override
    public String getEntranceId() {
        return "1";
    }
}
