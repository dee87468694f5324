package com.prilelin.manlyphotoeditor.store.pip;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

/**
 * A picture-in-picture frame pack in the store. Images are '##'-separated preview URLs.
 */
public class PipNetBean extends ExtraNetBean {
    private String images;
    private String category;
    private String color;
    private int lockType;

    public String getImages() {
        return images;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public int getLockType() {
        return lockType;
    }
}
