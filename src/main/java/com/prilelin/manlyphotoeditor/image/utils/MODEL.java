package com.prilelin.manlyphotoeditor.image.utils;

/**
 * Where a sticker is first placed: CENTER puts it in the middle of the image.
 */
public enum MODEL {
    CENTER
}
