/*
 * A selectable emoji cell that inflates its layout into itself, holds a checkable icon and a cover
 * view, and carries the ContentInfo it stands for. Check state and color changes are passed on to
 * the icon. At creation it applies the theme's checked background, and it reads that color from
 * its context, which must be a CustomThemeActivity.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.image.edit.CheckableImageView;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

public class EmojiCheckableItem extends RelativeLayout{
    public CheckableImageView mIcon;
    public View mCover;
    private ContentInfo contentInfo;

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public EmojiCheckableItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bl, this, true);
        mIcon=(CheckableImageView)findViewById(R.id.h8);
        mCover=findViewById(R.id.ff);
        // The context is cast to CustomThemeActivity, so building the item from any other context
        // throws ClassCastException.
        doThemeChanged(((CustomThemeActivity)getContext()).getPrimaryColor(),
                ((CustomThemeActivity)getContext()).getEmphasisColor());
    }

    public void setChecked(boolean isChecked) {
        mIcon.setChecked(isChecked);
    }

    public void doColorUIChange(int primaryColor, int emphasisColor) {
        mIcon.doColorUIChange(primaryColor, emphasisColor);
    }

    public void doThemeChanged(int primaryColor, int emphasisColor) {
        // Both arguments go unused. The background color comes from the activity's theme lookup of
        // the two color resources.
        mIcon.setThemeBackgroundColor(0, ((CustomThemeActivity)getContext()).getThemeColor(R.color.image_edit_checked_bg_color, R.color.accent_color));
    }
}
