/*
 * Feeds a RecyclerView with sticker entries from a shared list of ContentInfo, drawing each row's
 * icon, download badge, progress ring and selection cover. Selection is kept in two places,
 * selectedInfo and each entry's own selected flag, and selectPackage, deselectCurrent and
 * resetSelection change both together. findPosition turns a package name into a row index through
 * positionCache and returns the item count when the name is absent, so each caller checks the
 * index against the list size before touching a row. Row updates go through notifyItemChanged,
 * which makes RecyclerView call onBindViewHolder again; a Bundle payload first copies icon or
 * zip-path changes into the entry and then rebinds the whole row.
 */
package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.prilelin.manlyphotoeditor.AttributeIds;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.availability.AvailabilityChecker;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiManager;
import com.prilelin.manlyphotoeditor.ui.CircleProgressView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The caller's list itself, not a copy; its entries are changed in place (selected flag,
     * progress, icon, zip path) and read by position on every bind.
     */
    private List<ContentInfo> contentInfos;


    /**
     * Receives row clicks; while it is null, clicks do nothing.
     */
    private OnItemClickListener listener;

    /**
     * 通过包名关联位置缓存
     */
    private Map<String, Integer> positionCache = new HashMap<>();

    /**
     * Entry whose row gets the selection frame; set to the first entry on construction and by
     * resetSelection, and null when the list is empty. Rows match it by package name, so entries
     * sharing a package name all show the frame.
     */
    public ContentInfo selectedInfo;

    /**
     * Used for Glide loads, the availability check and EmojiManager lookups while binding.
     */
    private Context context;

    public interface OnItemClickListener {

        void onItemClick(StickerViewHolder holder, ContentInfo contentInfo);
    }


    public StickerAdapter(Context context, List<ContentInfo> contentInfos) {
        this.context = context;
        this.contentInfos = contentInfos;
        if (contentInfos != null && contentInfos.size() > 0) {
            // Selecting the first entry writes the selected flag into the caller's object before
            // any row is bound.
            selectedInfo = contentInfos.get(0);
            selectedInfo.setSelected(true);
        }
    }

    /**
     * 取消选中
     */
    private void deselectCurrent() {
        // The flag is cleared even when the package is gone from the list; then findPosition
        // returns the item count and the refresh is skipped. selectedInfo itself stays set, and
        // selectPackage replaces it right after.
        if (selectedInfo != null) {
            selectedInfo.setSelected(false);
            int index = findPosition(selectedInfo.getPkgname());
            if (index < getItemCount()) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * 选中包名对应的项，返回其position；找不到时返回0，而0也有可能是第一位，所以一定要注意。
     */
    public int selectPackage(String pkgName) {
        // Example: with packages a, b, c and b selected, selectPackage("c") clears b, refreshes
        // row 1, selects c, refreshes row 2 and returns 2; selectPackage("z") returns 0 and keeps
        // the selection, the same value as selecting a.
        int returnValue = 0;
        if (TextUtils.isEmpty(pkgName)) {
            return returnValue;
        }
        int index = findPosition(pkgName);
        // findPosition never returns a negative index; a missing package comes back as the item
        // count and fails the last test.
        if (index < 0 || contentInfos.size() <= 0 || index >= contentInfos.size()) {
            return returnValue;
        }
        ContentInfo newContentInfo = contentInfos.get(index);
        if (newContentInfo != null && index >= 0) {
            // Identity comparison: after setContentInfos swaps in new objects, the entry at the
            // found index counts as a new selection and the old object's flag is cleared.
            if (selectedInfo == newContentInfo) {
                // 已经是选中状态
                returnValue = index;
            } else {
                // 取消当前选中
                deselectCurrent();
                // 选中当前新项目
                selectedInfo = newContentInfo;
                selectedInfo.setSelected(true);
                if (index < getItemCount()) {
                    notifyItemChanged(index);
                }
                returnValue = index;
            }
        }
        return returnValue;
    }

    /**
     * The selection moves to the first item. The selected flags follow the selection, and no row
     * is refreshed.
     */
    public void resetSelection() {
        // The old entry's flag is cleared even if that object is no longer in the current list.
        if (selectedInfo != null) {
            selectedInfo.setSelected(false);
        }
        if (contentInfos != null && contentInfos.size() > 0) {
            selectedInfo = contentInfos.get(0);
            selectedInfo.setSelected(true);
        } else {
            selectedInfo = null;
        }
        // Clearing the cache makes the next findPosition rescan the list, which matters after the
        // list has been replaced.
        positionCache.clear();
    }

    /**
     * Drops all cached package positions so the next lookup rescans; needed when entries move
     * while the item count stays the same.
     */
    public void clearPositionCache() {
        positionCache.clear();
    }

    /**
     * Stores the progress in the entry and refreshes its row: 0 or more shows the tinted cover and
     * progress ring and hides the download badge, a negative value hides cover and ring. An empty
     * or unknown package changes nothing.
     */
    public void updateProgress(String pkg, int progress) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        int index = findPosition(pkg);
        if (index < getItemCount()) {
            ContentInfo contentInfo = contentInfos.get(index);
            contentInfo.setDownloadProgress(progress);
            notifyItemChanged(index);
        }
    }

    /**
     * A cached index is used only while the cache holds exactly as many entries as there are
     * items; otherwise the cache is cleared and the list is scanned from the start, keeping only
     * the found package. Example: searching "b" in a, b, c, d caches b→1 and returns 1; searching
     * "z" returns 4, the item count, which callers treat as out of range. packageName must be
     * non-null, since equals is called on it.
     */
    private Integer findPosition(String packageName) {
        Integer index = positionCache.get(packageName);
        if (index == null || positionCache.size() != getItemCount()) {
            positionCache.clear();
            for (int i = 0; i < getItemCount(); i++) {
                if (packageName.equals(contentInfos.get(i).getPkgname())) {
                    index = i;
                    positionCache.put(packageName, index);
                    break;
                }
            }
        }
        if (index == null) {
            index = getItemCount();
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, matching the single view type from getItemViewType.
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dv, parent, false));
    }

    /**
     * Reads a static int field of classz by name through reflection; the object passed to getInt
     * is ignored for a static field. Any exception, such as an unknown name, is printed and the
     * result is -1.
     */
    public static int getIntFieldValue(String fieldName, Class<?> classz) {
        int intValue = -1;
        try {
            Field field = classz.getDeclaredField(fieldName);

            intValue = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intValue;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("ARStickerAdapter", "onBindViewHolder:position =  " + position);
        final ContentInfo contentInfo = contentInfos.get(position);
        final StickerViewHolder viewHolder = (StickerViewHolder) holder;
        // Starts as the icon string for Glide; built-in entries replace it with the Integer
        // resource id read from AttributeIds.Icons under that name.
        Object resId = contentInfo.getIcon();
        if (contentInfo.isInnerType()) {
            resId = getIntFieldValue(contentInfo.getIcon(), AttributeIds.Icons.class);
        } else if (!contentInfo.isInnerType() && contentInfo.isHadDowned()) {
            // 已下载的外部贴纸
            if (!AvailabilityChecker.isUnavailable(context)) {
                // Downloaded external packs get their drawable from EmojiManager, rounded to the
                // icon view's current size; resId is still the icon string here, so the Glide load
                // below also targets this view.
                Drawable drawable = EmojiManager.getInstance().getDrawable(context, contentInfo.getPkgname());
                DrawableUtils.roundCorners(drawable, viewHolder.iconView.getWidth(), viewHolder.iconView.getHeight(), ImageUtils.dpToPx(viewHolder.iconView.getContext().getResources(), 4));
                viewHolder.iconView.setImageDrawable(drawable);
            }
        }

        // Glide center-crops and then rounds corners by 4 dp; the placeholder shows while loading
        // and on failure.
        RoundCornersTransformation roundedCorners = new RoundCornersTransformation(viewHolder.iconView.getContext(), ImageUtils.dpToPx(viewHolder.iconView.getContext().getResources(), 4), RoundCornersTransformation.CornerType.ALL);
        Glide.with(context).load(resId)
                .placeholder(R.drawable.icon_ar_sticker_placeholder)
                .error(R.drawable.icon_ar_sticker_placeholder)
                .bitmapTransform(new Transformation[]{new CenterCrop(viewHolder.iconView.getContext()), roundedCorners})
                .into(viewHolder.iconView);

        // Mirrors the entry's selected flag onto the icon view's selected state.
        viewHolder.iconView.setSelected(contentInfo.isSelected());

        // The badge is hidden once downloaded, while progress is 0 or more, or for status -3;
        // statuses -1 and -4 show the download and retry images. For any other status the view
        // keeps the visibility the recycled holder already had.
        if (contentInfo.isHadDowned() || contentInfo.getDownloadProgress() >= 0 || contentInfo.isDownloadStatus(-3)) {
            viewHolder.downloadView.setVisibility(View.GONE);
        } else if (contentInfo.isDownloadStatus(-1)) {
            viewHolder.downloadView.setVisibility(View.VISIBLE);
            viewHolder.downloadView.setImageResource(R.drawable.download_circle_selector);
        } else if (contentInfo.isDownloadStatus(-4)) {
            viewHolder.downloadView.setVisibility(View.VISIBLE);
            viewHolder.downloadView.setImageResource(R.drawable.download_retry);
        }
        // Example: progress 40 shows the tinted cover and a ring at 40; progress -1 hides both.
        int progress = contentInfo.getDownloadProgress();
        if (progress >= 0) {
            viewHolder.coverView.setVisibility(View.VISIBLE);
            viewHolder.coverView.setBackgroundColor(viewHolder.coverView.getResources().getColor(R.color.item_sticker_cover_bg_color));
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progress);
        } else {
            viewHolder.coverView.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
        }
        // Runs after the progress branch, so the selected row always gets the frame background and
        // a visible cover, replacing the tint even during a download.
        if (selectedInfo != null) {
            if (selectedInfo.getPkgname().equals(contentInfo.getPkgname())) {
                viewHolder.coverView.setBackgroundResource(R.drawable.item_sticker_rect_shape);
                viewHolder.coverView.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setTag(contentInfo);
        // A new listener is set on each bind and captures this holder and entry, so a recycled row
        // reports its current entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder, contentInfo);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ContentInfo contentInfo = contentInfos.get(position);

            Bundle b = (Bundle) payloads.get(0);
            for (String key : b.keySet()) {
                switch (key) {
                    case "icon":
                        contentInfo.setIcon((String) b.get(key));
                        break;
                    case "resZipPath":
                        contentInfo.setResZipPath((String) b.get(key));
                        break;
                }
                Log.i("ARStickerAdapter", "onBindViewHolder: contentInfo =" + contentInfo.toString());
            }

            onBindViewHolder(holder, position);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so findPosition's loop and the bounds checks run
        // without touching the list.
        return contentInfos == null ? 0 : contentInfos.size();
    }

    /**
     * Neither the selection nor positionCache is updated and no notify is sent, so indices cached
     * for the old list remain until clearPositionCache or resetSelection runs or the item count
     * changes.
     */
    public void setContentInfos(List<ContentInfo> contentInfos) {
        this.contentInfos = contentInfos;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so any holder can be recycled for any row.
        return 1;
    }

    /**
     * Holds the four views of one row; the adapter reads these private fields directly, which Java
     * allows for an inner class.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private ImageView downloadView;

        private ImageView coverView;

        private CircleProgressView progressView;

        private StickerViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.lo);
            coverView = (ImageView) itemView.findViewById(R.id.ff);
            downloadView = (ImageView) itemView.findViewById(R.id.gq);
            progressView = (CircleProgressView) itemView.findViewById(R.id.gs);
        }
    }
}
