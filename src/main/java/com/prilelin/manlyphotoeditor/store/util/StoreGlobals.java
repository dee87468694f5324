package com.prilelin.manlyphotoeditor.store.util;

/**
 * Data handed between store screens; the store base activity clears it when it is destroyed.
 */
public class StoreGlobals {
    public static Object sharedData;
}
