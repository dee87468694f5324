/*
 * Holds one emoji entry: a drawable resource id, its name, owning package, a numeric type, and
 * width and height. Each constructor fixes the type: 1 for a resource of the running app, the
 * caller's type for a drawable looked up by name in a given package, and 5 for a name-only entry.
 * Callers test the type through hasType.
 */
package com.prilelin.manlyphotoeditor.image.emoji.bean;

import android.content.res.Resources;

import com.prilelin.manlyphotoeditor.CameraApp;

public class EmojiItem2 {

    private int resId;

    private String name;

    private int type;

    private String packageName;

    public int getWidth() {
        return width;
    }

    private int width;

    public int getHeight() {
        return height;
    }

    private int height;

    private boolean available = false;

    public boolean isAvailable() {
        return available;
    }

    /**
     * The resId is used as given, and the package is the running application's, read from
     * CameraApp at construction.
     */
    public EmojiItem2(int resId, String name, int width, int height) {
        this.resId = resId;
        this.name = name;
        this.type = 1;
        this.packageName = CameraApp.getApplication().getPackageName();
        this.width = width;
        this.height = height;
    }

    public EmojiItem2(Resources res, String name, String packageName, int type, int width, int height) {
        this.name = name;
        this.type = type;
        // getIdentifier returns 0 when packageName has no drawable by that name.
        this.resId = res.getIdentifier(name, "drawable", packageName);
        this.packageName = packageName;

        this.width = width;
        this.height = height;
    }


    /**
     * No resource id is resolved here, so getResId returns 0.
     */
    public EmojiItem2(String name, String packageName, int width, int height) {
        this.name = name;
        this.type = 5;
        this.packageName = packageName;
        this.width = width;
        this.height = height;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean hasType(int emojiType) {

        return type == emojiType;
    }

    /** Whether the entry belongs to the "recently used" page; no source in this build marks entries so. */
    public boolean isRecent() {
        return false;
    }
}
