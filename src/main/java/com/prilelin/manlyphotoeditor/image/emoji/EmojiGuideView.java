package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.Context;
import android.view.View;

/**
 * A guide page of the emoji pager; destory() releases it when the pager drops the page.
 */
public class EmojiGuideView extends View {

    public EmojiGuideView(Context context) {
        super(context);
    }

    public void destory() {
        setBackground(null);
    }
}
