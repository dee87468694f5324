package com.prilelin.manlyphotoeditor.store.module;

/**
 * A child module listed by a root module (one store tab), with its "more" button action.
 */
public class StoreChildModuleBean {
    int moduleId;
    String moduleName;
    StoreModuleBtnInfo btnInfo;

    public int getModuleId() { return moduleId; }

    public String getModuleName() { return moduleName; }

    public StoreModuleBtnInfo getBtnInfo() { return btnInfo; }
}
