/*
 * Declares the abstract hooks a media edit screen must supply: toggling the filter-adjust switch,
 * applying a GPU filter, showing the inner bottom bar with a progress or a name, reading the seek
 * bar, showing the bottom bar and requesting a render.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.store.activity.StoreBaseActivity;

public abstract class AbsMediaEditActivity extends StoreBaseActivity {

    protected abstract void setFilterAdjustSwitchVisibility(int visibility);
    protected abstract void applyFilter(GPUImageFilter filter);
    protected abstract void showInsideBottomBarWithProgress(int progress, int progressTextColor);
    protected abstract void showInsideBottomBarWithName(String name);
    protected abstract int getSeekBarProgress();
    protected abstract void showBottomBar(boolean animation, int type);
    protected abstract void requestRender();
}
