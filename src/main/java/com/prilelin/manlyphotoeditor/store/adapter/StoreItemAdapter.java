/*
 * Lists store content rows after optional header views in a RecyclerView. Headers sit in a
 * SparseArrayCompat keyed by view type, starting at 100. Positions below the header count are
 * headers, and a content row's index is its adapter position minus that count. Non-header rows
 * share view type 1 and become either a StoreBannerItem or a StoreItemContainer, depending on the
 * banner flag. Partial updates arrive as a Bundle payload that patches the first ExtraNetBean of
 * the row's ContentItem.
 */
package com.prilelin.manlyphotoeditor.store.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prilelin.manlyphotoeditor.ad.AdCloseListener;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;
import com.prilelin.manlyphotoeditor.store.view.item.ContentItem;
import com.prilelin.manlyphotoeditor.store.view.item.ItemData;
import com.prilelin.manlyphotoeditor.store.view.item.StoreBannerItem;
import com.prilelin.manlyphotoeditor.store.view.item.StoreItemContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StoreItemAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<ContentItem> items;
    private IStorePage.ClickListener listener;
    /**
     * Set this before any holders are created; both row kinds share view type 1, and bindItem
     * casts itemView according to the current flag.
     */
    private boolean banner;
    private AdCloseListener adConfig;
    private int itemType;
    private int selectedPosition = -1;
    /**
     * Key is the header's view type, value is the header view itself; ascending key order gives
     * header order.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    public StoreItemAdapter(Activity activity, ArrayList<ContentItem> items, int itemType, IStorePage.ClickListener listener, int selectedPosition, AdCloseListener adConfig) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.itemType = itemType;
        this.selectedPosition = selectedPosition;
        this.banner = false;
        this.adConfig = adConfig;
    }

    public StoreItemAdapter(Activity activity, ArrayList<ContentItem> items, int itemType, IStorePage.ClickListener listener, AdCloseListener adConfig) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.itemType = itemType;
        this.selectedPosition = -1;
        this.banner = false;
        this.adConfig = adConfig;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(((ItemViewHolder) holder), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads(((ItemViewHolder) holder), position, payloads);
    }

    @NonNull
    public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // A header's view type returns its stored view, so each holder for that type wraps the
        // same single view instance.
        View childView = headerViews.get(viewType);
        if (childView != null) {
            return new ItemViewHolder(childView);
        }

        if (banner) {
            StoreBannerItem item = new StoreBannerItem(activity, listener);
            return new ItemViewHolder(item);
        }
        StoreItemContainer container = new StoreItemContainer(activity, itemType,
                listener, adConfig);
        return new ItemViewHolder(container);
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        // Header rows carry their own content, so there is nothing to bind.
        if (position < headerViews.size()) {
            return;
        }
        if (banner) {
            // With 2 headers, adapter position 5 reads items.get(3); the banner item receives the
            // adapter position, not the content index.
            ItemData item = items.get(position - headerViews.size());
            ((StoreBannerItem) holder.itemView).setData(item, position);
        } else {
            ItemData item = items.get(position - headerViews.size());
            ((StoreItemContainer) holder.itemView).setData(item, item.getSpanSize());
        }
    }

    public void bindItemWithPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default three-argument bind calls the two-argument onBindViewHolder, so
        // bindItem has already run once before the payload is examined.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            // Only the first Bundle in the payload list is read. The keys isInstalled, name,
            // preImageUrls and zipPath update the bean, and any other key is ignored.
            Bundle bundle = (Bundle) payloads.get(0);
            ItemData content = items.get(position - headerViews.size());
            ExtraNetBean item = null;
            if (content instanceof  ContentItem) {
                item = (ExtraNetBean) ((ContentItem) content).getContentList().get(0);
            }
            if (item != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    switch (key) {
                        case "isInstalled":
                            item.setInstalled((Boolean) bundle.get(key));
                            // Only banner rows refresh their view here; the other keys change the
                            // bean alone, which shows at the next full bind.
                            if (holder.itemView instanceof StoreBannerItem) {
                                ((StoreBannerItem) holder.itemView).setDownTextView(content);
                            }
                            break;
                        case "name":
                            item.setName((String) bundle.get(key));
                            break;
                        case "preImageUrls":
                            // The single URL string is wrapped into a one-element array.
                            item.setPreImageUrls(new String[]{(String) bundle.get(key)});
                            break;
                        case "zipPath":
                            item.setZipPath((String) bundle.get(key));
                            break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Header keys start at 100, so they never clash with the content view type 1.
            return headerViews.keyAt(position);
        }
        return 1;
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    public void addHeaderView(View headerView) {
        // The next key is one past the largest key: with headers 100 and 101 the next is 102, even
        // after 100 has been removed.
        int key = headerViews.size() == 0 ? 100 : headerViews.keyAt(headerViews.size() - 1) + 1;
        headerViews.put(key, headerView);
    }

    public void removeHeaderView(View headerView) {
        int index = headerViews.indexOfValue(headerView);
        // The header is found by matching the view instance; the adapter is not notified.
        headerViews.remove(headerViews.keyAt(index));
    }

    /**
     * The content rows: getItemCount less the header rows. A null list counts as 0 rows.
     */
    public int getDataSize() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // Headers are counted only when the list is non-null, so a null list shows no rows at
            // all.
            return items.size() + headerViews.size();
        }
        return 0;
    }

    public ItemData getItem(int position) {
        // Takes a content index, not an adapter position, so headers must be subtracted first.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    /**
     * Compares the first bean of each row with equals and removes matches without notifying the
     * adapter. The i-- keeps the row that shifts into slot i from being skipped.
     */
    public void removeStickerItem(StickerNetBean stickerNetBean) {
        for (int i = 0; i < items.size(); i++) {
            ContentItem contentItem = items.get(i);
            ExtraNetBean contentData = (ExtraNetBean) contentItem.getContentList().get(0);
            if (contentData.equals(stickerNetBean)) {
                items.remove(i);
                i--;
            }
        }
    }

    /**
     * Plain holder; code reaches the row view through itemView and casts it to the expected class.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
