/*
 * Shows one emoji's icon in a padded grid cell: setItemData keeps the emoji's data and asks
 * EmojiManager to load its icon in the background, and setIconBitmap shows a bitmap it is given.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;

/**
 * One cell of the emoji grid: shows the icon of its emoji, loaded in the background.
 */
public class EmojiItem extends ImageView {

    private EmojiItem2 itemData;

    public EmojiItem(Context context, int paddingH, int paddingV) {
        super(context);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setItemData(EmojiItem2 item) {
        itemData = item;
        // Clears the old icon first, so a reused cell stays blank until the new icon is set, not
        // showing the previous emoji; a null item leaves the cell blank.
        setImageDrawable(null);
        if (item != null) {
            EmojiManager.getInstance().loadBitmapInto(this, item);
        }
    }

    public EmojiItem2 getItemData() {
        return itemData;
    }

    public void setIconBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
