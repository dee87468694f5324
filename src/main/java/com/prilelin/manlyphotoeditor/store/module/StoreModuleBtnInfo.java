package com.prilelin.manlyphotoeditor.store.module;

/**
 * The "more" button of a module title: the action it opens.
 */
public class StoreModuleBtnInfo {
    String actValue;

    public String getActValue() { return actValue; }
}
