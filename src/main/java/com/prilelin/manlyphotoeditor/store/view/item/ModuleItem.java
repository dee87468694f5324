/*
 * Store list title row wrapping a StoreChildModuleBean; its view type starts at 0 and its span
 * size is always 0, and StoreTitleItem reads the module name from it.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import com.prilelin.manlyphotoeditor.store.module.StoreChildModuleBean;

public class ModuleItem implements ItemData<StoreChildModuleBean> {
    private StoreChildModuleBean moduleBean;
    private int viewType;

    public ModuleItem() {
        viewType = 0;
    }

    public StoreChildModuleBean getModuleBean() {
        return moduleBean;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
