/*
 * Holds a mutable pair of integer x and y coordinates, both zero until set.
 */
package com.prilelin.manlyphotoeditor.image.emoji.bean;

public class EmojiPoint {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
