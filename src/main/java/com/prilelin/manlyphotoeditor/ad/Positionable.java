package com.prilelin.manlyphotoeditor.ad;

/**
 * A view that knows its position in its row.
 */
public interface Positionable {
    int getPosition();

    void setPosition(int position);
}
