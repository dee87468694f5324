/*
 * Hosts one store list row and swaps its single child by row kind: ModuleItem shows a title,
 * ContentItem a content row, AdItem an ad view from AdViewFactory, and AppListItem an app row.
 * setData maps the item class to a view type, calls switchItem, then resizes and fills the child.
 * The title, content and app children are created lazily and kept, so switching back reuses them.
 * The child is rebuilt only when the view type changes.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.prilelin.manlyphotoeditor.ad.AdCloseListener;
import com.prilelin.manlyphotoeditor.ad.AdViewFactory;
import com.prilelin.manlyphotoeditor.store.util.StoreUtils;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;

public class StoreItemContainer extends FrameLayout {

    /**
     * Ad view built by the last switchItem call, or null when that call built none.
     */
    private View currentView;
    private StoreContentItem contentItem;
    private StoreTitleItem titleItem;
    private StoreAppContentItem appContentItem;
    private IStorePage.ClickListener listener;
    private AdCloseListener adLoader;
    /**
     * Position the content row was last laid out for; it starts at the constructor position.
     */
    private int lastPosition;
    // 1: title, 2: content, -1: ad, 3: app list
    private int viewType = 0;

    public StoreItemContainer(Context context, int position, IStorePage.ClickListener listener, AdCloseListener adLoader) {
        super(context);
        configure(position, listener, adLoader);
    }

    private void configure(int position, IStorePage.ClickListener listener, AdCloseListener adLoader) {
        setBackgroundColor(Color.WHITE);
        lastPosition = position;
        this.listener = listener;
        this.adLoader = adLoader;
    }

    /**
     * When type equals the current viewType, nothing is rebuilt, so an ad row keeps its existing
     * ad view. addView's -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    private void switchItem(ItemData itemData, int position, int type) {
        currentView = null;
        if (viewType != type) {
            removeAllViews();
            viewType = type;
            if (viewType == 1) {
                if (titleItem == null) {
                    titleItem = new StoreTitleItem(getContext(), listener);
                }
                addView(titleItem, -1, -2);
            } else if (viewType == 2) {
                if (contentItem == null) {
                    // Width and left margin come only from the item and position of the first
                    // content row; later rows adjust them through resetView or resetViewHeight.
                    int width = StoreUtils.getItemWidth(itemData, position);
                    int leftMargin = StoreUtils.getItemLeftMargin(itemData, position);
                    contentItem = new StoreContentItem(
                            getContext(),
                            position,
                            width,
                            -2,
                            width,
                            leftMargin,
                            StoreUtils.itemSpacing,
                            listener);
                }
                addView(contentItem, -1, -2);
            } else if (viewType == -1) {
                if (itemData instanceof AdItem) {
                    currentView = AdViewFactory.createAdView(
                            getContext(),
                            ((AdItem) itemData).getAdData().getAdContent(),
                            adLoader);
                    // A null ad view leaves the container empty for this row.
                    if (currentView != null) {
                        addView(currentView, -1, -2);
                    }
                }
            } else if (viewType == 3) {
                if (appContentItem == null) {
                    int width = StoreUtils.getItemWidth(itemData, position);
                    int leftMargin = StoreUtils.getItemLeftMargin(itemData, position);
                    appContentItem = new StoreAppContentItem(
                            getContext(),
                            position,
                            width,
                            -2,
                            width,
                            leftMargin,
                            StoreUtils.itemSpacing,
                            listener);
                }
                addView(appContentItem, -1, -2);
            }
        }
    }

    /**
     * Items of any other class leave the container unchanged.
     */
    public void setData(ItemData itemData, int position) {
        if (itemData instanceof ContentItem) {
            switchItem(itemData, position, 2);
            int width = StoreUtils.getItemWidth(itemData, position);
            int leftMargin = StoreUtils.getItemLeftMargin(itemData, position);
            // A new position gets a full resetView; the same position gets only resetViewHeight,
            // which takes no listener. Because lastPosition starts at the constructor position,
            // the first bind at that position takes the lighter path.
            if (position != lastPosition) {
                lastPosition = position;
                contentItem.resetView(
                        position,
                        width,
                        -2,
                        width,
                        leftMargin,
                        StoreUtils.itemSpacing,
                        listener);
            } else {
                contentItem.resetViewHeight(
                        position,
                        width,
                        -2,
                        width,
                        leftMargin,
                        StoreUtils.itemSpacing);
            }
            contentItem.setData((ContentItem) itemData, position);
        } else if (itemData instanceof ModuleItem) {
            switchItem(itemData, position, 1);
            // titleItem exists here, since switchItem creates it whenever it enters type 1.
            titleItem.setData((ModuleItem) itemData);
        } else if(itemData instanceof AdItem) {
            switchItem(itemData, position, -1);
        } else if(itemData instanceof AppListItem) {
            switchItem(itemData, position, 3);
            int width = StoreUtils.getItemWidth(itemData, position);
            int leftMargin = StoreUtils.getItemLeftMargin(itemData, position);
            // App rows are fully reset on every bind, with no position check.
            appContentItem.resetView(
                    position,
                    width,
                    -2,
                    width,
                    leftMargin,
                    StoreUtils.itemSpacing,
                    listener);
            appContentItem.setData((AppListItem) itemData, position);
        }
    }
}
