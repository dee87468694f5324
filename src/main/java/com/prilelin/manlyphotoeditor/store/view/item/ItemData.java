/*
 * Store list row contract: a view-type code and a grid span size.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

public interface ItemData<T> {
    int getViewType();
    int getSpanSize();
}
