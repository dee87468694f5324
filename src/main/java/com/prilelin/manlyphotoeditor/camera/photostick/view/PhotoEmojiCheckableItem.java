/*
 * A grid cell that inflates a checkable sticker icon, themes it from the hosting activity, and
 * shows the emoji drawable for a sticker package. setPackageName both records the package and
 * loads its icon through PhotoStickerManager, while setPkgName only records it. The context given
 * to the constructor must be a CustomThemeActivity, because initialisation casts it to read theme
 * colours.
 */
package com.prilelin.manlyphotoeditor.camera.photostick.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.camera.photostick.PhotoStickerManager;
import com.prilelin.manlyphotoeditor.image.edit.CheckableImageView;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

public class PhotoEmojiCheckableItem extends RelativeLayout{
    /**
     * Public so callers can reach the icon view directly; it is assigned during construction by
     * initViews.
     */
    public CheckableImageView mIcon;
    private String packageName;

    public PhotoEmojiCheckableItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        // attachToRoot is true, so the inflated children are added to this layout and findViewById
        // on the next line can find the icon.
        LayoutInflater.from(getContext()).inflate(R.layout.bl, this,true);
        mIcon = (CheckableImageView) findViewById(R.id.h8);
        // The casts throw ClassCastException if this view was created with any context that is not
        // a CustomThemeActivity.
        doThemeChanged(((CustomThemeActivity) getContext()).getPrimaryColor(),((CustomThemeActivity) getContext()).getEmphasisColor());
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String pkgName) {
        packageName = pkgName;
        // Replaces the icon image each time, using the drawable PhotoStickerManager returns for
        // this package name.
        mIcon.setImageDrawable(PhotoStickerManager.getInstance().getEmojiDrawable(getContext(),packageName));
    }

    public void setPkgName(String pkgName){
        // Stores the name without reloading the icon, for cases where the image is already set or
        // set elsewhere.
        packageName = pkgName;
    }

    public void setChecked(boolean value) {
        mIcon.setChecked(value);
    }

    public void doColorUIChange(int primaryColor, int emphasisColor) {
        mIcon.doColorUIChange(primaryColor, emphasisColor);
    }

    public void doThemeChanged(int primaryColor, int emphasisColor) {
        // The checked background comes from the activity's theme lookup for the two colour
        // resources, not from the method's parameters.
        mIcon.setThemeBackgroundColor(0,((CustomThemeActivity)getContext()).getThemeColor(R.color.image_edit_checked_bg_color,R.color.accent_color));
    }
}
