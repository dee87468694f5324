package com.prilelin.manlyphotoeditor.imagefilter.filter;

/** A filter that changes by itself over time (animated); previews switch the updates off. */
public interface IDynamicFilter {
    void setUpdateOn(boolean updateOn);
}
