/*
 * Serializable wrapper around a single TContentInfoBO, which stays null until setContentInfo is
 * called; TModulesBO lists these as its contents.
 */
package com.prilelin.manlyphotoeditor.filterstore.bo;

import java.io.Serializable;

public class TContentBO implements Serializable {

    private TContentInfoBO contentInfo;

    public TContentInfoBO getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(TContentInfoBO contentInfo) {
        this.contentInfo = contentInfo;
    }
}
