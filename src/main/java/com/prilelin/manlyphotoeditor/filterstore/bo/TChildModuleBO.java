/*
 * Serializable holder for a child module's integer settings, each kept in a private field behind a
 * plain getter and setter with no validation. Every value is 0 until set. TModulesBO keeps a list
 * of these as its children.
 */
package com.prilelin.manlyphotoeditor.filterstore.bo;

import java.io.Serializable;

public class TChildModuleBO implements Serializable{
    private int moduleId;

    private int dataType;

    private int layout;

    private int firstScreen;

    private int ptype;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getFirstScreen() {
        return firstScreen;
    }

    public void setFirstScreen(int firstScreen) {
        this.firstScreen = firstScreen;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

}
