package com.prilelin.manlyphotoeditor.store.util;

/**
 * Asks the host to load the current store page again (a re-selected tab or a tap on the failure view).
 */
public interface PageReselectListener {
    void onReselect();
}
